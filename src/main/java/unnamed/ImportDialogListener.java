/*
 * Handles the cancel button of the YouTube import dialog. It dismisses the dialog first, then logs
 * a YoutubeImport analytics event whose action is cancel.
 */
package unnamed;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Cancel button of the YouTube import dialog (1): closes it and records that the import was dropped. */
public class ImportDialogListener implements DialogInterface.OnClickListener {
    private final MainPage page;

    public ImportDialogListener(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A JSONException while building the payload is swallowed. The dialog has already closed
        // by then, and no event is logged.
        try {
            AnalyticsUtils.logEvent(page, "YoutubeImport", new JSONObject().put("action", "cancel"));
        } catch (JSONException ignored) {
        }
    }
}
