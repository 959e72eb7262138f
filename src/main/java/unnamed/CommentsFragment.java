package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;

import lanmevia.mb32.classes.PlaylistItem;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;

/** The comments of a playlist (server action "getComments") with a box to add one ("postComment"). */
public class CommentsFragment extends ListPageFragment {
    private PlaylistItem playlist;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        try {
            playlist = new PlaylistItem(new JSONObject(args.getString("playlistItemJson", "{}")));
        } catch (Exception e) {
            playlist = new PlaylistItem(new JSONObject());
        }
        title = playlist.title + " (" + args.getString("commentsCnt", "0") + ")";
        fetch("getComments", "&id=" + playlist.id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        input = new EditText(inflater.getContext());
        root.addView(input, 1);
        addAction(R.string.comment_send, v -> send());
        return view;
    }

    private void send() {
        String message = input.getText().toString().trim();
        if (message.isEmpty())
            return;
        Request request = new Request.Builder().url(ApiClient.buildUrl("postComment"))
                .post(new FormBody.Builder().add("id", playlist.id).add("message", message).build()).build();
        ApiClient.enqueue(request, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                input.setText("");
                try {
                    onData(new JSONObject(body).getJSONObject("postComment"));
                } catch (Exception ignored) {
                }
            }
        });
    }
}
