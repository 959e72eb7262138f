/*
 * The taps flag is fixed by the constructor used. It makes the detector report either single taps
 * or flings as handled, never both, and every other gesture keeps the default behaviour.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Detector callbacks of the window player: the int form reports single taps, the plain form flings. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final boolean taps;

    public GestureListener(int selector) {
        taps = true;
    }

    public GestureListener() {
        taps = false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return taps;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return !taps;
    }
}
