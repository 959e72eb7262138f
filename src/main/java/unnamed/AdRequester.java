/*
 * POSTs the user properties as JSON to the "requestIaa" action, and IaaLoader.Answer handles the
 * reply for the listener. For a VIP user nothing is sent, so the listener never hears back.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** Asks the ad server for the in-app ad to show at a session start, given the user's properties. VIP users are not asked. */
public class AdRequester {

    public static void requestInAppAd(Context context, boolean isVip, JSONObject userProps, IaaLoader.Listener listener) {
        if (!isVip)
            ApiClient.post(ApiClient.buildUrl("requestIaa"), userProps, new IaaLoader.Answer(context, "requestIaa", listener));
    }
}
