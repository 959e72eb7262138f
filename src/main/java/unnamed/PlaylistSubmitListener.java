/*
 * Sends one GET to the "submitPlaylist" endpoint per tap and updates the cell's views from an
 * anonymous ApiCallback. The button stays disabled while the request is out.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/** Submit button of an own playlist in the ranking: submits it, then shows "submitted" instead of the button. */
public class PlaylistSubmitListener implements View.OnClickListener {
    private final GridAdapter adapter;
    private final String playlistId;
    private final TextView submittedLabel;
    private final ImageView actionButton;

    public PlaylistSubmitListener(GridAdapter adapter, String playlistId, TextView submittedLabel, ImageView actionButton) {
        this.adapter = adapter;
        this.playlistId = playlistId;
        this.submittedLabel = submittedLabel;
        this.actionButton = actionButton;
    }

    @Override
    public void onClick(View v) {
        // Disabled first, so repeated taps can't send a second request before the answer arrives.
        actionButton.setEnabled(false);
        // The id is URI-encoded, so characters such as & or spaces can't break the query string.
        ApiClient.get(ApiClient.buildUrl("submitPlaylist") + "&id=" + Uri.encode(playlistId), new ApiCallback(adapter.context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                submittedLabel.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                // The listener is dropped, so the hidden button can't submit again.
                actionButton.setOnClickListener(null);
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // Re-enabled so the user can retry; the submitted label stays hidden.
                actionButton.setEnabled(true);
                AnalyticsUtils.showToast(adapter.context, adapter.context.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            }
        });
    }
}
