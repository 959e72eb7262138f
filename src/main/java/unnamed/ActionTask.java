/*
 * Each run sends AcpsAdManager an empty JSON body for the "switchPage" request with the flag
 * false, so it can be posted to any executor or handler.
 */
package unnamed;

import org.json.JSONObject;

/** Asks ACPS v2 what to show when the user switches pages (the code's one body, 21). */
public class ActionTask implements Runnable {

    public ActionTask(int kind) {
    }

    @Override
    public void run() {
        AcpsAdManager.requestAd(new JSONObject(), "switchPage", false);
    }
}
