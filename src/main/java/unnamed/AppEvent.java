/*
 * Only type is fixed at construction; the sender fills the other public fields afterwards, and a
 * code that ignores a field leaves it at false, 0 or null.
 */
package unnamed;

/**
 * The int-coded bus event MainPage subscribes to (sticky): the type picks what MainPage does, the
 * other fields carry what a code needs (shouldShow for the banner codes, value for 31, itemId for 23,
 * roomCode for 37).
 */
public class AppEvent {
    public final int type;
    public boolean shouldShow;
    public int value;
    public String itemId;
    public String roomCode;

    public AppEvent(int type) {
        this.type = type;
    }
}
