/*
 * Two callbacks for an implementer: header position updates while the list scrolls, and changes to
 * the header's animation state.
 */
package unnamed;

/** Told by ScrollListener how an attached page header moves (SongFragment's collapsing header). */
public interface HeaderScrollCallback {
    /** top: the header's visible bottom edge in px; scrollY: how far the list has scrolled. */
    void onHeaderScrolled(int top, int scrollY);

    void onAnimationStateChanged(boolean inAnimation);
}
