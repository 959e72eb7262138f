/*
 * Confirms a playlist backup restore: logs the confirmation together with the dialog's message,
 * then restores the backup on MainPage.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Yes on "replace your playlists with the backup" (0): restores the backup and logs what was replaced. */
public class MainPageDialogListener implements Runnable {
    private final MainPage page;
    private final String message;

    public MainPageDialogListener(MainPage page, String message, int kind) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            AnalyticsUtils.logEvent(page, "confirmReplacePlaylists", new JSONObject().put("message", message));
        } catch (JSONException ignored) {
        }
        // A failure to build the log event is swallowed above, so the restore always runs once the
        // user confirms.
        page.restoreBackupData();
    }
}
