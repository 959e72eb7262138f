/*
 * Ignores the kind it is built with; when run, it posts a FragmentTriggerEvent carrying 102 and
 * "Setting" on the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * After the local account's backup prompt (the code's one body, 23): goes on to the login from
 * the settings page, as MainPage does for a user with no account.
 */
public class SimpleCallback implements Runnable {

    public SimpleCallback(int kind) {
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new FragmentTriggerEvent(102, "Setting"));
    }
}
