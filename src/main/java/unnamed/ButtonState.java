/*
 * The declared order fixes each constant's ordinal, so inserting a constant shifts every later
 * value.
 */
package unnamed;

/** Which tab button a highlight change is for. */
public enum ButtonState {
    NORMAL_WEB, PRESSED_HOME, PRESSED_MUSIC_AND_SHOW, PRESSED_PLAYLISTS, PRESSED_GENRE, PRESSED_SOCIAL_FEED,
    PRESSED_SPONSOR, PRESSED_DISCOVER, PRESSED_TV
}
