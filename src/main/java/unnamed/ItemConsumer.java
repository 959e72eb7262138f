/*
 * Consumer whose action depends on the kind fixed by the constructor; any kind other than 1 or 2
 * does nothing.
 */
package unnamed;

import org.json.JSONObject;

import java.util.function.Consumer;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;

/**
 * Applies a change to the item a stream found. (payload, 2): the changed playlist (PlaylistItem or
 * its JSON) updates the matching playlist's title, size and cover. (MainPage, 1): the liked-episodes
 * page shows the saved episodes again.
 */
public class ItemConsumer implements Consumer<Object> {
    private final int kind;
    private final Object payload;
    private final MainPage page;

    public ItemConsumer(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.page = null;
    }

    public ItemConsumer(MainPage page, int kind) {
        this.kind = kind;
        this.payload = null;
        this.page = page;
    }

    @Override
    public void accept(Object item) {
        // Kind 1 expects a SimpleVectorFragment item and refills it from
        // page.buildSavedEpisodes().
        if (kind == 1) {
            ((SimpleVectorFragment) item).setShows(page.buildSavedEpisodes());
        } else if (kind == 2) {
            PlaylistItem target = (PlaylistItem) item;
            // The payload may be raw JSON or an already parsed PlaylistItem; JSON is parsed again
            // on every call.
            PlaylistItem changed = payload instanceof JSONObject ? new PlaylistItem((JSONObject) payload) : (PlaylistItem) payload;
            target.title = changed.title;
            // Both size fields of the target get the changed itemCount, and both thumbnail fields
            // get its thumbnailUrl, so readers of either name agree.
            target.itemCount = target.size = changed.itemCount;
            target.thumbnailUrl = target.thumbnail = changed.thumbnailUrl;
        }
    }
}
