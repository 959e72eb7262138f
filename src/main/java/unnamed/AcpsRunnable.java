/*
 * Turns a page type name into a non-forced ACPS request when run.
 */
package unnamed;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/** Asks ACPS v2 what to do for a page the user opened (the code's one body, 2). */
public class AcpsRunnable implements Runnable {
    private final String typeName;

    public AcpsRunnable(MainPage page, String typeName, int kind) {
        this.typeName = typeName;
    }

    @Override
    public void run() {
        // Sends empty params with force false, so the trigger name is the only input.
        AcpsAdManager.requestAd(new JSONObject(), typeName, false);
    }
}
