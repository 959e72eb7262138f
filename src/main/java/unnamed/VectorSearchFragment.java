/*
 * Builds the search URL for PageFragment from query, searchType and mode. Only query is encoded;
 * for example, "a b" becomes a%20b.
 */
package unnamed;

import android.net.Uri;

/** Search results: the server's matches for the query (songs, playlists, artists). */
public class VectorSearchFragment extends PageFragment {
    public String searchType, query;
    public int mode;

    @Override
    protected String pageUrl() {
        return ApiClient.buildUrl("search") + "&q=" + Uri.encode(query) + "&type=" + searchType + "&mode=" + mode;
    }
}
