/*
 * Holds the collection as given, without copying it.
 */
package unnamed;

import java.util.Collection;

/**
 * Songs to add to the current song list.
 */
public class SongListEvent {
    public final Collection songs;

    public SongListEvent(Collection songs) {
        this.songs = songs;
    }
}
