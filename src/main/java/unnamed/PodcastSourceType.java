/*
 * Callers pass the ordinals, so reordering the constants changes their meaning.
 */
package unnamed;

/** What kind of id a podcast is opened by (passed by ordinal): an external catalog id or the app's own id. */
public enum PodcastSourceType {
    CATALOG_ID,
    MB_ID
}
