/*
 * Switches the floating player window between taking and refusing input as the lyrics field gains
 * or loses focus, then shows or hides the soft keyboard for that field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import lanmevia.mb32.player.WindowMusicService;

/**
 * The player window is normally not focusable; while the lyrics field has focus it becomes focusable
 * so the keyboard can type into it, and the keyboard is shown.
 */
public class LyricsFocusListener implements View.OnFocusChangeListener {
    private final WindowMusicService service;

    public LyricsFocusListener(WindowMusicService service, int selector) {
        this.service = service;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            service.mainWindowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            service.mainWindowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // The edited flags are handed back with windowRoot here, so the window is attached with
        // its new focusability before the keyboard is shown or hidden.
        service.attachWindowView(service.windowRoot, service.mainWindowParams);
        InputMethodManager keyboard = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            keyboard.showSoftInput(v, 0);
        } else {
            // Hiding uses the field's own window token, so it closes the keyboard opened for this
            // window.
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
