/*
 * The callback takes no arguments, so the page reads the banner's current state itself when it
 * relays out.
 */
package unnamed;

/** A page told when the bottom banner shows or hides, so it can adjust its layout. */
public interface AdAwareFragment {
    void onAdVisibilityChanged();
}
