/*
 * Wraps the PlayerFragment that is set as the connection's client between its onStart and onStop.
 */
package unnamed;

/** A player page registered on the service connection, refreshed when the play state changes. */
public class PlayerClient {
    public final PlayerFragment page;

    public PlayerClient(PlayerFragment page) {
        this.page = page;
    }
}
