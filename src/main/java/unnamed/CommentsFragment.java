/*
 * Shows a playlist's comments as a vertical list. The playlist id comes from the fragment
 * arguments and goes into the getComments URL that PageFragment loads. The grid gets a linear
 * layout.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment thread of a playlist (server action "getComments"), one grid row each: the field to
 * add a comment, then the comments with their likes (GridAdapter's comment rows).
 */
public class CommentsFragment extends PageFragment {
    private String playlistId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The argument is the playlist as JSON text; missing or unparsable text leaves the id
            // empty.
            playlistId = new JSONObject(getArguments().getString("playlistItemJson", "{}")).optString("id");
        } catch (JSONException ignored) {
        }
        // The id is set before PageFragment.onCreate runs, so pageUrl has it from then on.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String pageUrl() {
        return ApiClient.buildUrl("getComments") + "&id=" + Uri.encode(playlistId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) super.onCreateView(inflater, container, savedInstanceState);
        // This assumes the base view is a RecyclerView; a LinearLayoutManager stacks the rows one
        // per line.
        grid.setLayoutManager(new LinearLayoutManager(getContext()));
        return grid;
    }
}
