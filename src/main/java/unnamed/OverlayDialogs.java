/*
 * Handles BACK for floating views over an activity: a showing tooltip is dismissed first,
 * otherwise every child of that activity's overlay container is removed.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/** Closes a tooltip or what is shown in the activity's overlay container (BACK closes it before leaving the page). */
public class OverlayDialogs {
    /**
     * Returns true once something was closed, so the caller can stop there; false means nothing
     * floated.
     */
    public static boolean closeIfOpen(Activity activity) {
        if (TooltipHelper.isShowing()) {
            TooltipHelper.dismiss();
            return true;
        }
        ViewGroup container = OverlayManager.getInstance().containerOf(activity);
        if (container == null || container.getChildCount() == 0) {
            return false;
        }
        container.removeAllViews();
        return true;
    }
}
