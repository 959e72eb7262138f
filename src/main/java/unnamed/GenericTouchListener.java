/*
 * Each window-player state gets its own listener, and every listener acts on the shared
 * WindowMusicService. The fullscreen modes pass events to the service's tap detector and switch
 * between the two fullscreen states on a tap. Modes 0 and 1 track the finger in raw screen
 * coordinates. The down position and the starting window rectangle are kept between events, so an
 * ACTION_DOWN must arrive before any move or lift is measured.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Touch handling of the window player's other states, by mode: 0 the power-save (lock) screen, whose
 * taps and swipes play/pause and skip unless the buttons are locked; 1 the custom-size window, which a
 * drag moves; 2 fullscreen, where a tap shows the controls; 3 fullscreen with controls, where a tap hides them.
 */
public class GenericTouchListener implements View.OnTouchListener {
    private final WindowMusicService service;
    private final int mode;
    private float downX;
    private float downY;
    private Rect startBounds;

    public GenericTouchListener(WindowMusicService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in fullscreen, so the view's own touch handling still runs after a tap has
        // toggled the controls.
        if (mode >= 2) {
            if (service.tapDetector.onTouchEvent(event)) {
                service.setPlayerState(mode == 2 ? WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()
                        : WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal());
                service.applyWindowLayout();
                service.updateWindowParams();
            }
            return false;
        }
        // The deltas are computed before the DOWN branch resets downX/downY; on DOWN they hold
        // stale values but are not used.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            Rect bounds = service.customBounds;
            // With no custom bounds yet, the start rectangle is the shrunk window at its current
            // position: windowX 100, windowY 200 and a 300x150 shrink give (100,200)-(400,350).
            // The rectangle is copied, so later moves never alter the original.
            startBounds = bounds != null ? new Rect(bounds) : new Rect(service.windowX, service.windowY,
                    service.windowX + service.shrinkWidth, service.windowY + service.shrinkHeight);
        } else if (mode == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each move offsets a fresh copy of the start rectangle by the total drag, so the
            // window follows the finger and earlier moves do not accumulate.
            service.customBounds = new Rect(startBounds);
            service.customBounds.offset((int) dx, (int) dy);
            service.updateWindowParams();
        } else if (mode == 0 && event.getActionMasked() == MotionEvent.ACTION_UP && !service.lockButtonsEnabled) {
            // The swipe threshold is 48 dp converted to px; at density 3, a lift within 144 px on
            // both axes counts as a tap that toggles play/pause.
            float swipe = 48 * service.getResources().getDisplayMetrics().density;
            if (Math.abs(dx) < swipe && Math.abs(dy) < swipe) {
                service.showLockHint(service.lockPlayPauseIcon);
                WindowMusicService.togglePlayPause(service, true);
            } else if (Math.abs(dx) >= Math.abs(dy)) {
                // Horizontal swipes win ties: a left swipe (dx < 0) plays next and a right swipe
                // plays previous; a mostly vertical swipe does nothing.
                service.showLockHint(dx < 0 ? service.lockNextIcon : service.lockPrevIcon);
                service.sendServiceMessage(dx < 0 ? ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal()
                        : ServiceMessage.MSG_PLAYER_REQUEST_PLAY_PREV.ordinal(), null);
            }
        }
        return true;
    }
}
