/*
 * Order matters: the pref stores the ordinal, so reordering the constants changes saved choices.
 */
package unnamed;

/** Which songs of a list are shown, by playability; the ordinal is kept in the "filteroption" pref. */
public enum FilterOption {
    SHOW_ALL,
    HIDE_UNPLAYABLE,
    SHOW_UNPLAYABLE_ONLY
}
