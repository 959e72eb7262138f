/*
 * Posts the text typed in the comment field when send is tapped. Empty text and logged-out users
 * stop early; otherwise the form goes to the server and the field is cleared at once. A successful
 * post reloads the page on screen.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;

/** Send button of the grid comment field: posts the typed text (a reply when a comment id is given), clears it and reloads the page. */
public class CommentSendListener implements View.OnClickListener {
    private final GridAdapter adapter;
    private final CommentFieldViewHolder holder;
    private final String commentId;
    private final boolean isMeTopFans;
    private final MainPage page;

    public CommentSendListener(GridAdapter adapter, RecyclerView.ViewHolder holder, String commentId, boolean isMeTopFans,
                               MainPage page, int selector) {
        this.adapter = adapter;
        // The holder is cast here, so it must be a CommentFieldViewHolder or construction throws.
        this.holder = (CommentFieldViewHolder) holder;
        this.commentId = commentId;
        this.isMeTopFans = isMeTopFans;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Surrounding whitespace is dropped, so text of only spaces counts as empty and sends
        // nothing.
        String text = holder.input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!AnalyticsUtils.isLoggedIn(page)) {
            AnalyticsUtils.showToast(page, page.getString(R.string.dialog_ask_login_context), Toast.LENGTH_SHORT);
            return;
        }
        FormBody.Builder body = new FormBody.Builder().add("message", text).add("isTopFans", String.valueOf(isMeTopFans));
        // With a comment id the post is tied to that comment; without one the form carries only
        // message and isTopFans.
        if (!TextUtils.isEmpty(commentId)) {
            body.add("commentId", commentId);
        }
        ApiClient.post(ApiClient.buildUrl("postComment"), body.build(), new ApiCallback(page) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                // The reload only happens when the visible fragment is a PageFragment, and it
                // fetches the thread again with the new comment in it.
                if (page.appState.getCurrentFragment() instanceof PageFragment)
                    ((PageFragment) page.appState.getCurrentFragment()).reload();
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            }
        });
        // Clearing happens right after the request is queued, not on success, so a failed post
        // also leaves the field empty.
        holder.input.setText("");
        GridAdapter.updateSendButton(holder);
        adapter.notifyDataSetChanged();
    }
}
