/*
 * Runs the saved action on the main looper, whichever thread sends the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lanmevia.mb32.MainPage;

/**
 * MainPage's handler for the action saved while a permission was asked (PermissionState.pendingMessage):
 * once granted it runs on the main thread, either as the message's callback or as a Runnable in obj.
 */
public class AdSlotListener extends Handler {

    public AdSlotListener(MainPage page) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler runs a message's own callback itself, so such messages never reach here; a
        // message with neither a callback nor a Runnable obj is dropped.
        if (msg.obj instanceof Runnable)
            ((Runnable) msg.obj).run();
    }
}
