/*
 * One interface per back-end, so the service drives every source through the same five calls, with
 * times in seconds.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;

/** A playback back-end of the music service. */
public interface MusicPlayer {
    void play(SongItem song, int startSeconds, PlayTrigger trigger);

    void pause();

    void resume();

    boolean isPlaying();

    void seekTo(int seconds);
}
