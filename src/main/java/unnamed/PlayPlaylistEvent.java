/*
 * An immutable description of one playlist play: the playlist, its starting position, the queue,
 * whether it starts by itself and the window play type.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * Plays a (non-local) playlist from a position with the given queue.
 */
public class PlayPlaylistEvent {
    public final PlaylistItem playlist;
    public final int position;
    /**
     * Kept by reference, not copied; a raw list, so its element type is not checked.
     */
    public final ArrayList queue;
    public final boolean autoPlay;
    public final WindowPlayType playType;

    public PlayPlaylistEvent(PlaylistItem playlist, int position, ArrayList queue, boolean autoPlay, WindowPlayType playType) {
        this.playlist = playlist;
        this.position = position;
        this.queue = queue;
        this.autoPlay = autoPlay;
        this.playType = playType;
    }
}
