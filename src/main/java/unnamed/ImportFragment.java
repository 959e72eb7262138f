/*
 * Import page for a playlist or album link, built on ListPageFragment's layout. onCreateView sets
 * the title, inserts a link field into root and adds a start action. start checks login and posts
 * the trimmed link and the isAlbum flag to importPlaylist. On success it parses the returned
 * playlist, shows a done toast and opens the playlist in the host. A parse error or request
 * failure ends in a try-again toast.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Imports a playlist (or an album) from its link: the server ("importPlaylist") copies it into the
 * account's playlists, which then opens. Logged-out users get the login prompt.
 */
public class ImportFragment extends ListPageFragment {
    private final boolean isAlbum;
    private EditText linkInput;

    public ImportFragment(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(isAlbum ? R.string.import_album : R.string.import_playlist);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        linkInput = new EditText(inflater.getContext());
        linkInput.setHint(R.string.import_link_hint);
        // Index 1 places the field right after root's first child instead of at the end.
        root.addView(linkInput, 1);
        addAction(R.string.import_start, v -> start());
        return view;
    }

    private void start() {
        // Logged-out users only get the prompt; no request is sent.
        if (!AnalyticsUtils.isLoggedIn(getContext())) {
            AnalyticsUtils.showLoginPrompt(getContext());
            return;
        }
        Request request = new Request.Builder().url(ApiClient.buildUrl("importPlaylist")).post(new FormBody.Builder()
                .add("url", linkInput.getText().toString().trim()).add("isAlbum", String.valueOf(isAlbum)).build()).build();
        ApiClient.enqueue(request, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    // The body must hold an importPlaylist object. A missing key or bad JSON
                    // throws here and is routed to onFailure, which replaces the done toast with a
                    // try-again toast.
                    PlaylistItem playlist = new PlaylistItem(new JSONObject(body).getJSONObject("importPlaylist"));
                    AnalyticsUtils.showToast(context, context.getString(R.string.done), Toast.LENGTH_SHORT);
                    // host() can be null by the time the response arrives. In that case the done
                    // toast has already shown, but the playlist is not opened.
                    if (host() != null)
                        host().openPlaylist(playlist, false);
                } catch (Exception e) {
                    onFailure(body, info, e);
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                AnalyticsUtils.showToast(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT);
            }
        });
    }
}
