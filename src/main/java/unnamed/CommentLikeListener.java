/*
 * Toggles a comment's like on each click. The like button's tag gives the current state and the
 * shared count moves by one. The new state goes to GridAdapter's updateLikeState and
 * reportCommentLike, then the likeComment or unlikeComment action is sent for this comment id.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

/** Like button of a grid comment: flips the like, updates the count and tells the server. */
public class CommentLikeListener implements View.OnClickListener {
    private final GridAdapter adapter;
    private final int[] countBox;
    private final CommentViewHolder holder;
    private final String commentId;
    private final JSONObject item;

    public CommentLikeListener(GridAdapter adapter, int[] countBox, CommentViewHolder holder, String commentId, JSONObject item) {
        this.adapter = adapter;
        this.countBox = countBox;
        this.holder = holder;
        this.commentId = commentId;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only a tag of Boolean.TRUE counts as liked; null or any other value means not liked, so
        // this click likes.
        boolean liked = !Boolean.TRUE.equals(holder.likeButton.getTag());
        // The count lives in a one-element array, so the change stays for later clicks; e.g. 3
        // becomes 4 on a like and 2 on an unlike.
        countBox[0] += liked ? 1 : -1;
        GridAdapter.updateLikeState(adapter, liked, holder, countBox[0]);
        GridAdapter.reportCommentLike(adapter, item, liked);
        ApiClient.get(ApiClient.buildUrl(liked ? "likeComment" : "unlikeComment") + "&commentId=" + Uri.encode(commentId),
                new ApiCallback(adapter.context));
    }
}
