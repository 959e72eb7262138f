/*
 * kind picks one job. Kinds other than 7, 9 and 1 do nothing, and kind 1 also does nothing when
 * the user is logged out.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * Start-up jobs of MainPage. 7 (off the UI thread, no views) opens the database and reads the last
 * played song for the continue-play card; 9 (after the session-start wait) shows the session
 * interstitial and removes its placeholder; 1 (off the UI thread) makes the followed-podcast table
 * match the account's list when logged in.
 */
public class StartupTask implements Runnable {
    private final int kind;
    private final MainPage page;

    public StartupTask(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ContinuePlayData data = ContinuePlayData.getInstance();
            // The last song is read only when the shared ContinuePlayData holds none, so a repeat
            // run keeps the one already loaded.
            if (data.lastSong == null)
                data.lastSong = page.getDbHelper().getLastPlayedSong();
        } else if (kind == 9) {
            // The interstitial is skipped while the activity is finishing, but the placeholder
            // layout is hidden either way.
            if (!page.isFinishing())
                AdManager.getInstance(page).showPlacement("placement_session_start");
            page.interstitialLayout.setVisibility(View.GONE);
        } else if (kind == 1 && page.appState.isLoggedIn) {
            page.getDbHelper().syncFollowedPodcasts();
        }
    }
}
