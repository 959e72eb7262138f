/*
 * Plays a device song through one reused MediaPlayer. play resets it, sets the content URI and
 * prepares asynchronously. The prepared listener then seeks to the start offset and calls resume,
 * so playback begins only once preparation ends. Pause and resume report each change through
 * service.refreshPlayerUi. At the end of a song the completion listener asks the service for the
 * next one.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/** The music service's MP3 back-end: plays a device song's content URI with Android's MediaPlayer; an ended song goes on to the next. */
public class Mp3Player implements MusicPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** The song loaded last. */
    public SongItem song;
    private final MixerBoxMusicPlayerService service;

    public Mp3Player(MixerBoxMusicPlayerService service) {
        this.service = service;
        // Set once for the player's lifetime; the end of any song calls playNext with
        // USER_TRIGGER_NO.
        mediaPlayer.setOnCompletionListener(mp -> service.playNext(PlayTrigger.USER_TRIGGER_NO, true));
    }

    @Override
    public void play(SongItem song, int startSeconds, PlayTrigger trigger) {
        this.song = song;
        // Resetting returns the player to the idle state, the only state in which setDataSource is
        // accepted.
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(mp -> {
            // Seconds become milliseconds: a start of 90 seeks to 90000.
            mp.seekTo(startSeconds * 1000);
            resume();
        });
        try {
            mediaPlayer.setDataSource(service, Uri.parse(song.uri));
            // Returns at once; playback starts in the prepared listener, not here.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If the data source fails, the error is only printed and nothing plays.
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        service.refreshPlayerUi();
    }

    @Override
    public void resume() {
        mediaPlayer.start();
        service.refreshPlayerUi();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int seconds) {
        // The interface works in seconds; MediaPlayer takes milliseconds.
        mediaPlayer.seekTo(seconds * 1000);
    }
}
