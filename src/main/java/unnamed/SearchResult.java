/*
 * Wraps a SongItem so that a drop-down pick can be passed to the onboarding screen's
 * addSongFromSearch.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/** A song picked from the search drop-down. */
public class SearchResult {
    public final SongItem song;

    public SearchResult(SongItem song) {
        this.song = song;
    }
}
