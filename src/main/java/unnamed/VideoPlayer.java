/*
 * Maps MusicPlayer calls onto WindowMusicService by setting its public fields and calling its
 * methods. Playback happens in the page inside the service's window, so play, pause and seek send
 * requests rather than finish actions. seekTo runs a JavaScript seekTo function in that page.
 */
package unnamed;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.WindowMusicService;

/** The music service's video back-end: plays songs in the floating window player (WindowMusicService). */
public class VideoPlayer implements MusicPlayer {
    public final WindowMusicService windowService;

    public VideoPlayer(WindowMusicService windowService) {
        this.windowService = windowService;
    }

    @Override
    public void play(SongItem song, int startSeconds, PlayTrigger trigger) {
        // currentSong is set before loadAndPlay, which plays whatever song this field holds.
        windowService.currentSong = song;
        windowService.messageHandler.sendEmptyMessage(2);
        // loadAndPlay starts the video at fastBrowseStart when it is set
        windowService.fastBrowseStart = Math.max(0, startSeconds);
        windowService.loadAndPlay(trigger, false);
    }

    @Override
    public void pause() {
        windowService.pausePlayer();
    }

    @Override
    public void resume() {
        windowService.resumePlayer();
    }

    @Override
    public boolean isPlaying() {
        // Only state value 1 counts as playing; every other value reads as not playing.
        return windowService.playbackState == 1;
    }

    @Override
    public void seekTo(int seconds) {
        // The seconds value is put into the script text as a plain number; for example, 90 gives
        // seekTo(90).
        windowService.loadScript("javascript:seekTo(" + seconds + ")");
    }

    public void minimize() {
        windowService.shrinkPlayer();
    }

    /** In the background the window is hidden (audio goes on); back in front it shows as the player type asks. */
    public void setBackground(boolean background) {
        if (background) {
            windowService.hideWindow(true);
        } else {
            windowService.applyPlayerType();
        }
    }

    public void refreshSurface() {
        windowService.applyWindowLayout();
        windowService.updateWindowParams();
    }
}
