/*
 * Asks PlayerUtils.isOverlayMode, so this check always gives the player's own answer.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the floating (overlay) player mode is on.
 */
public class OverlayUtils {

    public static boolean isOverlayActive(Context context) {
        return PlayerUtils.isOverlayMode(context);
    }
}
