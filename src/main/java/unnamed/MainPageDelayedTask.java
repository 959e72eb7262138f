/*
 * Posted with a delay, it shows a long hint toast about tapping the player, unless the page has
 * begun finishing by the time it runs.
 */
package unnamed;

import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** Some seconds after one of the first floating-player plays (23): tells that tapping the player opens it. */
public class MainPageDelayedTask implements Runnable {
    private final MainPage page;

    public MainPageDelayedTask(int kind, MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (!page.isFinishing())
            AnalyticsUtils.showToast(page, page.getString(R.string.onboarding_click_player_hint), Toast.LENGTH_LONG);
    }
}
