/*
 * Holds one process-wide flag that says whether a room is joined; it is read and written through
 * the single shared instance.
 */
package unnamed;

/** Whether the user is in a live (club) room; the live-room SDK stand-in never opens one. */
public class RoomState {
    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static final RoomState instance = new RoomState();
    public boolean joined;

    public static RoomState getInstance() {
        return instance;
    }
}
