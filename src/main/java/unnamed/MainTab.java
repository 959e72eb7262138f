/*
 * Orders the bottom tabs; the ordinals are the stored values, so reordering the constants changes
 * what saved choices mean.
 */
package unnamed;

/**
 * Bottom tabs; the ordinal is stored in pref "lasttab" and given to MainPage.selectInitialTab, where
 * 1 opens the library (playlists) and 2 the discover page.
 */
public enum MainTab {
    TAB_FOR_YOU, TAB_PLAYLISTS, TAB_DISCOVER, TAB_MORE
}
