/*
 * Static fields shared by the code that asks for a permission and the code that handles its
 * result; nothing here resets them.
 */
package unnamed;

import android.os.Message;
import android.view.View;

/**
 * Why a runtime permission was last asked for and what to run once it is granted.
 */
public class PermissionState {
    public static String requestSource = "";
    public static Message pendingMessage;
    public static View pendingView;
}
