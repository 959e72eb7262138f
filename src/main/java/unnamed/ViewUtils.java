/*
 * The mask is set or cleared as a whole, and other flags are kept. For example, with extraFlags 0,
 * lightIcons false clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Status-bar look: lightIcons turns dark status-bar icons on, and with them the extra system-UI flags given. */
public class ViewUtils {
    public static void updateStatusBar(Activity activity, boolean lightIcons, int extraFlags) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int mask = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | extraFlags;
        decor.setSystemUiVisibility(lightIcons ? flags | mask : flags & ~mask);
    }
}
