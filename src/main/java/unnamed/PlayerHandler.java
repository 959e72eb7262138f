/*
 * Runs the window player's timed work: message 1 re-checks readiness and reloads the page, message
 * 2 opens Related, and any other what value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Main-thread handler of the window player. Message 1 is the reload watchdog: when the player page
 * has not reported ready in time, the page is reloaded (which re-arms the watchdog). Message 2 loads the
 * playing song's Related page.
 */
public class PlayerHandler extends Handler {
    public final long reloadCheckDelay = 15000L;
    private final WindowMusicService service;

    public PlayerHandler(WindowMusicService service) {
        // Bound to the main looper, so both messages are handled on the UI thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // When the player already reports ready, message 1 does nothing and is simply consumed.
        if (msg.what == 1 && !service.isPlayerReady()) {
            service.reloadPlayer(ReloadReason.PLAYER_NOT_READY);
        } else if (msg.what == 2) {
            service.loadExplore();
        }
    }
}
