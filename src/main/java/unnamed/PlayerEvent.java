/*
 * An immutable record of one window-player state change for a song, with the action name and an
 * int source.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/**
 * A state change of the window player (pausePlayer, resumePlayer, playPlayer) for a song.
 */
public class PlayerEvent {
    public final SongItem song;
    public final String action;
    /**
     * A plain int whose values come from whoever posts the event.
     */
    public final int source;

    public PlayerEvent(SongItem song, String action, int source) {
        this.song = song;
        this.action = action;
        this.source = source;
    }
}
