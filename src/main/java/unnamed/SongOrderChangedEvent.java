/*
 * Holds the playlist and the song list as given, without copying, so later changes to the list
 * show in the event.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * The songs of a playlist in their new order, to be saved.
 */
public class SongOrderChangedEvent {
    public final PlaylistItem playlist;
    public final ArrayList songs;

    public SongOrderChangedEvent(PlaylistItem playlist, ArrayList songs) {
        this.playlist = playlist;
        this.songs = songs;
    }
}
