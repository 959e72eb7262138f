package unnamed;

/** Type of a MainPage field that nothing uses. */
public class NotificationHelper {
}
