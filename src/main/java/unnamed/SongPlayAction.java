/*
 * accept casts the result to SongItem. If a player is connected, that same song is current and no
 * restart is forced, it only resumes the service. Otherwise it copies the item's startPosition
 * onto the found song and plays a one-song list through playItemAutoplay.
 */
package unnamed;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Consumer;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

/**
 * Plays the song the database found for an item (1): the playing one is resumed unless a restart is
 * forced, any other starts as a one-song queue at the item's saved position.
 */
public class SongPlayAction implements Consumer<Object> {
    private final MainPage page;
    private final boolean forceAutoPlay;
    private final SongItem item;

    public SongPlayAction(MainPage page, boolean forceAutoPlay, SongItem item, int kind) {
        this.page = page;
        this.forceAutoPlay = forceAutoPlay;
        this.item = item;
    }

    @Override
    public void accept(Object result) {
        SongItem song = (SongItem) result;
        // The current-song check is skipped when playerConnection is null, so with no player the
        // song always starts through the queue path.
        if (!forceAutoPlay && page.playerConnection != null && page.isCurrentSong(song.id, false)) {
            page.playerConnection.service.resume();
            return;
        }
        song.startPosition = item.startPosition;
        ArrayList songs = new ArrayList();
        songs.add(song);
        page.playItemAutoplay(null, 0, songs, false, null, false);
    }
}
