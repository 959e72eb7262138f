/*
 * Forwards two signals to separately set ScrollListeners: every change of vertical scroll
 * position, through onScrollChanged, and the end of each touch. Either listener may be null, and
 * that signal is then dropped. Scrolling itself still works as in a plain ScrollView.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.ScrollListener;

/** A ScrollView that reports its scrolling and the end of a touch to a ScrollListener. */
public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener;
    private ScrollListener touchEndListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets onScrollY for drags, flings and programmatic scrolls alike, since all of them pass
     * through onScrollChanged.
     */
    public void setSimpleOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnTouchEndListener(ScrollListener listener) {
        touchEndListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new top offset t is reported, in pixels from the top of the content; the
            // horizontal and old values are dropped.
            scrollListener.onScrollY(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A touch ends on UP or CANCEL, and this is reported before the ScrollView handles the
        // event.
        if (touchEndListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchEndListener.onTouchEnd();
        }
        return super.onTouchEvent(event);
    }
}
