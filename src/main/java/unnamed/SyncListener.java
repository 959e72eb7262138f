/*
 * Connects the dispatcher to one page: each profile is applied to the page while it lives. Once
 * the page is destroyed, onSynced returns false and the dispatcher unregisters this listener.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** Applies a synced profile to the page: playlists, follows, name, settings (the code's one body, 6). */
public class SyncListener {
    private final MainPage page;

    public SyncListener(MainPage owner, MainPage page, int kind) {
        this.page = page;
    }

    /** False once the page is gone, so the dispatcher drops this listener. */
    boolean onSynced(JSONObject profile) {
        if (page.isDestroyed())
            return false;
        page.applyProfileData(profile);
        return true;
    }
}
