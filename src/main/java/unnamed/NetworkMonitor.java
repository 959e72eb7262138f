package unnamed;

/**
 * Type of MainPage's unused networkMonitor field.
 */
public class NetworkMonitor {
}
