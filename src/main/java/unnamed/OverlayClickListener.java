/*
 * Routes window-player clicks by the selector given at construction. Selector 1 closes the
 * onboarding and then asks to add the song. Any other selector searches lyrics. The first such
 * search also hides the "new" mark on the search button and the badge on the details tab. Both the
 * service field and a stored preference record that it ran.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.WindowMusicService;
import mb32u.music.player.free.download.R;

/**
 * Clicks in the window player, by selector: 0 the lyrics search button (searches, and marks the
 * lyrics-browser hint as seen); 1 the onboarding overlay's "add to playlist" button.
 */
public class OverlayClickListener implements View.OnClickListener {
    private final WindowMusicService service;
    private final int selector;

    public OverlayClickListener(WindowMusicService service, int selector) {
        this.service = service;
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        // Only 1 is treated specially; every other value takes the lyrics path.
        if (selector == 1) {
            service.dismissOnboarding();
            service.requestAddSong();
            return;
        }
        service.searchLyrics();
        // Guarded by the service flag so the hint views are hidden only once; the preference keeps
        // that across restarts.
        if (!service.browserTabOnboardingShown) {
            service.browserTabOnboardingShown = true;
            PrefsHelper.putBoolean(service, "showbrowsertabonboarding", true);
            service.lyricsSearchButton.findViewById(R.id.iv_search_button_new).setVisibility(View.GONE);
            // The details tab is found by the ordinal of its pager page.
            View tab = service.infoTabs.getTabAt(PlayerPagerPage.PLAYER_PAGER_PAGE_DETAILS.ordinal()).getCustomView();
            tab.findViewById(R.id.player_tab_badge).setVisibility(View.GONE);
        }
    }
}
