/*
 * Fans each synced profile out to the listeners registered on the shared instance, and removes any
 * listener whose onSynced returns false during that dispatch.
 */
package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;

/** Where account syncs report: each profile the server returns for the signed-in user goes to the listeners. */
public class SyncEventDispatcher {
    public static final SyncEventDispatcher instance = new SyncEventDispatcher();
    private final ArrayList<SyncListener> listeners = new ArrayList<>();

    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    public void dispatch(JSONObject profile) {
        // Looping over a copy lets listeners be removed mid-loop without a
        // ConcurrentModificationException.
        for (SyncListener listener : new ArrayList<>(listeners)) {
            if (!listener.onSynced(profile))
                listeners.remove(listener);
        }
    }
}
