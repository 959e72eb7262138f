/*
 * Runs off the UI thread, then posts its insertion back to that thread. The section's position is
 * kept as the preceding card object, not an index, so cards inserted above it in the meantime
 * don't shift it.
 */
package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;

/**
 * Fills a playlist section of the library page: reads the user's own (0) or subscribed (1)
 * playlists (account lists when logged in, else the database) off the UI thread, then puts their
 * cards and the section's native ads after the card that preceded the section when it was planned.
 */
public class PlaylistAdLoader implements Callable<Boolean> {
    private final MainPage page;
    private final JSONArray nativeAds;
    private final boolean own;
    private final Object anchor;
    /** The library build this load belongs to: loadMyPageAssets replaces pendingItems on each rebuild. */
    private final Object build;

    public PlaylistAdLoader(MainPage page, int insertIndex, JSONArray nativeAds, int kind) {
        this.page = page;
        this.nativeAds = nativeAds;
        this.own = kind == 0;
        // At insertIndex 3 the anchor is cardItems[2]; at 0 there is no anchor and the section
        // starts the list.
        this.anchor = insertIndex > 0 ? page.cardItems.get(insertIndex - 1) : null;
        // Compared by identity later, to tell whether this load has gone stale.
        this.build = page.pendingItems;
    }

    @Override
    public Boolean call() {
        // Logged-in lists are copied, so later changes to appState don't alter this load. The
        // database query blocks, which is why call() must stay off the UI thread.
        ArrayList items = page.appState.isLoggedIn
                ? new ArrayList(own ? page.appState.playlists : page.appState.subscribedPlaylists)
                : page.getDbHelper().queryPlaylists(own).blockingFirst();
        page.runOnUiThread(() -> {
            if (page.pendingItems != build)
                return; // the page was rebuilt meanwhile
            // If two cards were inserted above the anchor, it now sits at 4 and new cards start at
            // 5. If the anchor was removed, indexOf gives -1 and insertion starts at 0.
            int at = anchor == null ? 0 : page.cardItems.indexOf(anchor) + 1;
            for (int i = 0; i < items.size(); i++)
                page.cardItems.add(at + i, page.createPlaylistPayload((PlaylistItem) items.get(i), null));
            page.insertNativeAds(at, nativeAds);
            page.refreshFragments();
        });
        return true;
    }
}
