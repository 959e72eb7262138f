/*
 * Tests the playlist chart page reached two ways: from the Playlist ranking entry behind the home
 * button, which opens the hot chart, and from a mailbox message whose JSON payload names a chart
 * page. Messages are added to MessageStore before launch so the mailbox lists them, and tapping
 * one switches the category of the page's single chartController instead of pushing another chart.
 * Chart rows are read as the on-screen texts after the Mail label, and are awaited because the
 * chart fills asynchronously.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.LeaderboardFragment;
import unnamed.LeaderboardPage;
import unnamed.MessageStore;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The playlist charts: opened from settings (hot) or by a message naming a category, one shared page. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private StandInServer server;
    private AppHost host;

    @Before
    public void serve() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        // Skips onboarding so every launch lands on MainPage.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the mailbox and taps the message (a push asking for that page). */
    private void openFromMailbox(MainPage page, String message) throws InterruptedException {
        AppHost.tap(page, "Mail");
        host.settle();
        AppHost.tap(page, message);
        host.settle();
    }

    /** The chart's rows: playlist name, then rank and plays. */
    private List<String> chart(MainPage page) {
        List<String> texts = AppHost.texts(page);
        // Rows are the texts after the first Mail label; if Mail is absent, indexOf gives -1 and
        // the whole screen is returned.
        return texts.subList(texts.indexOf("Mail") + 1, texts.size());
    }

    @Test
    public void settingsRankingShowsTheHotChartAndAMessageSwitchesTheCategory() throws Exception {
        // The payload's page key names the newest chart; the message is stored before launch so
        // the mailbox lists it.
        MessageStore.getInstance(host.app).addMessage("", "Newest playlists", 0, "{\"page\":\"leaderboard_new\"}", "lb_new");
        MainPage page = (MainPage) host.launch(null);
        // The home button opens the settings list that holds Playlist ranking.
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        AppHost.tap(page, "Playlist ranking");
        host.settle();
        assertEquals(LeaderboardPage.LEADERBOARD_PAGE_HOT, ((LeaderboardFragment) page.appState.getCurrentFragment()).category);
        assertTrue(AppHost.waitFor(() -> chart(page).equals(List.of("Night Drive", "No.1 \u00b7 1633 plays",
                "Morning Mix", "No.2 \u00b7 1110 plays", "Focus", "No.3 \u00b7 140 plays"))));

        openFromMailbox(page, "Newest playlists");
        // The same chartController instance stays current; the message only switches its category.
        assertEquals(page.chartController, page.appState.getCurrentFragment());
        // Newest order differs from hot: Focus now ranks above Morning Mix though it has fewer
        // plays, 140 against 1110.
        assertTrue(AppHost.waitFor(() -> chart(page).equals(List.of("Night Drive", "No.1 \u00b7 1633 plays",
                "Focus", "No.2 \u00b7 140 plays", "Morning Mix", "No.3 \u00b7 1110 plays"))));
    }

    @Test
    public void thePersonalChartListsTheSignedInUsersPlaylistsAndNeedsAnAccount() throws Exception {
        MessageStore.getInstance(host.app).addMessage("", "Your chart", 0, "{\"page\":\"leaderboard_mybeats\"}", "lb_mine");
        MainPage signedOut = (MainPage) host.launch(null);
        shadowOf(signedOut).clickMenuItem(android.R.id.home);
        host.settle();
        AppHost.tap(signedOut, "Playlist ranking");
        assertTrue(AppHost.shows(signedOut, "Night Drive"));
        openFromMailbox(signedOut, "Your chart");
        // The personal chart needs an account: signed out, the load fails with the try-again toast
        // and no rows.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(signedOut.getString(R.string.try_again_later))));
        assertEquals(List.of(), chart(signedOut));
        // Finishing the signed-out page lets the next launch build a fresh one with the session.
        signedOut.finish();

        String token = StandIn.signIn(server, host.app, "ann@example.com").getString("token");
        // A playlist created with the session token gives the personal chart exactly one row.
        StandIn.call(server, "createPlaylist?name=Road%20Trip&token=" + token);
        MainPage page = (MainPage) host.launch(null);
        openFromMailbox(page, "Your chart");
        assertEquals(LeaderboardPage.LEADERBOARD_PAGE_PERSONAL, page.chartController.category);
        // The new playlist ranks first with 0 plays.
        assertTrue(AppHost.shows(page, "Road Trip", "No.1 \u00b7 0 plays"));
    }
}
