/*
 * Two constants whose ordinals, 0 and 1, are compared against clicked menu ids.
 */
package unnamed;

/** Items of the window player's "more" menu; the ordinal is the item id. */
public enum PlayerMenuId {
    MENU_ID_CC,
    MENU_ID_SHARE
}
