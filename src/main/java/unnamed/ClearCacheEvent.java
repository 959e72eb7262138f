package unnamed;

/**
 * Asks MainPage to drop its cached library items.
 */
public class ClearCacheEvent {
}
