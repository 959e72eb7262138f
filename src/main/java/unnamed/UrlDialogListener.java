/*
 * Builds an ACTION_VIEW intent from url and starts it through startActivitySafely. If no app
 * handles it and ActivityNotFoundException reaches this code, a short try-again toast is shown
 * instead of a crash.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** OK on the redirect dialog (1): opens the URL in the app that handles it. */
public class UrlDialogListener implements Runnable {
    private final MainPage page;
    private final String url;

    public UrlDialogListener(MainPage page, String url, int kind) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            MainPage.startActivitySafely(page, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
        }
    }
}
