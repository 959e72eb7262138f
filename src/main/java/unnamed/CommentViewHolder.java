/*
 * Caches the views of one comment row, looked up once by id when the row is created, so binding
 * and the like, reply and menu listeners write straight into them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a comment row. */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final View bubble;
    public final View likeCountContainer;
    public final TextView likeCount;
    public final TextView userName;
    public final TextView message;
    public final TextView time;
    public final View replyButton;
    public final View menuButton;
    public final View topFanBadge;
    /**
     * Its tag holds the liked state: CommentLikeListener reads Boolean.TRUE as liked and anything
     * else as not liked.
     */
    public final TextView likeButton;

    /**
     * Every id must exist in the inflated layout, or findViewById leaves the matching field null.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.comment_avatar);
        bubble = itemView.findViewById(R.id.comment_bubble);
        likeCountContainer = itemView.findViewById(R.id.comment_like_count_container);
        likeCount = itemView.findViewById(R.id.comment_like_count);
        userName = itemView.findViewById(R.id.comment_user_name);
        message = itemView.findViewById(R.id.comment_message);
        time = itemView.findViewById(R.id.comment_time);
        replyButton = itemView.findViewById(R.id.comment_reply_button);
        menuButton = itemView.findViewById(R.id.comment_menu_button);
        topFanBadge = itemView.findViewById(R.id.comment_top_fan_badge);
        likeButton = itemView.findViewById(R.id.comment_like_button);
    }
}
