/*
 * Listens to the player's ViewPager and clears focus from the service's lyrics search field
 * whenever a page other than the details page is selected.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import lanmevia.mb32.player.WindowMusicService;

/** Leaving the Info page of the player's pager takes the focus (and the keyboard) away from the lyrics field. */
public class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final WindowMusicService service;

    public PagerChangeListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onPageSelected(int position) {
        // Compares with the enum's ordinal, so the pager's page order must match the declaration
        // order of PlayerPagerPage.
        if (position != PlayerPagerPage.PLAYER_PAGER_PAGE_DETAILS.ordinal()) {
            service.lyricsSearchField.clearFocus();
        }
    }
}
