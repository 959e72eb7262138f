package app.clubroom.vlive;

import android.content.Intent;

/**
 * Stand-in for the Clubroom live-room SDK (the SDK can't be had here): no room screen is ever
 * open, so it takes no back presses, activity results or permission results.
 */
public class ClubroomSDK {
    private static final ClubroomSDK instance = new ClubroomSDK();

    public static ClubroomSDK getInstance() {
        return instance;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    /** No room screen is open, so no one listens for it to finish. */
    public EventListener getEventListener() {
        return null;
    }

    public void postOnActivityResultEvent(int requestCode, int resultCode, Intent data) {
    }

    public void postRequestPermissionsResultEvent(int requestCode, boolean granted) {
    }

    /** Told when the SDK's room screen has finished. */
    public interface EventListener {
        void onSdkFinished();
    }
}
