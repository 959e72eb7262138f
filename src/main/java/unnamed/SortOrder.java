/*
 * The ordinals index sort_order_names and are stepped through by SortHeaderItem, so constant order
 * matters.
 */
package unnamed;

/** Sort orders of a song list; MANUALLY keeps the stored order. */
public enum SortOrder {
    MANUALLY,
    TITLE,
    ARTIST
}
