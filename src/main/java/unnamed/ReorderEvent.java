/*
 * Only reorderType is fixed at creation. The playlist flag, the playlist and the id list are
 * public and are filled in afterwards.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * Opens the reorder screen: 1 my playlists, 2 the songs (ids) of a playlist, 3 liked episodes,
 * 4 followed shows.
 */
public class ReorderEvent {
    public final int reorderType;
    public boolean isPlaylist;
    public PlaylistItem playlist;
    public ArrayList<String> ids;

    public ReorderEvent(int reorderType) {
        this.reorderType = reorderType;
    }
}
