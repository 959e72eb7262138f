/*
 * Declaration order gives ALBUM ordinal 0 and PLAYLIST ordinal 1.
 */
package unnamed;

/** Kind of list a play was started from, as logged by PlaybackLogger. */
public enum WindowPlayType {
    WINDOW_PLAY_TYPE_ALBUM,
    WINDOW_PLAY_TYPE_PLAYLIST
}
