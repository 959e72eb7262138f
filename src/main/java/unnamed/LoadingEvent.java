package unnamed;

/**
 * Asks MainPage to show its loading dialog.
 */
public class LoadingEvent {
}
