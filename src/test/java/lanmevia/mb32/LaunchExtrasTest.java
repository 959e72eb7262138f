/*
 * Launches MainPage with extras from push messages, the player notification, the home-screen
 * widget and in-app links, and checks what each opens or plays, both at creation and through
 * onNewIntent on the running activity. Each test gets its own server on the sample data and a host
 * with both onboarding flags set, so the launcher goes straight to MainPage. Extras that need the
 * player wait until the page binds to it; pendingWidgetPlay and pendingNotification reading false
 * after launch show that the deferred work ran. Handled extras are spent in page.launchExtras so
 * they are not acted on twice, and the shared ContinuePlayData last song is cleared after each
 * test.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.ContinuePlayData;
import unnamed.DiscoverFragment;
import unnamed.PageFragment;
import unnamed.PlaybackCoordinator;
import unnamed.PlayerNotification;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.UrlHandler;
import unnamed.WidgetAction;

/** What a launch's extras (push, notification, widget, in-app link) open on MainPage, at start and while it runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchExtrasTest {
    private final StandInServer server = StandIn.start("stubs/sample-data");
    private final AppHost host = new AppHost();

    public LaunchExtrasTest() throws Exception {
        // Set in the constructor, before any test launches: both flags take the launcher past the
        // onboarding.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
    }

    @After
    public void tearDown() {
        // The singleton outlives the test, so a last song set by the widget test would leak into
        // the next.
        ContinuePlayData.getInstance().lastSong = null;
        host.close();
        server.stop();
    }

    /**
     * songs.songs is read as a list of Objects, and each entry is cast to SongItem to collect the
     * titles in display order.
     */
    private static List<String> titles(SongFragment songs) {
        List<String> out = new ArrayList<>();
        for (Object song : songs.songs)
            out.add(((SongItem) song).getTitle());
        return out;
    }

    private static SongItem song(String id, String title) throws Exception {
        // Just the fields these tests need: an id, a videoId made from it (s1 gives vid_s1), and a
        // title.
        return new SongItem(new JSONObject().put("id", id).put("videoId", "vid_" + id).put("title", title));
    }

    @Test
    public void pushWithTabAndPlaylistOpensThePlaylistOverTheTab() throws Exception {
        // Tab 1 with a playlist: the tab's page goes to the bottom of the stack and the playlist
        // is pushed over it, giving 2.
        MainPage page = (MainPage) host.launch(new Intent().putExtra("tab", 1).putExtra("playlistId", "pl_morning")
                .putExtra("playlistName", "Morning Mix"));

        assertEquals(2, page.appState.fragmentStack.size());
        // Tab 1 is the Library page.
        assertEquals("Library", ((PageFragment) page.appState.fragmentStack.get(0)).pageName);
        SongFragment playlist = (SongFragment) page.appState.getCurrentFragment();
        assertEquals(List.of("Sunrise", "Coffee"), titles(playlist));
        assertTrue(AppHost.texts(page).containsAll(List.of("Morning Mix", "2 songs")));
        // Handled once: the tab is spent.
        assertEquals(0, page.launchExtras.getInt("tab"));
    }

    @Test
    public void aDataPayloadOpensWhatItNames() throws Exception {
        MainPage page = (MainPage) host.launch(new Intent().putExtra("data", "{\"playlistId\":\"pl_focus\",\"playlistName\":\"Focus\"}"));

        // The data extra is a JSON string with the same keys as the plain extras; pl_focus holds
        // one song.
        assertEquals(List.of("Deep Work"), titles((SongFragment) page.appState.getCurrentFragment()));
        // Once handled, data no longer holds the payload, so a later pass does not open it again.
        assertEquals("", page.launchExtras.getString("data"));
    }

    @Test
    public void widgetButtonsPlayTheLastSongOrOpenTheSearch() throws Exception {
        // Play, from a stopped app: the last played song starts once the player is bound, over the library.
        ContinuePlayData.getInstance().lastSong = song("s1", "Sunrise");
        // widgetAction is passed as the enum's ordinal, which MainPage maps back to the action.
        MainPage page = (MainPage) host.launch(new Intent().putExtra("widgetTrigger", true)
                .putExtra("widgetAction", WidgetAction.WIDGET_ACTION_RESUME_PLAY_PLAY.ordinal()));
        // Play waits for the player to bind; the flag back at false shows the deferred play ran.
        assertFalse(page.pendingWidgetPlay);
        assertEquals("Sunrise", page.playerConnection.getCurrentSong().getTitle());
        // Play leaves the start page in place, here Library.
        assertEquals("Library", ((PageFragment) page.appState.getCurrentFragment()).pageName);

        // Search, while running: the Discover tab with the search open.
        host.activities.get(host.activities.size() - 1).newIntent(new Intent(host.app, MainPage.class)
                .putExtra("widgetTrigger", true).putExtra("widgetAction", WidgetAction.WIDGET_ACTION_RESUME_PLAY_SEARCH.ordinal()));
        // newIntent on the last controller reaches the running page; search switches to Discover,
        // expands the search item and shows its drop-down.
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof DiscoverFragment);
        assertTrue(page.optionsMenu.findItem(R.id.menu_search).isActionViewExpanded());
        assertEquals(View.VISIBLE, page.searchDropDown.getVisibility());
    }

    @Test
    public void widgetPlayWithNoLastPlayedSongLeavesTheLoadedOne() throws Exception {
        // A queue is loaded straight into the coordinator's service with no last song saved, so
        // play must keep the loaded Sunrise.
        PlaybackCoordinator.getInstance().service.setQueue(new ArrayList<>(List.of(song("s1", "Sunrise"))), null, 0, 0, false, false);
        MainPage page = (MainPage) host.launch(new Intent().putExtra("widgetTrigger", true)
                .putExtra("widgetAction", WidgetAction.WIDGET_ACTION_RESUME_PLAY_PLAY.ordinal()));
        assertFalse(page.pendingWidgetPlay);
        assertEquals("Sunrise", page.playerConnection.getCurrentSong().getTitle());
    }

    @Test
    public void notificationActionsReachThePlayerAtStartAndWhileRunning() throws Exception {
        // The player service plays on while the app's screen is gone.
        ArrayList<SongItem> queue = new ArrayList<>(List.of(song("s1", "Sunrise"), song("s2", "Coffee"), song("s3", "Rain Check")));
        // Index 0 makes Sunrise current, so one next gives Coffee and a second gives Rain Check.
        PlaybackCoordinator.getInstance().service.setQueue(queue, null, 0, 0, false, false);

        // Started by the notification's "next": done once the new page is bound to the player.
        MainPage page = (MainPage) host.launch(new Intent().putExtra("notificationTrigger", true)
                .putExtra("notificationAction", PlayerNotification.ACTION_NEXT));
        // The notification action waits for the bind like the widget play; pendingNotification
        // back at false shows it ran.
        assertFalse(page.pendingNotification);
        assertEquals("Coffee", page.playerConnection.getCurrentSong().getTitle());

        // While running (onNewIntent): at once.
        host.activities.get(host.activities.size() - 1).newIntent(new Intent(host.app, MainPage.class)
                .putExtra("notificationTrigger", true).putExtra("notificationAction", PlayerNotification.ACTION_NEXT));
        // No settle is needed: on a running page the action reaches the player at once.
        assertEquals("Rain Check", page.playerConnection.getCurrentSong().getTitle());
    }

    @Test
    public void inAppLinksOpenWhatTheirQueryNamesAndWebLinksAreLeft() throws Exception {
        MainPage page = (MainPage) host.launch(null);

        // A web link is declined (false) and nothing is pushed, even though its query names a
        // playlist.
        assertFalse(new UrlHandler(page).handleUrl("https://example.com/?playlistId=pl_night"));
        assertEquals(1, page.appState.fragmentStack.size());
        // The app link's query uses the same keys as the extras; %20 decodes to the space in Night
        // Drive.
        assertTrue(new UrlHandler(page).handleUrl("app://open?tab=1&playlistId=pl_night&playlistName=Night%20Drive"));
        host.settle();
        // Night Drive's songs over the Library tab that tab=1 names.
        assertEquals(List.of("Signal", "Small Town"), titles((SongFragment) page.appState.getCurrentFragment()));
        assertEquals("Library", ((PageFragment) page.appState.fragmentStack.get(0)).pageName);
    }

    @Test
    public void aNewIntentOpensItsTabAndKeepsTheLoginStateOrRestartsAfterALogin() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        ActivityController<?> running = host.activities.get(host.activities.size() - 1);

        // Tab 6 opens the VideoContent page.
        running.newIntent(new Intent(host.app, MainPage.class).putExtra("tab", 6));
        host.settle();
        assertEquals("VideoContent", ((PageFragment) page.appState.getCurrentFragment()).pageName);
        assertTrue(AppHost.texts(page).contains("Videos"));
        // The getter defaults to true, so false shows isLogIn is stored as false, not merely
        // absent.
        assertFalse(page.launchExtras.getBoolean("isLogIn", true));
        // One without extras is handled in place, keeping the login state.
        running.newIntent(new Intent(host.app, MainPage.class));
        host.settle();
        // An intent without extras neither restarts nor finishes the page.
        assertFalse(page.isFinishing());
        assertFalse(page.launchExtras.getBoolean("isLogIn", true));

        // Back from the login banner logged in: the app restarts through the launcher with the extras.
        running.newIntent(new Intent(host.app, MainPage.class).putExtra("from", "loginBanner").putExtra("isLogIn", true));
        // Back from the login banner with isLogIn true, the page starts the launcher activity with
        // CLEAR_TOP and the extras and finishes itself, so the app restarts logged in.
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MixerBox.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isLogIn", false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
