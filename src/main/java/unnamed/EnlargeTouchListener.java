/*
 * Passes every touch to the service's swipe detector and shrinks the player when the detector
 * reports a fling and the event is lower on screen than the press.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

/** Touches on the enlarged player's video: a downward fling shrinks the player; taps reach the video. */
public class EnlargeTouchListener implements View.OnTouchListener {
    private final WindowMusicService service;
    private float downY;

    public EnlargeTouchListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flung = service.swipeDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        } else if (flung && event.getRawY() > downY) {
            service.shrinkPlayer();
            return true;
        }
        // Returning false leaves the event to the video view, so only a downward fling is
        // consumed.
        return false;
    }
}
