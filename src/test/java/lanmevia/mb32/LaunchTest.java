/*
 * Follows the launch path through AppHost: with the onboarding flag set the launcher opens
 * MainPage on its first tab, built from the server's pages; without it the launcher opens
 * GenreOnBoardingActivity, whose finish hands its picks to MainPage. A server on the sample data
 * and a host are made per test and closed after it. Calling host.close and then host.launch again
 * acts as a later app start that reads the preferences the first one wrote, which is how the tests
 * check the second start and the remembered tab.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.GenreOnBoardingActivity;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DiscoverFragment;
import unnamed.MainFragmentType;
import unnamed.PageFragment;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The start: the launcher leads a returning user to MainPage's first tab, filled from the stand-in; a new one to the onboarding. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final StandInServer server = StandIn.start("stubs/sample-data");
    private final AppHost host = new AppHost();

    public LaunchTest() throws Exception {
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    @Test
    public void returningUserLandsOnDiscoverWithTheServersPage() throws Exception {
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        MainPage page = (MainPage) host.launch(null);

        assertTrue(page.appState.getCurrentFragment() instanceof DiscoverFragment);
        List<String> texts = AppHost.texts(page);
        // The Discover page's sections: the genres and the top songs, most played first.
        assertTrue(texts.toString(), texts.containsAll(List.of("Discover", "Pop", "Hits of today", "Jazz", "Signal", "Open Road")));
        assertEquals(1, page.appState.fragmentStack.size());
        // The pager's titles tell the sections; a swipe brings the top songs, the charts' title beside them.
        ViewPager pager = ((DiscoverFragment) page.appState.getCurrentFragment()).binding.viewPager;
        assertEquals(List.of("Genres", "Top songs"), AppHost.texts(pager).subList(0, 2));
        // false turns off smooth scrolling so the page changes at once; settling lets the new
        // page's views attach, adding its Charts title.
        pager.setCurrentItem(1, false);
        host.settle();
        assertEquals(List.of("Genres", "Top songs", "Charts"), AppHost.texts(pager).subList(0, 3));
        assertTrue(AppHost.texts(pager).contains("Signal"));

        // The second start goes the same way (the first-start branch is done).
        assertTrue(PrefsHelper.getBoolean(page, "onboardingfinish", false));
        host.close();
        page = (MainPage) host.launch(null);
        assertTrue(AppHost.texts(page).contains("Hits of today"));

        // The tab picked last is the one the next start opens.
        page.findViewById(R.id.tab_library).performClick();
        host.settle();
        host.close();
        page = (MainPage) host.launch(null);
        assertEquals(MainFragmentType.FRAGMENT_MY_PLAYLISTS, page.currentFragmentType);
        assertFalse(page.appState.getCurrentFragment() instanceof DiscoverFragment);
    }

    @Test
    public void newTabLayoutStartsOnHomeAndTheHomeTabShowsTheHomePage() throws Exception {
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        // Together with the onboarding flag, this picks the layout that starts on the Home page.
        PrefsHelper.putBoolean(host.app, "newtabexp20210528", true);
        MainPage page = (MainPage) host.launch(null);

        assertTrue(page.appState.getCurrentFragment() instanceof PageFragment);
        assertTrue(AppHost.texts(page).containsAll(List.of("Playlists for you", "Morning Mix", "Focus")));

        // Away to the TV page and back through the Home tab: the loaded Home page comes back.
        page.findViewById(R.id.tab_tv).performClick();
        host.settle();
        // The TV page replaces Home, so Morning Mix is no longer visible.
        assertFalse(AppHost.texts(page).contains("Morning Mix"));
        page.findViewById(R.id.tab_home).performClick();
        host.settle();
        // Back on Home, the page already loaded comes back filled.
        assertTrue(AppHost.texts(page).contains("Morning Mix"));
    }

    @Test
    public void firstRunGoesToTheOnboardingWhosePicksBecomeMyPlaylist() throws Exception {
        // With no flags set the launcher goes to the onboarding activity, not MainPage.
        Activity first = host.launch(null);
        assertTrue(first instanceof GenreOnBoardingActivity);

        // The onboarding's last step (OnboardingFlowTest) hands its picks over to MainPage.
        ArrayList<SongItem> picks = new ArrayList<>();
        picks.add(new SongItem(new JSONObject("{\"id\":\"s13\",\"videoId\":\"vid00000013\",\"title\":\"Signal\",\"artistName\":\"Artist Three\"}")));
        Bundle extras = new Bundle();
        // The picks travel under the first_playlist key as parcelable SongItems.
        extras.putParcelableArrayList("first_playlist", picks);
        AnalyticsUtils.finishOnboarding(first, false, extras);
        // Robolectric only records started activities, so the intent finishOnboarding started is
        // taken from the application shadow and launched by hand.
        MainPage page = (MainPage) host.start(shadowOf(host.app).getNextStartedActivity());

        assertTrue(AppHost.texts(page).contains("Hits of today"));
        page.findViewById(R.id.tab_library).performClick();
        host.settle();
        // The picks show up in Library as a playlist named My Playlist.
        assertTrue(AppHost.texts(page).toString(), AppHost.texts(page).contains("My Playlist"));
    }
}
