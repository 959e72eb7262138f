/*
 * Returning true from onTouch marks every event handled, so the view's own click and scroll
 * handling never receives it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Touch blocker: takes every touch so nothing under or inside the view reacts. */
public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(int selector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
