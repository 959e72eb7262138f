/*
 * One eagerly created shared instance; its public fields start null and hold whatever was last
 * written, with no locking around them.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/** The last played song and its playlist, shown by the continue-play card and used to resume playback. */
public class ContinuePlayData {
    private static final ContinuePlayData instance = new ContinuePlayData();
    public SongItem lastSong;
    public String lastPlaylistId;
    public String lastPlaylistName;

    public static ContinuePlayData getInstance() {
        return instance;
    }
}
