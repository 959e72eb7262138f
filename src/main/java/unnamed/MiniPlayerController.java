/*
 * Gives each activity a single lazily made controller whose panel records only whether it is
 * expanded.
 */
package unnamed;

import android.app.Activity;

import java.util.WeakHashMap;

/** The mini-player panel of an activity; BACK collapses it while it is expanded. */
public class MiniPlayerController {
    /**
     * Weak keys let an entry go once its activity is garbage-collected.
     */
    private static final WeakHashMap<Activity, MiniPlayerController> controllers = new WeakHashMap<>();
    public final Panel panel = new Panel();

    /**
     * Repeated calls for the same activity return the same controller, so all callers share one
     * panel state.
     */
    public static MiniPlayerController from(Activity activity) {
        MiniPlayerController controller = controllers.get(activity);
        if (controller == null) {
            controller = new MiniPlayerController();
            controllers.put(activity, controller);
        }
        return controller;
    }

    public static class Panel {
        public boolean expanded;

        public void collapse() {
            expanded = false;
        }
    }
}
