/*
 * Wraps the code in a new AppEvent and posts it to whichever bus the caller passes.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an AppEvent with the given code on the bus.
 */
public class EventHelper {

    public static void postCode(int code, EventBus bus) {
        bus.post(new AppEvent(code));
    }
}
