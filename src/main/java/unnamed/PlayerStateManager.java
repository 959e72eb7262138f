/*
 * A lazily created single instance. Commands go out on EventBus's default bus as ActionEvents with
 * a null second argument.
 */
package unnamed;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Player bookkeeping shared by the app: whether a preview has ended (plays then wait), and player
 * triggers (such as "closePlayer"), posted as ActionEvents for the screen to act on.
 */
public class PlayerStateManager {
    private static PlayerStateManager instance;
    /**
     * A public flag that callers read and write directly; it starts false.
     */
    public boolean previewEnded;

    /**
     * Synchronized so two threads calling first can't create two instances.
     */
    public static synchronized PlayerStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerStateManager();
        }
        return instance;
    }

    public void sendCommand(String command) {
        EventBus.getDefault().post(new ActionEvent(command, null));
    }
}
