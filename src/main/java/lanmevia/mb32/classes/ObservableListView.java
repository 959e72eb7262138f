/*
 * Passes every touch to the normal list handling and tells the one registered ScrollListener when
 * the finger lifts or the gesture is cancelled.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.ScrollListener;

/** A ListView that tells a ScrollListener when a touch ends (so the toolbar can settle). */
public class ObservableListView extends ListView {
    private ScrollListener touchEndListener;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener at a time; null turns the callback off.
     */
    public void setOnTouchEndListener(ScrollListener listener) {
        touchEndListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // CANCEL counts too, so a touch taken over by a parent still reports an end; the call runs
        // before super, that is, before the list handles the release.
        if (touchEndListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchEndListener.onTouchEnd();
        }
        return super.onTouchEvent(event);
    }
}
