/*
 * Consumes the back key inside the lyrics field and turns its release into a loss of focus.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** BACK in the lyrics field gives up its focus (the window stops taking keys) instead of reaching the player. */
public class LyricsKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            v.clearFocus();
        }
        // Both press and release are consumed, but focus is cleared only on release, so once per
        // press.
        return true;
    }
}
