/*
 * Posts the params to the acps endpoint with the trigger and force flag in the query string, then
 * turns the acps object of the answer into an ActionEvent on the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * ACPS v2, the app's own action service: asks it what to do at a trigger (search, switchTab,
 * openApp, closePlayer ...) and posts the action it decides, with its data, to MainPage as an
 * ActionEvent. An answer without an action does nothing.
 */
public class AcpsAdManager {

    public static void requestAd(JSONObject params, String trigger, boolean force) {
        // trigger is appended without URL encoding, so it must already be safe to put in a query
        // string.
        String url = ApiClient.buildUrl("acps") + "&trigger=" + trigger + "&force=" + force;
        ApiClient.post(url, params, new ApiCallback(null) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    JSONObject answer = new JSONObject(body).optJSONObject("acps");
                    if (answer != null && !answer.optString("action").isEmpty())
                        EventBus.getDefault().post(new ActionEvent(answer.optString("action"), answer.optJSONObject("data")));
                } catch (JSONException ignored) {
                }
            }
        });
    }
}
