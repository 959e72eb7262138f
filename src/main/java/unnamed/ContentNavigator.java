/*
 * Routes one content item to the screen or action for its type. A context that is not a MainPage,
 * a null item or an unknown type does nothing. Buttons and web channels recurse into their link
 * object, so nesting is followed down to a concrete type.
 */
package unnamed;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;

/**
 * Opens a content item (a grid cell's or a list row's JSON) by its "type" through MainPage: a
 * playlist, a song (played), an artist or genre page, a podcast or an episode, a radio station, a web
 * channel, or the target of a button ("link" item, "url", or one of the app's own functions).
 */
public class ContentNavigator {
    public static void openItem(Context context, JSONObject item, Object from, Object trace, Object extra) {
        if (!(context instanceof MainPage) || item == null) {
            return;
        }
        MainPage page = (MainPage) context;
        // Ids and titles fall back to ref and name; e.g. {"ref":"a1","name":"Rock"} gives id a1
        // and title Rock.
        String id = item.optString("id", item.optString("ref"));
        String title = item.optString("title", item.optString("name"));
        // Without an explicit type, a podcastId key makes the item a podcast and an episode_id key
        // an episode. Otherwise the empty type reaches default and nothing opens.
        String type = item.optString("type", item.has("podcastId") ? "podcast" : item.has("episode_id") ? "episode" : "");
        switch (type) {
            case "playlist":
                page.openPlaylist(new PlaylistItem(item), false);
                break;
            case "music":
                page.playSong(new SongItem(item), null);
                break;
            case "dj":
            case "genre":
                page.showVectorPage(VectorType.VECTOR_NORMAL.ordinal(), id, type, title).show();
                break;
            case "podcast":
                // Prefers mbId, then podcastId, then the id worked out above.
                page.openPodcastInfo(item.optString("mbId", item.optString("podcastId", id)));
                break;
            case "episode":
                page.showEpisodePage(item, false, false, item.optString("redirectFrom"));
                break;
            case "createPlaylist":
                DialogUtils.showCreatePlaylistDialog(page, new ArrayList(), null, true, null);
                break;
            case "radio_station":
                page.openRadioStation(id, false);
                break;
            case "webChannel":
            case "button":
                // A link object wins over url, which wins over a local action; the link is opened
                // with the same from, trace and extra.
                if (item.optJSONObject("link") != null) {
                    openItem(context, item.optJSONObject("link"), from, trace, extra);
                } else if (!item.optString("url").isEmpty()) {
                    page.showWebPage(item.optString("url"));
                } else if (item.optString("action").equals("local_api")) {
                    openLocalApi(page, item.optJSONObject("apiInfo").optString("funcName"));
                }
                break;
            default:
                break;
        }
    }

    /** The app's own functions a button names: the liked music, sorting the followed shows or the saved episodes. */
    private static void openLocalApi(MainPage page, String name) {
        if (name.equals("setLocalLikedMusic"))
            page.openLikedMusic(PlaylistSource.PLAYLIST_SOURCE_GENERAL.ordinal(), false);
        else if (name.equals("reorderFollowedShows") || name.equals("reorderSavedEpisodes"))
            EventBus.getDefault().post(new ReorderEvent(name.equals("reorderFollowedShows") ? 4 : 3));
    }
}
