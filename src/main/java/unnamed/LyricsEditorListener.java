/*
 * Handles the lyrics field's editor actions by clearing focus and calling searchLyrics on the
 * service.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import lanmevia.mb32.player.WindowMusicService;

/** The keyboard's search/done key (or Enter) in the lyrics field starts the lyrics search. */
public class LyricsEditorListener implements TextView.OnEditorActionListener {
    private final WindowMusicService service;

    public LyricsEditorListener(WindowMusicService service, int selector) {
        this.service = service;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hardware Enter counts only on key release, so one press does not search twice (down and
        // up).
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
            // Focus is cleared first. Returning true marks the action handled, so the default IME
            // action does not also run.
            v.clearFocus();
            service.searchLyrics();
            return true;
        }
        return false;
    }
}
