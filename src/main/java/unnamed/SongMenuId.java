/*
 * Constant order matters, because reordering the constants changes the ids sent to listeners.
 */
package unnamed;

/** Items of the song long-press menu; the ordinal is the menu item id. */
public enum SongMenuId {
    MENU_ID_COPY,
    MENU_ID_REPLACE,
    MENU_ID_SET_ALIAS,
    MENU_ID_DELETE,
    MENU_ID_COPY_MP3,
    MENU_ID_DELETE_MP3
}
