/*
 * Options-menu item ids, each matched to a menu position through its ordinal.
 */
package unnamed;

/** Items of the options menu; the ordinal is the item's position in menu_main (keep both in the same order). */
public enum MenuId {
    MENU_ID_SEARCH, MENU_ID_CAR_MODE, MENU_ID_CHAMPION, MENU_ID_MAILBOX, MENU_ID_DONE_REORDER
}
