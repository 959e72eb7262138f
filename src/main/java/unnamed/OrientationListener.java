/*
 * An OrientationEventListener that switches the window player between enlarged and fullscreen. It
 * uses the device's physical rotation and the service's orientationWatchMode. Each rotation
 * reading is sorted as upright or sideways. Only the pairing of watch mode and player state that
 * the mode waits for causes a switch. Returning to the enlarged layout also disables the listener.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Watches the device's rotation for the window player (whose window may not follow the screen):
 * turned sideways while enlarged it goes fullscreen; turned upright in fullscreen it is enlarged again.
 */
public class OrientationListener extends OrientationEventListener {
    private final WindowMusicService service;

    public OrientationListener(Context context, WindowMusicService service) {
        super(context);
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Reported when the rotation cannot be measured, for example with the device lying flat;
        // nothing changes.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Within 30 degrees of 0, 360 or 180 counts as upright, and within 30 of 90 or 270 as
        // sideways. So 20 and 200 are upright, 100 is sideways, and 45 is neither and triggers
        // nothing.
        boolean upright = degrees < 30 || degrees > 330 || Math.abs(degrees - 180) < 30;
        boolean sideways = Math.abs(degrees - 90) < 30 || Math.abs(degrees - 270) < 30;
        if (service.orientationWatchMode == OrientationWatchMode.WATCH_FOR_POTRAIT_CHANGES && sideways
                && service.playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            service.fullscreenPlayer(true);
        } else if (service.orientationWatchMode == OrientationWatchMode.WATCH_FOR_LANDSCAPE_CHANGES && upright
                && service.playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            // Disabled before the layout is restored, so no further rotation callbacks arrive.
            disable();
            service.restoreEnlargeLayout();
        }
    }
}
