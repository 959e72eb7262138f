/*
 * Builds a suggestion URL for the typed text, sends it through the shared SearchEngine, and parses
 * the answer into drop-down rows. If the text is still the current keyword, it gives the rows to
 * the adapter and shows the drop-down, or hides it when there are none. A failure that comes
 * without response info is reported to the host as no network.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * Fetches suggestions for the typed text and shows or hides the drop-down through its host.
 * The address is the adapter's suggestUrl ("$searchTerm" stands for the text) or the server's
 * "suggest" action; the answer is {"suggest": {"suggestions": [{"suggestion", "id"}]}}.
 */
public class SearchController {
    private final SearchHost host;
    private final SearchDropDownAdapter adapter;

    public SearchController(SearchHost host, SearchDropDownAdapter adapter) {
        this.host = host;
        this.adapter = adapter;
    }

    public void query(String text) {
        // The text is percent-encoded once, so spaces and symbols fit in each of the three URL
        // forms below.
        String term = Uri.encode(text);
        String url;
        // A null or empty suggestUrl falls back to the server's suggest action with the term as
        // the q parameter.
        if (adapter.suggestUrl == null || adapter.suggestUrl.isEmpty()) {
            url = ApiClient.buildUrl("suggest") + "&q=" + term;
        } else if (adapter.suggestUrl.contains("$searchTerm")) {
            url = adapter.suggestUrl.replace("$searchTerm", term);
        } else {
            // Without the placeholder, the encoded term is appended to the end as it stands.
            url = adapter.suggestUrl + term;
        }
        SearchEngine.getInstance(adapter.context).request(adapter.context, url, new ApiCallback(adapter.context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                ArrayList<SearchDropDownAdapter.Row> rows = new ArrayList<>();
                // A malformed answer stops parsing. The rows read so far are kept, possibly none,
                // and an empty list hides the drop-down below.
                try {
                    JSONArray list = new JSONObject(body).getJSONObject("suggest").getJSONArray("suggestions");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        rows.add(new SearchDropDownAdapter.Row(item.optString("suggestion"), item.optString("id")));
                    }
                } catch (Exception ignored) {
                }
                // Answers for text the user has since changed are dropped, so a slow reply cannot
                // replace the rows of newer text.
                if (!text.equals(adapter.keywordHolder.keyword)) {
                    return;
                }
                adapter.setRows(rows);
                if (rows.isEmpty()) {
                    host.hideSearchDropDown();
                } else {
                    host.showSearchDropDown();
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // Only a failure without response info shows the error; failures that do carry
                // info are ignored here.
                if (info == null) {
                    host.showNoNetworkError();
                }
            }
        });
    }
}
