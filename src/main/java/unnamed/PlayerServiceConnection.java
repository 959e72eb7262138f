/*
 * Stores the service's binder on MainPage and hands the service MainPage's messenger. The activity
 * can then call the service, and the service can message the activity back.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lanmevia.mb32.MainPage;

/**
 * MainPage's binding to the music service: fills MainPage.playerConnection while bound. A widget play or
 * notification launch that came before the player was bound is handled once it can play.
 */
public class PlayerServiceConnection implements ServiceConnection {
    private final MainPage page;

    public PlayerServiceConnection(MainPage page) {
        this.page = page;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes the bound service returns a PlayerConnection binder.
        page.playerConnection = (PlayerConnection) binder;
        page.playerConnection.service.activityMessenger = page.messenger;
        if (page.pendingWidgetPlay || page.pendingNotification) {
            // Deferred until the window player is bound; MainPage may already be destroyed by
            // then, hence the check.
            page.playerConnection.service.whenWindowPlayerBound(() -> {
                if (!page.isDestroyed()) {
                    // Cleared before the launch is handled, so the notification flag doesn't
                    // trigger it again.
                    page.pendingNotification = false;
                    page.handleLaunchIntent(false);
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the connection is lost, not on unbindService, so
        // playerConnection can turn null at any time.
        page.playerConnection = null;
    }
}
