/*
 * Immutable event payload; receivers branch on its type value.
 */
package unnamed;

/**
 * Asks MainPage to refresh the player notification (type 1).
 */
public class NotificationEvent {
    public final int type;

    public NotificationEvent(int type) {
        this.type = type;
    }
}
