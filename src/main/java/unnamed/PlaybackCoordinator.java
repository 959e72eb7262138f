/*
 * An eagerly created singleton whose public service field is assigned from outside. Stop pauses
 * that service and does nothing while the field is null.
 */
package unnamed;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/** Knows the running music service, so playback can be stopped from anywhere (before another app takes over, by the sleep timer). */
public class PlaybackCoordinator {
    private static final PlaybackCoordinator instance = new PlaybackCoordinator();
    public MixerBoxMusicPlayerService service;

    public static PlaybackCoordinator getInstance() {
        return instance;
    }

    public void stop() {
        if (service != null) {
            // Pauses instead of tearing the service down, so the queue and state stay in the
            // service.
            service.pause();
        }
    }
}
