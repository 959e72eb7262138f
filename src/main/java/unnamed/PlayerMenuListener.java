/*
 * Handles a "more" menu pick by id. The captions item flips the service's caption state; every
 * other id shares the current song through a chooser and then shrinks the player.
 */
package unnamed;

import android.content.Intent;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.WindowMusicService;
import mb32u.music.player.free.download.R;

/** The window player's "more" menu: captions on/off, or share the playing song (as the song pages share it). */
public class PlayerMenuListener implements DialogUtils.MenuListener {
    private final WindowMusicService service;

    public PlayerMenuListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onMenuItemClick(int id) {
        // Any id other than MENU_ID_CC's ordinal (0) falls through to sharing.
        if (id == PlayerMenuId.MENU_ID_CC.ordinal()) {
            // The new value is the inverse of captionsOn, so each pick toggles captions.
            service.setCaptionsEnabled(!service.captionsOn, true);
            return;
        }
        SongItem song = service.currentSong;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, service.getString(R.string.share_msg_0) + service.getString(R.string.share_msg_1)
                        + song.getTitle() + service.getString(R.string.share_msg_2))
                .putExtra(Intent.EXTRA_TEXT, "https://www.music-player.example/music/" + song.shareId);
        // The chooser is started from a service rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        WindowMusicService.startActivityIfPresent(service, Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Runs unconditionally after the launch call, whatever startActivityIfPresent found.
        service.shrinkPlayer();
    }
}
