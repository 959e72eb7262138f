package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.EpisodeFragment;
import unnamed.PodcastInfoFragment;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The podcasts tab: genres, a podcast's page, following it (then among the followed shows) and an episode. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    private StandInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        Screen.freshDatabase(host.app);
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    @Test
    public void followAPodcastFromItsGenreAndPlayAnEpisode() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        page.pageLayout.performClick();
        host.settle();
        assertEquals(List.of("Technology", "Tech Talk", "Fiction", "Night Stories"), Screen.rows(Screen.list(page)));

        Screen.tapRow(Screen.list(page), "Tech Talk");
        host.settle();
        assertEquals("pod_tech", ((PodcastInfoFragment) page.appState.getCurrentFragment()).podcastId);
        assertEquals(List.of("Weekly news about gadgets and software.", "Phones of the year\nStudio One", "Home servers\nStudio One"),
                Screen.rows(Screen.list(page)));
        Screen.tap(page, "Follow");
        host.settle();
        assertEquals("Tech Talk", DatabaseHelper.getInstance(page).getFollowedShows(page).get(0).toJson().optString("title"));

        Screen.tapRow(Screen.list(page), "Home servers");
        host.settle();
        assertEquals(EpisodeFragment.class, page.appState.getCurrentFragment().getClass());
        Screen.tap(page, "Play");
        Intent played = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals("https://media.example/ep_tech_1.mp3", played.getDataString());

        page.onBackPressed();
        page.onBackPressed();
        host.settle();
        Screen.tap(page, "Followed shows");
        host.settle();
        assertEquals(List.of("Followed shows | Sort manually", "Tech Talk\nStudio One"), Screen.rows(Screen.list(page)));
        Screen.tapRow(Screen.list(page), "Tech Talk");
        host.settle();
        assertEquals("pod_tech", ((PodcastInfoFragment) page.appState.getCurrentFragment()).podcastId);
    }

    @Test
    public void followedShowsAreSortedByHand() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(host.app);
        db.insertFollowedPodcast("pod_tech", "Studio One", "Tech Talk", true, "", "").blockingFirst();
        db.insertFollowedPodcast("pod_story", "Quiet Voice", "Night Stories", true, "", "").blockingFirst();
        MainPage page = (MainPage) host.launch(null);
        page.pageLayout.performClick();
        host.settle();
        Screen.tap(page, "Followed shows");
        host.settle();
        Screen.tapInRow(Screen.list(page), "Sort manually");
        host.settle();
        Screen.drag(page.appState.getCurrentFragment(), 1, 0);
        shadowOf(page).clickMenuItem(R.id.menu_reorder);
        host.settle();
        assertEquals(List.of("Followed shows | Sort manually", "Night Stories\nQuiet Voice", "Tech Talk\nStudio One"),
                Screen.rows(Screen.list(page)));
        assertEquals("Night Stories", db.getFollowedShows(page).get(0).toJson().optString("title"));
    }
}
