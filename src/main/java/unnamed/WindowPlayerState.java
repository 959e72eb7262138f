/*
 * Because the service stores the ordinal, declaration order is the stored value: UNDEFINED is 0,
 * INVISIBLE 1, and so on up to CUSTOM_RESIZE 7. Inserting a constant shifts every later value.
 */
package unnamed;

/** Layout state of the floating player window; the service keeps the ordinal in an int. */
public enum WindowPlayerState {
    WINDOW_PLAYER_STATE_UNDEFINED,
    WINDOW_PLAYER_STATE_INVISIBLE,
    WINDOW_PLAYER_STATE_SHRINK,
    WINDOW_PLAYER_STATE_ENLARGE,
    WINDOW_PLAYER_STATE_FULLSCREEN,
    WINDOW_PLAYER_STATE_SUB_FULLSCREEN,
    WINDOW_PLAYER_STATE_LOCK,
    WINDOW_PLAYER_STATE_CUSTOM_RESIZE
}
