/*
 * Hides the loading view on every result, success or failure, so the page never stays blocked;
 * only a failure adds the short server-error toast. It touches views and shows a toast, so it must
 * run on the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/**
 * Ends the cross-app token login on the page (the code's one body, 23): hides the loading view;
 * a login that failed is told to the user (a granted one already reached the page through
 * AuthManager's listeners).
 */
public class TokenLoginCallback {
    private final MainPage page;

    public TokenLoginCallback(int kind, MainPage page) {
        this.page = page;
    }

    void onLoginResult(boolean success) {
        page.binding.loadingView.setVisibility(View.GONE);
        if (!success)
            Toast.makeText(page, R.string.authlogin_server_error, Toast.LENGTH_SHORT).show();
    }
}
