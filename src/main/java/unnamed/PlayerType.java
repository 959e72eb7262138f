/*
 * Ordinals 0, 1 and 2 are the stored values, so the constant order must stay fixed.
 */
package unnamed;

/** Kind of window player, stored by ordinal in the pref "playertype" (0 = not chosen yet). */
public enum PlayerType {
    PLAYER_TYPE_UNDEFINED,
    PLAYER_TYPE_NORMAL,
    PLAYER_TYPE_SHOULD_CLICK_ONCE
}
