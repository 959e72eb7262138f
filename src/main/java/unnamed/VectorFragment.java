/*
 * Hands PageFragment the getVector URL, built from public fields that callers set before show().
 * Only vectorId is URL-encoded, so vectorType must already be URL-safe. Every call rebuilds the
 * URL, so changed fields take effect on the next reload.
 */
package unnamed;

import android.net.Uri;

/** A vector page: the items of an artist ("dj"), a genre or a search id, as the server lists them. */
public class VectorFragment extends PageFragment {
    public static final int DEFAULT_MODE = 0;
    public String vectorId, vectorType;
    public int tab;

    @Override
    protected String pageUrl() {
        return ApiClient.buildUrl("getVector") + "&id=" + Uri.encode(vectorId) + "&type=" + vectorType + "&tab=" + tab;
    }

    /** Loads the page's items now (callers call it right after MainPage.showVectorPage). */
    public void show() {
        reload();
    }

    public void handlePlayerAction() {
        // Player actions simply reload the same page.
        show();
    }
}
