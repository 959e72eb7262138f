package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.ConfigManager;
import unnamed.DjPageFragment;
import unnamed.FaqFragment;
import unnamed.LeaderboardFragment;
import unnamed.LeaderboardPage;
import unnamed.MessageStore;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.VectorFragment;
import unnamed.WebFragment;

/** The other tabs and pages, each opened as a user opens it, showing the stand-in's or the device's content. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private AppHost host;
    private File data;

    /** The stand-in with the sample data, its sysinfo carrying this remote config (also stored as the device's). */
    private void serve(JSONObject config) throws Exception {
        data = temp.newFolder();
        for (File f : new File("stubs/sample-data").listFiles())
            if (f.isFile())
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        JSONObject sysinfo = new JSONObject(new String(Files.readAllBytes(new File(data, "sysinfo.json").toPath())));
        Files.write(new File(data, "sysinfo.json").toPath(), sysinfo.put("config", config).toString().getBytes());
        server = StandIn.start(data.getPath());
        host = new AppHost();
        ConfigManager.setConfig(host.app, config);
    }

    /**
     * The host is null until serve() runs, so a custom config must be served before this is
     * called.
     */
    private MainPage launch(boolean homeTabLayout) throws Exception {
        if (host == null)
            serve(new JSONObject());
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        // The flag chooses between the two tab layouts; tests that need the music-and-show tab or
        // the home playlists pass true.
        PrefsHelper.putBoolean(host.app, "newtabexp20210528", homeTabLayout);
        return (MainPage) host.launch(null);
    }

    private void tap(MainPage page, int tab) throws InterruptedException {
        page.findViewById(tab).performClick();
        host.settle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void discoverTabShowsItsSectionsAndAGenreCellOpensThatGenre() throws Exception {
        MainPage page = launch(false);
        tap(page, R.id.tab_discover);
        assertTrue(AppHost.shows(page, "Pop", "Rock", "Jazz", "Signal"));

        AppHost.tap(page, "Pop");
        host.settle();
        VectorFragment genre = (VectorFragment) page.appState.getCurrentFragment();
        assertEquals("g_pop", genre.vectorId);
        assertTrue(AppHost.shows(page, "Open Road", "Coffee"));
        assertFalse(AppHost.texts(page).contains("Signal"));
    }

    @Test
    public void aLoadedDiscoverPageIsAskedForAgainOnlyWhenADayOld() throws Exception {
        MainPage page = launch(false);
        tap(page, R.id.tab_discover);
        File genres = new File(data, "genres.json");
        // Rewrites the served genres after the first load, turning "Jazz" into "Soul", so a new
        // fetch can be told apart from the cached page.
        Files.write(genres.toPath(), new String(Files.readAllBytes(genres.toPath())).replace("\"Jazz\"", "\"Soul\"").getBytes());
        long now = Calendar.getInstance().getTimeInMillis();
        // A load 23 hours old is still used, so "Jazz" stays. At 25 hours the page is fetched
        // again and "Soul" replaces it, which puts the threshold between those two ages.
        PrefsHelper.putLong(page, "lastupdatediscover", now - 23 * 3600 * 1000L);
        tap(page, R.id.tab_tv);
        tap(page, R.id.tab_discover);
        assertTrue(AppHost.shows(page, "Jazz"));

        PrefsHelper.putLong(page, "lastupdatediscover", now - 25 * 3600 * 1000L);
        tap(page, R.id.tab_tv);
        tap(page, R.id.tab_discover);
        assertTrue(AppHost.shows(page, "Soul"));
        assertFalse(AppHost.texts(page).contains("Jazz"));
    }

    @Test
    public void musicAndShowTabShowsItsPageAndAnArtistCellOpensThatArtist() throws Exception {
        MainPage page = launch(true);
        tap(page, R.id.tab_music_show);
        assertTrue(AppHost.shows(page, "Artists", "Artist Three", "Artist One"));

        AppHost.tap(page, "Artist Three");
        host.settle();
        assertEquals("a3", ((VectorFragment) page.appState.getCurrentFragment()).vectorId);
        assertTrue(AppHost.shows(page, "Signal", "Long Night"));
        assertFalse(AppHost.texts(page).contains("Sunrise"));
    }

    @Test
    public void tvSponsorAndNewsFeedTabsShowTheirPages() throws Exception {
        MainPage page = launch(false);
        tap(page, R.id.tab_tv);
        assertTrue(AppHost.shows(page, "Videos", "Signal", "Open Road"));
        tap(page, R.id.tab_sponsor);
        assertTrue(AppHost.shows(page, "Featured", "Night Drive"));
        // The tabs replace each other's content, so the TV page's "Videos" heading must be gone
        // once the sponsor tab shows.
        assertFalse(AppHost.texts(page).contains("Videos"));
        tap(page, R.id.tab_extra2);
        assertTrue(AppHost.shows(page, "Songs for you", "Signal"));
    }

    @Test
    public void theConfiguredWebTabOpensItsPage() throws Exception {
        // The config enables the web tab with a name and a URL. The tab must be visible, and
        // tapping its label must load that URL in the WebFragment's web view.
        serve(new JSONObject().put("showWebTab", new JSONObject().put("enable", true).put("tabName", "Radio")
                .put("url", "https://web.example/radio")));
        MainPage page = launch(false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_web).getVisibility());
        AppHost.tap(page, "Radio");
        host.settle();
        WebFragment web = (WebFragment) page.appState.getCurrentFragment();
        assertEquals("https://web.example/radio", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void feedTabShowsTheSignedInUsersFeed() throws Exception {
        serve(new JSONObject().put("showSocialFeedTab", true));
        String token = StandIn.signIn(server, host.app, "ann@example.com").getString("token");
        StandIn.call(server, "createPlaylist?name=Road%20Trip&token=" + token);
        MainPage page = launch(false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_social).getVisibility());
        tap(page, R.id.tab_social);
        assertTrue(AppHost.shows(page, "Playlists", "Road Trip", "0 songs"));
    }

    @Test
    public void aPlaylistsOwnerOpensTheOwnersPage() throws Exception {
        MainPage page = launch(true);
        assertTrue(AppHost.shows(page, "Morning Mix"));
        AppHost.tap(page, "Morning Mix");
        assertTrue(AppHost.shows(page, "2 songs"));
        // The header's sub-info line opens the playlist owner's page, whose id must be u_editor.
        page.findViewById(R.id.tv_header_playlist_subinfo).performClick();
        host.settle();
        assertEquals("u_editor", ((DjPageFragment) page.appState.getCurrentFragment()).djId);
        assertTrue(AppHost.shows(page, "Editors", "Morning Mix", "Focus"));
    }

    @Test
    public void settingsHelpRowsOpenTheFaqPage() throws Exception {
        MainPage page = launch(false);
        // The FAQ URL preference is written before settings open, and the help row must load
        // exactly that URL.
        PrefsHelper.putString(page, "faqurl", "https://help.example/faq");
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        AppHost.tap(page, "Report a problem");
        host.settle();
        FaqFragment faq = (FaqFragment) page.appState.getCurrentFragment();
        assertEquals("https://help.example/faq", shadowOf(faq.webView).getLastLoadedUrl());
    }

    @Test
    public void mailboxListsTheStoredMessagesAndOneOpensWhatItNames() throws Exception {
        serve(new JSONObject());
        // Stores a message whose payload names the new-charts page and sets one unread message.
        // Opening the mailbox must reset the count to 0, and tapping the message must open the
        // leaderboard at its new category.
        MessageStore.getInstance(host.app).addMessage("", "New charts are out", 0, "{\"page\":\"leaderboard_new\"}", "n1");
        PrefsHelper.putInt(1, host.app, "unreadmessagenum");
        MainPage page = launch(false);
        AppHost.tap(page, "Mail");
        host.settle();
        assertTrue(AppHost.shows(page, "New charts are out"));
        assertEquals(0, PrefsHelper.getInt(-1, host.app, "unreadmessagenum"));

        AppHost.tap(page, "New charts are out");
        host.settle();
        LeaderboardFragment charts = (LeaderboardFragment) page.appState.getCurrentFragment();
        assertEquals(LeaderboardPage.LEADERBOARD_PAGE_NEW, charts.category);
        assertTrue(AppHost.shows(page, "Night Drive", "Focus", "Morning Mix"));
    }
}
