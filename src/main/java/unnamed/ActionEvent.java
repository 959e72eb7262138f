/*
 * Immutable holder pairing an action name with its data.
 */
package unnamed;

import org.json.JSONObject;

/**
 * An in-app action decided for a trigger (search, switchTab, closePlayer, openApp ...) with its data.
 */
public class ActionEvent {
    public final String action;
    public final JSONObject data;

    public ActionEvent(String action, JSONObject data) {
        this.action = action;
        // A null data becomes an empty object, so readers can call the opt methods without a null
        // check.
        this.data = data != null ? data : new JSONObject();
    }
}
