/*
 * Each grid cell gets one listener. Selector 0 navigates at once, with the adapter's context cast
 * to MainPage. Any other selector fetches the likers of comment id from the server and shows their
 * names in a long toast.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import okhttp3.Request;

/** Grid taps keyed by an id: 0 opens the owner's page, 1 lists who liked a comment. */
public class GridIdClickListener implements View.OnClickListener {
    private final GridAdapter adapter;
    private final String id;
    private final int selector;

    public GridIdClickListener(GridAdapter adapter, String id, int selector) {
        this.adapter = adapter;
        this.id = id;
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        if (selector == 0) {
            MainPage page = (MainPage) adapter.context;
            // The signed-in user's own id opens the library instead of the public DJ page.
            if (id.equals(page.userId)) {
                page.showLibrary();
            } else {
                page.showDjPage(id);
            }
            return;
        }
        // The id is URI-encoded before it is appended, so an id containing & or spaces stays a
        // single query value.
        ApiClient.get(ApiClient.buildUrl("commentLikers") + "&commentId=" + Uri.encode(id), new ApiCallback(adapter.context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    JSONArray users = new JSONObject(body).getJSONObject("commentLikers").getJSONArray("users");
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < users.length(); i++) {
                        // Joins the names with ", " and no leading separator, so three users give
                        // "A, B, C". An empty list shows an empty toast, and a user with no name
                        // adds an empty string.
                        names.append(i > 0 ? ", " : "").append(users.getJSONObject(i).optString("name"));
                    }
                    AnalyticsUtils.showToast(adapter.context, names.toString(), Toast.LENGTH_LONG);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
