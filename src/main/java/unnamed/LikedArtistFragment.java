/*
 * Turns the artists JSON into cells of type "dj" during onCreate and hands them to showItems.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The artists the user likes (given as JSON), shown as artist cells that open the artist's page. */
public class LikedArtistFragment extends PageFragment {
    public JSONArray artists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONArray cells = new JSONArray();
        // A null artists array gives an empty page.
        for (int i = 0; artists != null && i < artists.length(); i++) {
            JSONObject artist = artists.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (artist == null) {
                continue;
            }
            try {
                // Each field falls back across key names: id from "id" else "ref", title from
                // "name" else "title", image from "cover", then "thumbnailHQ", then "thumbnail".
                // An empty string is used when every key is missing.
                cells.put(new JSONObject().put("type", "dj").put("id", artist.optString("id", artist.optString("ref")))
                        .put("title", artist.optString("name", artist.optString("title")))
                        .put("thumbnailHQ", artist.optString("cover", artist.optString("thumbnailHQ", artist.optString("thumbnail")))));
            } catch (JSONException ignored) {
            }
        }
        // This runs in onCreate, so artists must be assigned before the fragment is created.
        showItems(cells);
    }
}
