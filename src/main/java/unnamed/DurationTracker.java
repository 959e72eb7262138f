/*
 * Times named analytics events in one process-wide instance: startEvent stores the start time, and
 * endEvent removes it and logs the elapsed milliseconds as "duration".
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Timed analytics events: endEvent logs the event with the milliseconds since its startEvent.
 */
public class DurationTracker {
    private static DurationTracker instance;
    private final Context context;
    /**
     * Keyed by event name, so a second startEvent with the same name restarts the timing.
     */
    private final Map<String, Long> started = new HashMap<>();

    private DurationTracker(Context context) {
        this.context = context;
    }

    public static synchronized DurationTracker getInstance(Context context) {
        if (instance == null)
            instance = new DurationTracker(context.getApplicationContext());
        return instance;
    }

    public void startEvent(String name) {
        started.put(name, System.currentTimeMillis());
    }

    public void endEvent(String name) {
        Long start = started.remove(name);
        // An end without a matching start, or a second end for the same start, logs nothing.
        if (start == null)
            return;
        try {
            AnalyticsUtils.logEvent(context, name,
                    new JSONObject().put("duration", System.currentTimeMillis() - start));
        } catch (JSONException ignored) {
        }
    }
}
