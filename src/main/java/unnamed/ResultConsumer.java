/*
 * One consumer per query kind, all sharing the page. Each call stores its result in the page or in
 * its app state. Kinds 0 and 1 return early; all the others end by refreshing the page's
 * fragments. Kind 0 merges instead of replacing and then loads the my-page assets. Error kinds
 * record the throwable with the crash reporter and reset the matching list to empty.
 */
package unnamed;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Consumer;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;

/**
 * Results of MainPage's start-up database queries: 0 liked songs; 1 the marked item ids; 2 the
 * user's own playlists (also their ids and the playlist list of the library); 4 the subscribed
 * playlists; 3 and 5 the errors of 2 and 4, which leave those lists empty. The library refreshes
 * (with the liked songs it is built again).
 */
public class ResultConsumer implements Consumer<Object> {
    private final int kind;
    private final MainPage page;

    public ResultConsumer(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 0: {
                // Songs liked before the stored list arrived (a like at start-up) stay liked.
                ArrayList liked = (ArrayList) result;
                // Songs already on the page but missing from the stored list are appended,
                // compared with equals. For example, stored [a, b] and page [b, c] give [a, b, c].
                if (page.likedSongs != null)
                    for (Object song : page.likedSongs)
                        if (!liked.contains(song))
                            liked.add(song);
                page.likedSongs = liked;
                page.loadMyPageAssets();
                return;
            }
            case 1:
                page.appState.markedIds = (ArrayList) result;
                return;
            case 2: {
                ArrayList own = (ArrayList) result;
                page.appState.playlists = own;
                // The library's list is a copy, so later edits to either list stay apart.
                page.playlistItems = new ArrayList(own);
                // Ids are rebuilt from scratch, in playlist order.
                page.appState.playlistIds = new ArrayList();
                for (Object playlist : own)
                    page.appState.playlistIds.add(((PlaylistItem) playlist).id);
                break;
            }
            case 4:
                page.appState.subscribedPlaylists = (ArrayList) result;
                break;
            case 3:
            case 5:
                // The result is cast to Throwable, so kinds 3 and 5 must only ever receive errors.
                CrashReporter.getInstance().recordException((Throwable) result);
                if (kind == 3)
                    page.appState.playlists = new ArrayList();
                else
                    page.appState.subscribedPlaylists = new ArrayList();
                break;
        }
        // Reached by kinds 2 to 5, and also by any unknown kind, which falls through the switch to
        // this refresh.
        page.refreshFragments();
    }
}
