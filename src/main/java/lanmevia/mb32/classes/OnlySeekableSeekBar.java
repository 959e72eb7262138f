/*
 * Accepts a gesture only when it starts near the thumb; after an accepted ACTION_DOWN, all later
 * events get normal SeekBar handling.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** Slider that moves only when its thumb is dragged: a touch elsewhere on the track is ignored (slide to unlock). */
public class OnlySeekableSeekBar extends SeekBar {
    public OnlySeekableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect thumb = new Rect(getThumb().getBounds());
            // Thumb bounds are relative to the track, so padding and the thumb offset move them
            // into view coordinates.
            thumb.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            // Negative insets grow the box by its own size on every side: a 40x40 thumb gives a
            // 120x120 hit area.
            thumb.inset(-thumb.width(), -thumb.height());
            if (!thumb.contains((int) event.getX(), (int) event.getY())) {
                // Refusing the DOWN means this gesture sends the bar no further events, so a tap
                // on the track cannot jump the value.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
