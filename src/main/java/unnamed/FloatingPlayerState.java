/*
 * One static instance holds the flag: FloatingPlayerFragment sets it on resume, and close resets
 * it.
 */
package unnamed;

/** Whether the floating player page was showing; cleared when that page is closed. */
public class FloatingPlayerState {
    private static final FloatingPlayerState instance = new FloatingPlayerState();
    public boolean wasShowing;

    public static FloatingPlayerState getInstance() {
        return instance;
    }

    public void close() {
        wasShowing = false;
    }
}
