/*
 * Pairs a fixed song with a mutable play counter that starts at zero.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/** How often one song was played in this session (for the "you listened to these often" offer). */
public class ListeningRecord {
    public final SongItem song;
    public int playCount;

    public ListeningRecord(SongItem song) {
        this.song = song;
    }
}
