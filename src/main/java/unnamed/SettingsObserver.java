/*
 * One observer class serves two LiveData streams, told apart by kind; each kind reacts only to its
 * own stream.
 */
package unnamed;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * MainPage's reaction to SettingsViewModel events: 0 (update) redraws the settings page's account
 * rows, 1 (result) shows the result text.
 */
public class SettingsObserver implements Observer<Object> {
    private final int kind;
    private final MainPage page;

    public SettingsObserver(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onChanged(Object value) {
        // For kind 0, the login UI is updated only if a fragment is active and attached. For kind
        // 1, any non-null value is shown through its toString. Any other kind does nothing.
        if (kind == 0 && page.activeFragment != null && page.activeFragment.isAdded())
            page.activeFragment.updateLoginUi();
        else if (kind == 1 && value != null)
            AnalyticsUtils.showToast(page, value.toString(), Toast.LENGTH_SHORT);
    }
}
