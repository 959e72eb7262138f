/*
 * Each gesture is tracked in the fields set on ACTION_DOWN: the raw touch point and the window
 * position at that moment. A move past the touch slop turns the gesture into a drag, and from then
 * on every move repositions the main window and switches between the red and black close views.
 * ACTION_UP enlarges the player when there was no drag; otherwise it handles the close window and,
 * if released over the close area, resets the player.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Touches on the shrunk (mini) player: a tap enlarges it; a drag moves it and shows the close area
 * at the bottom, and dropping it there closes the player.
 */
public class ShrinkTouchListener implements View.OnTouchListener {
    private final WindowMusicService service;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public ShrinkTouchListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // dx and dy are computed before the switch, so on ACTION_DOWN they still use the previous
        // gesture's start point and are not read.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        // The close area is the bottom strip tabBarHeight pixels tall; for example, screenHeight
        // 1920 and tabBarHeight 150 make any raw Y above 1770 count as over it.
        boolean overClose = event.getRawY() > service.screenHeight - service.tabBarHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = service.windowX;
                startY = service.windowY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved farther than the system touch slop,
                // so a small jitter still ends as a tap.
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(service).getScaledTouchSlop()) {
                    dragging = true;
                    service.attachWindowView(service.closeWindowRoot, service.closeWindowParams);
                }
                if (dragging) {
                    service.closeViewRed.setVisibility(overClose ? View.VISIBLE : View.GONE);
                    service.closeViewBlack.setVisibility(overClose ? View.GONE : View.VISIBLE);
                    // Positions are clamped at 0 so the window cannot pass the left or top edge;
                    // for example, a start of 20 and a dx of -50 give 0.
                    service.windowX = Math.max(0, startX + (int) dx);
                    service.windowY = Math.max(0, startY + (int) dy);
                    service.mainWindowParams.x = service.windowX;
                    service.mainWindowParams.y = service.windowY;
                    service.attachWindowView(service.windowRoot, service.mainWindowParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    service.enlargePlayerDefault();
                } else {
                    service.attachWindowView(service.closeWindowRoot, null);
                    if (overClose) {
                        service.resetPlayerState();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this listener.
        return true;
    }
}
