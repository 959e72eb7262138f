package unnamed;

/**
 * Type of MainPage's unused sponsorTabTracker field.
 */
public class TabTracker {
}
