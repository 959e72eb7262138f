/*
 * Maps each MainPage control, identified by the kind given at construction, to one page action,
 * tracking tab clicks first. Tab kinds index into TABS for the tracked name, the first two also
 * save the chosen tab in preferences, and the rest open pages, post EventBus events or drive the
 * player.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.synelix.mbid.loginsdk.data.model.AccountUserData;

import org.greenrobot.eventbus.EventBus;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * Clicks on MainPage's views. Tabs (each logged as ClickTab): 0 library, 1 discover, 2 music and
 * show, 3 recommend, 4 home (new tab layout) or sponsor, 5 sponsor, 6 podcast, 7 social feed,
 * 8 news feed, 9 TV. Banners: 10 connect an account, 11 log in, 12 newsletter (EMS) settings.
 * Toolbar: 13 mailbox, 14 champion chart, 15 car mode (full-screen player). 16/17 the continue-play
 * card resumes playback. 18 the logged-out login banner's button.
 */
public class MainPageClickListener implements View.OnClickListener {
    /**
     * Indexed by kind, so the order must match the tab cases 0 to 9 below; kinds from 10 up fall
     * outside it and are not tracked as tab clicks.
     */
    private static final String[] TABS = {"playlist", "discover", "musicAndShow", "recommend", "home", "sponsor",
            "podcast", "socialFeed", "newsFeed", "tv"};
    private final int kind;
    private final MainPage page;

    public MainPageClickListener(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // For kind 4 the tracked name follows createRoomEnabled the same way case 4 chooses its
        // page, so "home" is logged only when the home page is what opens.
        if (kind < TABS.length)
            page.trackTabClick(kind == 4 && !page.createRoomEnabled ? "sponsor" : TABS[kind]);
        // A kind without a case below does nothing after tracking.
        switch (kind) {
            case 0:
                // Stores the MainTab ordinal, 1 for playlists and 2 for discover, under "lasttab"
                // before switching; no other tab writes this preference.
                PrefsHelper.putInt(MainTab.TAB_PLAYLISTS.ordinal(), page, "lasttab");
                page.showLibrary();
                break;
            case 1:
                PrefsHelper.putInt(MainTab.TAB_DISCOVER.ordinal(), page, "lasttab");
                page.showDiscover();
                break;
            case 2: page.showMusicAndShowFragment(); break;
            case 3: page.openRecommendPage(); break;
            case 4:
                if (page.createRoomEnabled)
                    page.showHome();
                else
                    page.showSponsor(false);
                break;
            case 5: page.showSponsor(false); break;
            case 6: page.openPodcastGenres(); break;
            case 7: page.openSocialFeed(); break;
            case 8: page.showNewsFeed(); break;
            case 9: page.showTv(); break;
            case 10: page.pickGoogleAccount(); break;
            case 11: page.openEmailLogin(new Bundle(), "loginBanner", ""); break;
            case 12: EventBus.getDefault().post(new FragmentTriggerEvent(3, "")); break;
            case 13:
                AnalyticsUtils.logEvent(page, "EnterMailboxFromActionbar", null);
                page.showMailBox();
                break;
            case 14:
                AnalyticsUtils.logEvent(page, "EnterChampionFromActionbar", null);
                page.openLeaderboard(LeaderboardPage.LEADERBOARD_PAGE_HOT);
                break;
            case 15: {
                AnalyticsUtils.logEvent(page, "ClickCarMode", null);
                // Either link can be missing, no player connection or no window player, and both
                // lead to the try-again toast instead of the full-screen player.
                VideoPlayer player = page.playerConnection == null ? null : page.playerConnection.service.windowPlayerHolder;
                if (player != null)
                    player.windowService.fullscreenPlayer(false);
                else
                    AnalyticsUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                break;
            }
            case 16:
            case 17:
                page.resumePlayback();
                break;
            case 18:
                // An account another of the maker's apps synced logs in; otherwise the login opens as from settings.
                if (AccountUtils.hasSyncedAccount(page)) {
                    AccountManager manager = AccountManager.get(page);
                    // Takes the first account of ACCOUNT_TYPE and passes its "token" and
                    // "createBy" user data on to the cross-app login.
                    Account account = manager.getAccountsByType(AccountUtils.ACCOUNT_TYPE)[0];
                    page.handleCrossAppLogin(account, new AccountUserData(manager.getUserData(account, "token"), manager.getUserData(account, "createBy")));
                } else {
                    EventBus.getDefault().post(new FragmentTriggerEvent(102, "loginBanner"));
                }
                break;
        }
    }
}
