/*
 * Holds the views of the comment input row, looked up once by id when the row is created, so
 * binding and the send listener reach the avatar, text box, send button and its background without
 * searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mb32u.music.player.free.download.R;

/** GridAdapter holder of a comment input row. */
public class CommentFieldViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final EditText input;
    public final View sendButton;
    public final View inputBackground;
    public IndexedTextWatcher textWatcher;

    public CommentFieldViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.comment_avatar);
        input = itemView.findViewById(R.id.comment_input);
        sendButton = itemView.findViewById(R.id.comment_send);
        inputBackground = itemView.findViewById(R.id.comment_input_background);
    }
}
