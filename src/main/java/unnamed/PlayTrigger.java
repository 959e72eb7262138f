/*
 * Tags where a play request came from, from automatic plays to user skips.
 */
package unnamed;

/** What asked for a play: nobody (automatic), the user picking a song, or the user going back. */
public enum PlayTrigger {
    USER_TRIGGER_NO,
    USER_TRIGGER_PLAY_SPEC,
    USER_TRIGGER_PLAY_PREV,
    /**
     * The user asking for the next song.
     */
    USER_TRIGGER_PLAY_NEXT
}
