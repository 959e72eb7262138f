/*
 * Dispatches MainPage's messages on the main thread, with the kind fixed at construction choosing
 * between the page's own timer messages and messages relayed from the player service. Each branch
 * checks the page state it needs when the message is delivered and otherwise drops the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/**
 * MainPage's handlers on the main thread. 0 (uiHandler): what 3, the banner placeholder waited too
 * long and goes; what 4, five minutes in the background, drops cached items and pauses the ad pages.
 * 1 (behind the messenger): messages from the player service (ServiceMessage ordinals): a state
 * change re-checks the banner, explore clicks open the playlist or artist or play the song, the add
 * button offers the playlists to add the playing song to.
 */
public class MainPageHandler extends Handler {
    private final int kind;
    private final MainPage page;

    public MainPageHandler(int kind, MainPage page) {
        // Bound to the main looper, so every branch may touch views whatever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 0) {
            if (msg.what == 3 && page.adBannerLayout != null) {
                page.adBannerLayout.setVisibility(View.GONE);
            } else if (msg.what == 4 && !page.appState.isForeground) {
                page.appState.cachedItems.clear();
                page.pauseAdFragments();
            }
        } else if (msg.what == ServiceMessage.MSG_PLAYER_STATE_CHANGED.ordinal()) {
            page.updateAdVisibility();
        } else if (msg.what == ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_PLAYLIST.ordinal() && msg.obj instanceof JSONObject) {
            page.openPlaylist(new PlaylistItem((JSONObject) msg.obj), false);
        } else if (msg.what == ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_DJ.ordinal() && msg.obj instanceof JSONObject) {
            page.handleArtistDeepLink((JSONObject) msg.obj);
        } else if (msg.what == ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_MUSIC.ordinal() && msg.obj instanceof JSONObject) {
            page.playSong(new SongItem((JSONObject) msg.obj), null);
        } else if (msg.what == ServiceMessage.MSG_PLAYER_ADD_SONG.ordinal() && page.playerConnection != null && page.playerConnection.getCurrentSong() != null) {
            MenuItemClickListener.addToPlaylist(page, new ArrayList<>(Collections.singletonList(page.playerConnection.getCurrentSong())), null);
        }
    }
}
