/*
 * Binder object through which a bound activity reaches the music service. Reads are passed
 * straight to the service. GetController hands out the current player only while the service
 * reports it active. The client field holds the player page to refresh, set and cleared by
 * PlayerFragment.
 */
package unnamed;

import android.os.Binder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/** Binder of the music service: what a bound activity keeps to reach the service (MainPage.playerConnection). */
public class PlayerConnection extends Binder {
    public final MixerBoxMusicPlayerService service;
    /**
     * Points at the same service as the final field, which holds it strongly, so it stays set
     * while this connection is reachable.
     */
    public final Reference serviceRef;
    /** The player page shown for this connection, if any. */
    public PlayerClient client;

    public PlayerConnection(MixerBoxMusicPlayerService service) {
        this.service = service;
        this.serviceRef = new WeakReference<>(service);
    }

    public SongItem getCurrentSong() {
        // Passed straight to the service; the connection holds no song of its own.
        return service.getCurrentSong();
    }

    /** The back-end that plays now, or null while no song is loaded in it. */
    public MusicPlayer getController() {
        // Checked each call, so a caller must handle null between songs and not keep the result.
        return service.isPlayerActive() ? service.getCurrentPlayer() : null;
    }

    /** Makes sure the service has its window player bound (it lets it go when the player is closed). */
    public void bind() {
        service.bindWindowPlayer();
    }
}
