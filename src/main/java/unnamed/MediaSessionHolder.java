/*
 * Creates an active media session whose callback forwards play, pause, skip and seek to the music
 * service, and exposes the session's own transport controls so in-app commands take the same
 * callback path. update publishes whether playback is running, and release ends the session.
 */
package unnamed;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/**
 * Media session of the music service: headset and system media controls act on the service, and
 * controls (positions in milliseconds) lets the app drive the same session.
 */
public class MediaSessionHolder {
    public final MediaController.TransportControls controls;
    private final MediaSession session;

    public MediaSessionHolder(final MixerBoxMusicPlayerService service) {
        session = new MediaSession(service, "player");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                service.play();
            }

            @Override
            public void onPause() {
                service.pause();
            }

            @Override
            public void onSkipToNext() {
                service.playNext(PlayTrigger.USER_TRIGGER_PLAY_NEXT, false);
            }

            @Override
            public void onSkipToPrevious() {
                service.playPrevious();
            }

            @Override
            public void onSeekTo(long position) {
                // The division turns the session's milliseconds into whole seconds for the
                // service, truncating, e.g. 90500 ms becomes 90.
                service.seekTo((int) (position / 1000));
            }
        });
        // Until the session is active it receives no media button events, so it is activated
        // before the controls are taken.
        session.setActive(true);
        controls = session.getController().getTransportControls();
    }

    public void update(boolean playing) {
        // Position is reported unknown at speed 1, so only the playing or paused state changes
        // between calls, while the same set of actions is advertised each time.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    public void release() {
        session.release();
    }
}
