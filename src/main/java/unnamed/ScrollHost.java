/*
 * Lets MainPage give one shared ScrollListener to whichever page is showing, and move that page by
 * a pixel offset.
 */
package unnamed;

/** A page that scrolls under MainPage's toolbar: it takes the shared scroll listener and can scroll by an offset. */
public interface ScrollHost {
    void setScrollListener(ScrollListener scrollListener);

    void scrollByOffset(int offset);
}
