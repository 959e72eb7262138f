/*
 * Catches the BACK key for a window that has no activity. With detection on, the view becomes
 * visible and takes focus, and the registered listener is told when BACK is released.
 */
package lanmevia.mb32.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import unnamed.BackButtonListener;

/** Invisible window view that takes key focus while the player is big, to catch the BACK key. */
public class BackDetectorView extends View {
    private BackButtonListener listener;

    public BackDetectorView(Context context) {
        super(context);
        // Lets requestFocus succeed while the user is touching the screen, not only during key
        // navigation.
        setFocusableInTouchMode(true);
    }

    public void setBackButtonListener(BackButtonListener listener) {
        this.listener = listener;
    }

    public void setShouldDetect(boolean detect) {
        // A GONE view cannot keep focus, so turning detection off lets BACK go elsewhere.
        setVisibility(detect ? VISIBLE : GONE);
        if (detect) {
            requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of BACK are consumed, so nothing else sees the key, but
        // the listener runs only on release; without a listener the key passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
