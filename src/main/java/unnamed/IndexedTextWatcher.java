/*
 * Only afterTextChanged acts. After every edit, including a paste or a deletion, it has
 * GridAdapter.updateSendButton recheck the holder's comment field, so the send button follows the
 * field's text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the grid comment input (selector 1) and enables the send button when there is text. */
public class IndexedTextWatcher implements TextWatcher {
    private final CommentFieldViewHolder holder;

    public IndexedTextWatcher(int selector, GridAdapter adapter, CommentFieldViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        GridAdapter.updateSendButton(holder);
    }
}
