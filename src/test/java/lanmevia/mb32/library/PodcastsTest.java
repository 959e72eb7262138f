/*
 * Tests MainPage's podcasts tab against StandInServer's sample data: browsing genres to a
 * podcast's page, following it, liking and playing an episode, and the saved-episode and
 * followed-show lists with manual reordering. It also covers the daily new-episode check.
 * restart() closes the AppHost and builds a new one over the same device data, so checks after it
 * show what was stored, not what was held in memory. Some tests seed followed shows or saved
 * episodes through DatabaseHelper before launch.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.EpisodeFragment;
import unnamed.PodcastEpisode;
import unnamed.PodcastInfoFragment;
import unnamed.PrefsHelper;
import unnamed.ReorderFragment;
import unnamed.StandIn;

/** The podcasts tab: genres, a podcast's page, following it (then among the followed shows) and an episode. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    private StandInServer server;
    /**
     * Replaced by restart(), so tearDown closes whichever host is current.
     */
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
        page.podcastTab.performClick();
        host.settle();
        // Each genre row is followed by its podcast.
        assertEquals(List.of("Technology", "Tech Talk", "Fiction", "Night Stories"), Screen.rows(Screen.list(page)));

        Screen.tapRow(Screen.list(page), "Tech Talk");
        host.settle();
        assertEquals("pod_tech", ((PodcastInfoFragment) page.appState.getCurrentFragment()).podcastId);
        // The first row is the podcast's description, then each episode with its title and author.
        assertEquals(List.of("Weekly news about gadgets and software.", "Phones of the year\nStudio One", "Home servers\nStudio One"),
                Screen.rows(Screen.list(page)));
        Screen.tap(page, "Follow");
        host.settle();
        // The follow is stored locally: Tech Talk is the first followed show.
        assertEquals("Tech Talk", DatabaseHelper.getInstance(page).getFollowedShows(page).get(0).toJson().optString("title"));
        // A guest's follow sends the podcast's id and is answered as done.
        assertTrue(server.calls.contains("followPodcast {os=android, lang=en, id=pod_tech}"));
        // No "try again later" toast, so the follow was answered as done.
        assertFalse(ShadowToast.showedToast(page.getString(R.string.try_again_later)));

        Screen.tapRow(Screen.list(page), "Home servers");
        host.settle();
        assertEquals(EpisodeFragment.class, page.appState.getCurrentFragment().getClass());
        Screen.tap(page, "Like");
        Screen.tap(page, "Play");
        // Play starts an ACTION_VIEW intent on the episode's media URL, read back from the shadow.
        Intent played = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals("https://media.example/ep_tech_1.mp3", played.getDataString());

        // Two backs leave the episode page and then the podcast page.
        page.onBackPressed();
        page.onBackPressed();
        host.settle();
        Screen.tap(page, "Followed shows");
        host.settle();
        // The first row is the list header with its sort option, then the followed show.
        assertEquals(List.of("Followed shows | Sort manually", "Tech Talk\nStudio One"), Screen.rows(Screen.list(page)));
        Screen.tapRow(Screen.list(page), "Tech Talk");
        host.settle();
        assertEquals("pod_tech", ((PodcastInfoFragment) page.appState.getCurrentFragment()).podcastId);
    }

    @Test
    public void savedEpisodesAreListedOpenedSortedByHandAndUnliked() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        page.podcastTab.performClick();
        host.settle();
        // Likes one episode of each of two podcasts, backing out to the tab's list after each.
        for (String[] liked : new String[][]{{"Tech Talk", "Home servers"}, {"Night Stories", "The lighthouse"}}) {
            Screen.tapRow(Screen.list(page), liked[0]);
            host.settle();
            Screen.tapRow(Screen.list(page), liked[1]);
            host.settle();
            Screen.tap(page, "Like");
            page.onBackPressed();
            page.onBackPressed();
            host.settle();
        }
        // After the restart the episode liked last, The lighthouse, is listed first.
        page = openSavedEpisodes(restart());
        assertEquals(List.of("Saved episodes | Sort manually", "The lighthouse\nQuiet Voice", "Home servers\nStudio One"),
                Screen.rows(Screen.list(page)));
        Screen.tapRow(Screen.list(page), "Home servers");
        host.settle();
        // The episode page shows the episode as liked.
        assertTrue(Screen.texts(page.appState.getCurrentFragment().getView()).containsAll(List.of("Home servers", "Liked")));
        page.onBackPressed();
        host.settle();

        Screen.tapInRow(Screen.list(page), "Sort manually");
        host.settle();
        // The reorder page holds both saved episodes.
        assertEquals(2, ((ReorderFragment) page.appState.getCurrentFragment()).episodes.size());
        // Moving row 1 to row 0 puts Home servers first; the menu_reorder click saves the order.
        Screen.drag(page.appState.getCurrentFragment(), 1, 0);
        shadowOf(page).clickMenuItem(R.id.menu_reorder);
        host.settle();
        List<String> sorted = List.of("Saved episodes | Sort manually", "Home servers\nStudio One", "The lighthouse\nQuiet Voice");
        assertEquals(sorted, Screen.rows(Screen.list(page)));
        // The saved order is still there after another restart.
        page = openSavedEpisodes(restart());
        assertEquals(sorted, Screen.rows(Screen.list(page)));

        // A tap on "Liked" unlikes the episode: it leaves the list and stays out after a restart.
        Screen.tapRow(Screen.list(page), "The lighthouse");
        host.settle();
        Screen.tap(page, "Liked");
        assertTrue(Screen.texts(page.appState.getCurrentFragment().getView()).contains("Like"));
        page.onBackPressed();
        host.settle();
        // subList(0, 2) keeps the header and Home servers.
        assertEquals(sorted.subList(0, 2), Screen.rows(Screen.list(page)));
        // A fresh restart's saved episodes hold only Home servers.
        assertEquals(List.of("Home servers"), episodes(restart()));
    }

    /**
     * Returns the same page, so it can wrap a restart() call.
     */
    private MainPage openSavedEpisodes(MainPage page) throws Exception {
        page.podcastTab.performClick();
        host.settle();
        Screen.tap(page, "Saved episodes");
        host.settle();
        return page;
    }

    @Test
    public void anAccountsFollowedPodcastsStayAfterARestart() throws Exception {
        StandIn.signIn(server, host.app, "fan@example.com");
        MainPage page = (MainPage) host.launch(null);
        page.podcastTab.performClick();
        host.settle();
        for (String title : List.of("Tech Talk", "Night Stories")) {
            Screen.tapRow(Screen.list(page), title);
            host.settle();
            Screen.tap(page, "Follow");
            host.settle();
            page.onBackPressed();
            host.settle();
        }
        // The server keeps the followed ids in follow order.
        assertEquals(List.of("pod_tech", "pod_story"), server.users.get("fan@example.com").get("subscribedPodcasts"));
        page = restart();
        // The settle lets the restarted page load the account's followed shows before they are
        // read.
        host.settle();
        assertEquals(List.of("Tech Talk", "Night Stories"), DatabaseHelper.getInstance(page).getFollowedShows(page).stream()
                .map(show -> show.toJson().optString("title")).collect(Collectors.toList()));
    }

    @Test
    public void theDailyCheckFlagsAShowWithANewerEpisode() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(host.app);
        // Both shows are stored as followed before the launch.
        db.insertFollowedPodcast("pod_tech", "Studio One", "Tech Talk", true, "", "").blockingFirst();
        db.insertFollowedPodcast("pod_story", "Quiet Voice", "Night Stories", true, "", "").blockingFirst();
        // The last check was between the newest episodes of Night Stories (May 1) and of Tech Talk (May 2).
        long lastCheck = Instant.parse("2024-05-01T12:00:00Z").toEpochMilli();
        // Unlike putBoolean, putLong takes the value first and the context last.
        PrefsHelper.putLong(lastCheck, "checkpodcastupdatetime", host.app);
        MainPage page = (MainPage) host.launch(null);
        page.podcastTab.performClick();
        host.settle();
        Screen.tap(page, "Followed shows");
        host.settle();
        // The bullet before Tech Talk marks the show with an episode newer than the last check.
        assertEquals(List.of("Followed shows | Sort manually", "\u2022 Tech Talk\nStudio One", "Night Stories\nQuiet Voice"),
                Screen.rows(Screen.list(page)));
        // The check moves the stored time forward and records the flagged show's id.
        assertTrue(PrefsHelper.getLong(0, "checkpodcastupdatetime", page) > lastCheck);
        assertEquals("pod_tech", PrefsHelper.getString(page, "podcastupdatedtoday", ""));
    }

    /** The app is closed and started again from the launcher (the same device data). */
    private MainPage restart() throws Exception {
        Screen.close(host);
        host = new AppHost();
        return (MainPage) host.launch(null);
    }

    /**
     * Episode names from appState.savedEpisodes; an element that is not a PodcastEpisode throws
     * ClassCastException.
     */
    private static List<String> episodes(MainPage page) {
        return ((List<?>) page.appState.savedEpisodes).stream().map(e -> ((PodcastEpisode) e).episodeName).collect(Collectors.toList());
    }

    @Test
    public void downloadedEpisodesLoadedTwiceAreListedOnce() throws Exception {
        // Inserts a saved episode with a local file path straight into the table, before launch.
        DatabaseHelper.getInstance(host.app).db.execSQL("INSERT INTO tableSavedEpisode (EPISODE_ID, TITLE, EPISODE_SOURCE, ORDERS)"
                + " VALUES ('ep_tech_1', 'Home servers', '/sdcard/ep_tech_1.mp3', 1)");
        MainPage page = (MainPage) host.launch(null);
        // Loaded twice: the second call's result has 2 entries, while appState.savedEpisodes holds
        // the episode only once.
        page.loadDownloadedEpisodes();
        assertEquals(2, page.loadDownloadedEpisodes().size());
        assertEquals(List.of("Home servers"), episodes(page));
    }

    @Test
    public void followedShowsAreSortedByHand() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(host.app);
        // Seeded as Tech Talk then Night Stories.
        db.insertFollowedPodcast("pod_tech", "Studio One", "Tech Talk", true, "", "").blockingFirst();
        db.insertFollowedPodcast("pod_story", "Quiet Voice", "Night Stories", true, "", "").blockingFirst();
        MainPage page = (MainPage) host.launch(null);
        page.podcastTab.performClick();
        host.settle();
        Screen.tap(page, "Followed shows");
        host.settle();
        Screen.tapInRow(Screen.list(page), "Sort manually");
        host.settle();
        // Moving row 1 to row 0 puts Night Stories first; the menu_reorder click saves the order.
        Screen.drag(page.appState.getCurrentFragment(), 1, 0);
        shadowOf(page).clickMenuItem(R.id.menu_reorder);
        host.settle();
        assertEquals(List.of("Followed shows | Sort manually", "Night Stories\nQuiet Voice", "Tech Talk\nStudio One"),
                Screen.rows(Screen.list(page)));
        // The new order is stored in the database as well as shown.
        assertEquals("Night Stories", db.getFollowedShows(page).get(0).toJson().optString("title"));
    }
}
