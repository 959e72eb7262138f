/*
 * Implementers show or hide the row on request and reload it.
 */
package unnamed;

/** A page with a sticky ad row under its header. */
public interface StickyAdCallback {
    void setStickyAdVisible(boolean visible);

    void reloadStickyAd();
}
