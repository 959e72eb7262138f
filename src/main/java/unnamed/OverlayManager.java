/*
 * A single process-wide holder remembers one activity and its overlay container. Attach replaces
 * both, so only the last attached activity has a container. ContainerOf compares the given
 * activity by identity and hands out the container only for that same instance.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/** Host of in-app floating views over an activity: the overlay container of its layout. */
public class OverlayManager {
    private static final OverlayManager instance = new OverlayManager();
    /**
     * Weak references, so this static singleton does not keep a destroyed activity or its views
     * reachable.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<ViewGroup> container = new WeakReference<>(null);

    public static OverlayManager getInstance() {
        return instance;
    }

    public void attach(Activity activity, View container) {
        this.activity = new WeakReference<>(activity);
        // The view passed in must be a ViewGroup, or this cast throws ClassCastException.
        this.container = new WeakReference<>((ViewGroup) container);
    }

    /** The overlay container of that activity, or null when it has none attached. */
    public ViewGroup containerOf(Activity activity) {
        // Any other activity gets null, as does this one once its container has been collected.
        return this.activity.get() == activity ? container.get() : null;
    }
}
