/*
 * menuId is a SongMenuId ordinal, as SongMenuDialog passes it.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/** Told which action was picked in a song's action menu (SongMenuDialog). */
public interface SongActionListener {
    void onSongAction(SongItem song, int menuId);
}
