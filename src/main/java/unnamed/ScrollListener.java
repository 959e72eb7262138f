/*
 * Turns list and scroll-view positions into a slide of MainPage's toolbar that is clamped between
 * shown and hidden. Each scroll step goes to update(), which recomputes the slide range and writes
 * the toolbar's top margin. onScroll estimates a pixel position from the first visible row and
 * passes it to onScrollY, which keeps the last position so it can compute a step; dirty makes the
 * next position a fresh start instead of a step. onTouchEnd and animateTo drive update() over time
 * and tell the header callback when the animation starts and ends. reset() returns the bars and
 * the header to their resting place.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.appcompat.widget.Toolbar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.info.PopInfoView;

/**
 * MainPage's scroll helper, handed to the page on top: scrolling down slides the toolbar and the
 * tab strip under it out of the screen (negative top margin), scrolling up brings them back, and
 * the end of a touch settles them fully in or out. It also moves an attached page header (a
 * collapsing header) and tells the header's owner where it is.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    private final View tabLayout;
    private final Toolbar toolbar;
    /** Current slide of the bars in px: 0 shown, -radius hidden. */
    public float offset;
    public boolean isEnabled = true;
    public boolean portrait = true;
    /** Set to take the next scroll position as the new start instead of as a move. */
    public boolean dirty = true;
    public float startX = -1, startY = -1, deltaX, deltaY;
    /** How far the bars slide (px); angle is the hidden share of it in degrees (0 to 180). */
    public float radius = 1, angle;
    public HeaderScrollCallback callback;
    /** List position of the sticky ad row of the attached page, -1 for none. */
    public int stickyPosition = -1;
    private View header;
    private int headerRange;

    public ScrollListener(MainPage page, View tabLayout, Toolbar toolbar, PopInfoView popInfoView) {
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    public void update() {
        update(offset);
    }

    public void update(float newOffset) {
        // The range is the toolbar height plus, in portrait only, the tab strip height, for
        // example 56 + 48 = 104. The floor of 1 keeps the angle division below from dividing by
        // zero before layout.
        radius = Math.max(1, toolbar.getHeight() + (portrait && tabLayout != null ? tabLayout.getHeight() : 0));
        // Clamped to [-radius, 0]. With radius 104, a request of -150 becomes -104 and a request
        // of 20 becomes 0.
        offset = Math.max(-radius, Math.min(0, newOffset));
        // Example: an offset of -52 with a radius of 104 gives an angle of 90 degrees.
        angle = -offset / radius * 180f;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // The layout params are written back only when the whole-pixel margin changes, so
        // sub-pixel scroll steps don't request a new layout.
        if (params.topMargin != (int) offset) {
            params.topMargin = (int) offset;
            toolbar.setLayoutParams(params);
        }
    }

    public void reset() {
        // The next scroll position is taken as the new start, so the jump from the previous page's
        // position is not read as a scroll.
        dirty = true;
        if (header != null) {
            header.setTranslationY(0);
        }
        update(0);
    }

    /** The page header to move with the list (up to offsetPx) and who to tell about it. */
    public void attachHeader(View header, int offsetPx, HeaderScrollCallback callback) {
        this.header = header;
        this.headerRange = offsetPx;
        this.callback = callback;
        // A new header usually means a new scroll source, so its first position must not count as
        // a step.
        dirty = true;
    }

    public void animateTo(float from, float to, Animator.AnimatorListener listener, int delay, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // A negative delay or duration is treated as 0.
        animator.setStartDelay(Math.max(0, delay));
        animator.setDuration(Math.max(0, duration));
        // Every animated frame goes through update(), so the animated values are clamped and
        // applied the same way as scroll steps.
        animator.addUpdateListener(a -> update((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The callback is read when each event fires, so a callback attached or cleared
                // during the animation is the one that gets told.
                if (callback != null) {
                    callback.onAnimationStateChanged(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStateChanged(false);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** A touch ended: the bars settle fully shown or fully hidden, whichever is nearer. */
    public void onTouchEnd() {
        // Runs only when the bars are partly out. Example with radius 104: an offset of -60 is
        // past the midpoint of -52, so the bars animate to -104 over 150 ms, while an offset of
        // -40 animates back to 0.
        if (isEnabled && offset != 0 && offset != -radius) {
            animateTo(offset, offset < -radius / 2 ? -radius : 0, null, 0, 150);
        }
    }

    /** A scroll view moved to y. */
    public void onScrollY(int y) {
        // startY starts at -1, which means no position has been seen yet. In that case, or after a
        // reset, the current position becomes the start and the step is 0.
        if (dirty || startY < 0) {
            startY = y;
            dirty = false;
        }
        // Scrolling down 10 px gives deltaY = 10, which moves the offset 10 px further toward
        // hidden. Scrolling up gives a negative delta and brings the bars back.
        deltaY = y - startY;
        startY = y;
        // While disabled, the position is still recorded, so enabling again does not cause a jump.
        if (isEnabled && deltaY != 0) {
            update(offset - deltaY);
        }
        if (header != null) {
            // The header rises with the content but never by more than headerRange. With a range
            // of 100, y = 30 gives -30 and y = 250 gives -100.
            float top = -Math.min(y, headerRange);
            header.setTranslationY(top);
            if (callback != null) {
                // Reports the header's visible bottom edge, which is its height plus the negative
                // translation, together with the raw scroll position.
                callback.onHeaderScrolled((int) (header.getHeight() + top), y);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no rows on screen there is nothing to estimate a position from.
        if (view.getChildCount() == 0) {
            return;
        }
        View first = view.getChildAt(0);
        // Estimates the position as if every row were as tall as the first one. Example: first
        // visible item 3, row height 100, top -20 gives 3 × 100 + 20 = 320.
        onScrollY(firstVisibleItem * first.getHeight() - first.getTop());
    }
}
