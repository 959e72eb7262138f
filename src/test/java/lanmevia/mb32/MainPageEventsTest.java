package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.account.EmailLoginActivity;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.ActionEvent;
import unnamed.AddItemEvent;
import unnamed.AppEvent;
import unnamed.ClearCacheEvent;
import unnamed.ConfigManager;
import unnamed.DiscoverFragment;
import unnamed.FindMissingSongsFragment;
import unnamed.FragmentTriggerEvent;
import unnamed.LayoutEvent;
import unnamed.MailBoxFragment;
import unnamed.Mp3Player;
import unnamed.PageFragment;
import unnamed.PlayerConnection;
import unnamed.PlaylistPlayEvent;
import unnamed.PopInfoEvent;
import unnamed.PreferencesFragment;
import unnamed.PrefsHelper;
import unnamed.SongListEvent;
import unnamed.StandIn;

/** The commands other parts of the app post on the event bus to MainPage, and what each does. */
@RunWith(RobolectricTestRunner.class)
public class MainPageEventsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server, host
     * and launched page from these initialisers and the constructor.
     */
    private final StandInServer server = StandIn.start("stubs/sample-data");
    private final AppHost host = new AppHost();
    private final MainPage page;

    /**
     * The onboarding flag must be written before launch; without it the launch leads into the
     * onboarding, and the cast to MainPage would not hold.
     */
    public MainPageEventsTest() throws Exception {
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        page = (MainPage) host.launch(null);
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    /**
     * Posting alone only queues the handlers' work on the main looper; settling afterwards makes
     * the next assertion see its result.
     */
    private void post(Object event) throws InterruptedException {
        EventBus.getDefault().post(event);
        host.settle();
    }

    @Test
    public void appEventCodes() throws Exception {
        // After code 17 the search menu item's action view must be expanded.
        post(new AppEvent(17));
        assertTrue(page.optionsMenu.findItem(R.id.menu_search).isActionViewExpanded());

        // Opens the mailbox first, so code 21 is seen switching away from a different page to
        // Discover.
        post(new FragmentTriggerEvent(8, ""));
        assertTrue(page.appState.getCurrentFragment() instanceof MailBoxFragment);
        post(new AppEvent(21));
        assertTrue(page.appState.getCurrentFragment() instanceof DiscoverFragment);

        // Code 28 must hide the ad banner and 27 show it again; this order makes both changes
        // visible.
        post(new AppEvent(28));
        assertEquals(View.GONE, page.adBannerLayout.getVisibility());
        post(new AppEvent(27));
        assertEquals(View.VISIBLE, page.adBannerLayout.getVisibility());

        // Code 39 must show a progress dialog with the "Please wait" text that the user cannot
        // cancel.
        post(new AppEvent(39));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(AppHost.texts(progress.getWindow().getDecorView()).contains("Please wait"));
        assertFalse(shadowOf(progress).isCancelable());
    }

    @Test
    public void fragmentTriggersOpenTheirPages() throws Exception {
        // Trigger 1 opens preferences and trigger 5 pushes the missing-songs page. That gives a
        // stack of 3: the start page plus the two pushed pages. Trigger 4 then lands on Library
        // with a single entry, so it resets the stack rather than pushing.
        post(new FragmentTriggerEvent(1, ""));
        assertTrue(page.appState.getCurrentFragment() instanceof PreferencesFragment);
        post(new FragmentTriggerEvent(5, ""));
        assertTrue(page.appState.getCurrentFragment() instanceof FindMissingSongsFragment);
        assertEquals(3, page.appState.fragmentStack.size());
        post(new FragmentTriggerEvent(4, ""));
        assertEquals("Library", ((PageFragment) page.appState.getCurrentFragment()).pageName);
        assertEquals(1, page.appState.fragmentStack.size());

        // 104: the app restarts through the launcher with the event's data.
        FragmentTriggerEvent restart = new FragmentTriggerEvent(104, "");
        // The data field is set after construction; the launcher intent must carry exactly this
        // string as its "data" extra.
        restart.data = "{\"playlistId\":\"pl_focus\"}";
        post(restart);
        Intent toLauncher = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MixerBox.class.getName(), toLauncher.getComponent().getClassName());
        assertEquals(restart.data, toLauncher.getStringExtra("data"));
        // Having started the launcher, the page finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void layoutSongListPopInfoAndCacheEvents() throws Exception {
        // Code 2 shows the status progress. Code 1 with false hides it and shows the text in the
        // normal status line. Code 1 with true hides that line and puts the text in the highlight
        // view.
        post(new LayoutEvent(2, false, ""));
        assertEquals(View.VISIBLE, page.binding.statusProgress.getVisibility());
        post(new LayoutEvent(1, false, "Synced 3 playlists"));
        assertEquals(View.GONE, page.binding.statusProgress.getVisibility());
        assertEquals("Synced 3 playlists", page.binding.statusText.getText().toString());
        assertEquals(View.VISIBLE, page.binding.statusText.getVisibility());
        post(new LayoutEvent(1, true, "Sync failed"));
        assertEquals(View.GONE, page.binding.statusText.getVisibility());
        assertEquals("Sync failed", page.binding.statusHighlightText.getText().toString());

        // Counting first makes the check hold however many liked songs the sample data already
        // loaded.
        int liked = page.likedSongs.size();
        SongItem song = new SongItem(new JSONObject("{\"id\":\"s1\",\"videoId\":\"vid00000001\",\"title\":\"Sunrise\"}"));
        post(new SongListEvent(List.of(song)));
        assertEquals(liked + 1, page.likedSongs.size());
        assertTrue(page.likedSongs.contains(song));

        // A pop-info message shows for its duration.
        EventBus.getDefault().post(new PopInfoEvent("Added to My Playlist", 2000));
        assertTrue(page.popInfoView.isShowing);
        assertTrue(AppHost.texts(page.popInfoView).contains("Added to My Playlist"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(page.popInfoView.isShowing);

        post(new AddItemEvent(song));
        assertTrue(page.appState.addedItems.contains(song));
        // A marker item makes the clear observable; the clear finishes asynchronously, hence the
        // polling await instead of settle.
        page.appState.cachedItems.add("cached");
        EventBus.getDefault().post(new ClearCacheEvent());
        StandIn.await(() -> page.appState.cachedItems.isEmpty());
    }

    @Test
    public void aPlaylistPlayEventPlaysThePickedDeviceSongThroughTheMp3Player() throws Exception {
        // Each song carries a content URI, and ShadowMediaPlayer gets a 200000 ms media info for
        // that URI, so the player has something to prepare under Robolectric.
        ArrayList<SongItem> songs = new ArrayList<>();
        for (String title : new String[]{"Sunrise", "Coffee", "Deep Work"}) {
            songs.add(new SongItem(new JSONObject().put("id", title).put("uri", "content://media/" + title).put("title", title)));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.parse("content://media/" + title)), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // Index 1 picks the second song, "Coffee". It must be current both in the connection and
        // in the service's Mp3Player, and the playlist's id must be stored as the last played one.
        post(new PlaylistPlayEvent(1, 0, songs, new PlaylistItem("pl_local", "Road trip", "", "", "3", "", false, false), false));

        assertEquals("Coffee", page.playerConnection.getCurrentSong().getTitle());
        assertEquals("Coffee", ((Mp3Player) page.playerConnection.service.getCurrentPlayer()).song.getTitle());
        assertEquals("pl_local", PrefsHelper.getString(page, "lastplayedplaylistid", null));
    }

    @Test
    public void theLoggedOutLoginBannerLogsInWithTheAccountAnotherAppSynced() throws Exception {
        // The config enables the stuck top login banner. Its content object is empty, and the
        // asserts expect the app's own title, text and button strings.
        ConfigManager.setConfig(page, new JSONObject().put("acpsv2Enable", true).put("shouldUseStuckTopLoginBanner", true)
                .put("loginBannerContent", new JSONObject()));
        // An openApp action whose bannerType is notLoginBanner must show the banner.
        post(new ActionEvent("openApp", new JSONObject().put("bannerType", "notLoginBanner")));
        assertTrue(page.binding.stuckTopLoginBanner.isShown());
        assertEquals(List.of(page.getString(R.string.dialog_ask_login_title), page.getString(R.string.dialog_ask_login_context),
                page.getString(R.string.settings_btn_login)), AppHost.texts(page.binding.stuckTopLoginBanner));
        // No synced account: the login screen opens.
        page.binding.stuckTopLoginBannerButton.performClick();
        host.settle();
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Another of the maker's apps signed in and synced its account with the token.
        String requestId = StandIn.call(server, "emailLogin?email=dan@example.com").getJSONObject("emailAuthModel").getString("requestId");
        String token = StandIn.call(server, "verifyEmailLogin?requestId=" + requestId + "&code=" + server.loginCodes.get(requestId)[1]).getString("token");
        // The account is added to the shadow AccountManager with the token under the user-data key
        // "token". The second click reads it and logs in asynchronously, so the test awaits the
        // islogin preference before checking the stored token and email.
        Account account = new Account("dan@example.com", "com.synelix.mbid");
        shadowOf(AccountManager.get(page)).addAccount(account);
        AccountManager.get(page).setUserData(account, "token", token);
        page.binding.stuckTopLoginBannerButton.performClick();
        StandIn.await(() -> PrefsHelper.getBoolean(page, "islogin", false));
        assertEquals(token, PrefsHelper.getString(page, "logintoken", ""));
        assertEquals("dan@example.com", PrefsHelper.getString(page, "useremail", ""));
    }

    @Test
    public void actionEventsShowTheReviewPromptAndThePlayerCard() throws Exception {
        post(new ActionEvent("ReviewDialog", new JSONObject().put("promptTime", "onResume")));
        Dialog review = ShadowDialog.getLatestDialog();
        assertNotNull(review);
        assertTrue(review.isShowing());

        // Marked hidden first, so the show action's effect is visible.
        page.continuePlayCard.hidden = true;
        post(new ActionEvent("playerControllerShow", new JSONObject()));
        assertFalse(page.continuePlayCard.hidden);
        post(new ActionEvent("playerControllerHide", new JSONObject()));
        assertTrue(page.continuePlayCard.hidden);

        // Play-with-show once the player connection is gone: kept pending for the next one.
        PlayerConnection connection = page.playerConnection;
        page.playerConnection = null;
        page.pausedOnHide = true;
        page.onEvent(new ActionEvent("playerPlayWithShow", new JSONObject()));
        assertTrue(page.pausedOnHide);
        page.playerConnection = connection;
    }
}
