/*
 * Three constants with ordinals 0, 1 and 2; reordering them changes which page each index selects.
 */
package unnamed;

/** Pages of the window player's info pager (Info, Player, Related); the ordinal is the page index. */
public enum PlayerPagerPage {
    PLAYER_PAGER_PAGE_DETAILS,
    PLAYER_PAGER_PAGE_MAIN,
    PLAYER_PAGER_PAGE_EXPLORE
}
