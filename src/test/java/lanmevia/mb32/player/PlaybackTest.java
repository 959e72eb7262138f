/*
 * Drives playback end to end under Robolectric. Each test starts a StandIn server over the sample
 * data, opens MainPage through AppHost and taps a song, then follows MainPage's player connection
 * to MixerBoxMusicPlayerService and on to its WindowMusicService. The window's WebView runs no
 * script, so the test plays the role of the player page by calling the JsBridge registered as
 * AndroidFunction. It then reads the player's commands back as the last javascript: URL the
 * WebView loaded. The helpers idle the main looper after acting, so work posted there has run
 * before anything is checked.
 */
package lanmevia.mb32.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.JsBridge;
import unnamed.ConfigManager;
import unnamed.DatabaseHelper;
import unnamed.PrefsHelper;
import unnamed.SleepTimer;
import unnamed.SongListItem;
import unnamed.StandIn;
import unnamed.WindowPlayerState;

/** Playback started by tapping a song in MainPage, driven through the window player's and the notification's controls. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;
    private AppHost host;
    private MainPage page;
    /**
     * service and window stay null until tapSongInPlaylist, or a test repeating its steps, has
     * filled them; pageReports, lastScript and tapNotificationButton all read them.
     */
    private MixerBoxMusicPlayerService service;
    private WindowMusicService window;

    @Before
    public void setUp() throws Exception {
        // The song titles, video ids and playlist ids asserted below all come from the sample-data
        // folder this server serves.
        server = StandIn.start("stubs/sample-data");
        // The config is stored before AppHost is built, so it is in place from the first launch.
        ConfigManager.setConfig(RuntimeEnvironment.getApplication(), new JSONObject("{\"isSearchLyricsEnabled\":true}"));
        host = new AppHost();
        // Both onboarding flags are set before any launch, so every launch below starts with
        // onboarding already finished.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the playlist as a link to it does, then taps the song's row in the playlist page. */
    private void tapSongInPlaylist(String playlistId, String title) throws Exception {
        // The intent carries the same extras a link to the playlist carries; launch returns the
        // started activity, which is cast to MainPage.
        page = (MainPage) host.launch(new Intent().putExtra("tab", 1).putExtra("playlistId", playlistId).putExtra("play", -1));
        // SongFragment is found by type among the attached fragments and the last match wins; if
        // none is attached, the read of songListView below throws a NullPointerException.
        SongFragment songs = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof SongFragment)
                songs = (SongFragment) f;
        ListView list = songs.songListView;
        // Every row whose title matches is clicked, so a title listed twice gets two clicks; rows
        // that are not SongListItem are passed over.
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // getView(i, null, list) builds a fresh row view for the click, which reaches the
            // list's item click listener the way a real tap does.
            if (row instanceof SongListItem && ((SongListItem) row).getSongItem().getTitle().equals(title))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        }
        // The service and its window are read only after settle, once the click has been handled.
        host.settle();
        service = page.playerConnection.service;
        // The window service is reached through the music service's windowPlayerHolder and kept in
        // a field for the helpers.
        window = service.windowPlayerHolder.windowService;
    }

    /** The player page in the window's WebView reports back as the real page does. */
    private JsBridge pageReports() {
        // Calling this bridge's methods has the same effect as the player page calling them from
        // its script.
        return (JsBridge) shadowOf(window.webView).getJavascriptInterface("AndroidFunction");
    }

    private void pageState(int state) {
        pageReports().onStateChange(state);
        // Idling here lets the test's next check see what the state change caused.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        // Idles first so any script still queued on the main looper has been loaded. Only the last
        // loaded URL comes back, so two commands in a row show only the second.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(window.webView).getLastLoadedUrl();
    }

    private Notification playerNotification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null once the notification has been cancelled, which the check after the close
        // button relies on.
        return shadowOf(manager).getNotification(unnamed.PlayerNotification.ID);
    }

    /** Taps a button of the player notification: Android starts the music service with the button's intent. */
    private void tapNotificationButton(String label) {
        // Actions are matched by their label as the app's string resources give it; an unknown
        // label taps nothing.
        for (Notification.Action action : playerNotification().actions)
            if (action.title.toString().equals(label)) {
                assertTrue(shadowOf(action.actionIntent).isServiceIntent());
                // The PendingIntent is not delivered by Robolectric, so its saved intent is handed
                // to onStartCommand directly, as Android would when starting the service.
                service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
            }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedSongPlaysAndTheControlsDriveThePlayer() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        assertEquals("Coffee", service.getCurrentSong().getTitle());

        pageReports().onPlayerReady();
        // On ready, the window loads the current song: Coffee's video id, starting at second 0.
        assertEquals("javascript:loadVideoById('vid00000002', 0)", lastScript());
        // Reporting state 1 is what makes isPlaying() true and puts up the notification checked
        // next.
        pageState(1);
        assertTrue(service.isPlaying());
        Notification shown = playerNotification();
        assertEquals("Coffee", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("playback", shown.getChannelId());
        // Tapping the notification body starts the activity class named here.
        assertEquals("lanmevia.mb32.MixerBox", shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // pause and play again with the window player's button
        window.playButton.performClick();
        // The one play button toggles: while playing it sends pauseVideo, and once the page
        // reports state 2 the next click sends playVideo.
        assertEquals("javascript:pauseVideo()", lastScript());
        pageState(2);
        window.playButton.performClick();
        assertEquals("javascript:playVideo()", lastScript());
        pageState(1);

        // next and previous from the notification (the queue is the playlist and wraps around)
        tapNotificationButton(host.app.getString(R.string.player_next));
        // The queue is Sunrise then Coffee, as the now-playing list test shows, so next from
        // Coffee, the last song, wraps round to Sunrise.
        assertEquals("Sunrise", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000001', 0)", lastScript());
        // Previous from Sunrise, the first song, wraps back to Coffee.
        tapNotificationButton(host.app.getString(R.string.player_previous));
        assertEquals("Coffee", service.getCurrentSong().getTitle());
        pageState(1);
        tapNotificationButton(host.app.getString(R.string.player_pause));
        assertEquals("javascript:pauseVideo()", lastScript());

        // the user drags the seek bar to 1:00
        SeekBar.OnSeekBarChangeListener seek = shadowOf(window.seekBar).getOnSeekBarChangeListener();
        // The listener is driven by hand in the order a drag produces: start, then the progress
        // change, then stop. Progress 60 comes out as seekTo(60).
        seek.onStartTrackingTouch(window.seekBar);
        window.seekBar.setProgress(60);
        seek.onStopTrackingTouch(window.seekBar);
        assertEquals("javascript:seekTo(60)", lastScript());

        // with repeat on, a song that ends plays again; with it off, the next one follows
        window.repeatButton.performClick();
        // With repeat on, state 0 reloads Coffee's own video id from second 0 rather than
        // advancing.
        pageState(0);
        assertEquals("Coffee", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000002', 0)", lastScript());
        // The second click turns repeat off, so the same state 0 now moves from Coffee on to
        // Sunrise.
        window.repeatButton.performClick();
        pageState(0);
        assertEquals("Sunrise", service.getCurrentSong().getTitle());

        // shuffle is a switch the next song follows
        window.shuffleButton.performClick();
        // The button's tag holds the shuffle flag; two clicks turn it on and back off.
        assertEquals(Boolean.TRUE, window.shuffleButton.getTag());
        window.shuffleButton.performClick();
        assertEquals(Boolean.FALSE, window.shuffleButton.getTag());

        tapNotificationButton(host.app.getString(R.string.player_close));
        // After close, the notification manager no longer holds the player notification.
        assertEquals(null, playerNotification());
    }

    @Test
    public void songTappedOnTheTvTabPlaysAsAQueueOfItsOwn() throws Exception {
        // A null intent opens MainPage with no tab or playlist extras.
        page = (MainPage) host.launch(null);
        page.findViewById(R.id.tab_tv).performClick();
        host.settle();
        ArrayList<View> cells = new ArrayList<>();
        // Finds every view whose text contains Signal; the click goes to the parent of the first
        // match.
        page.getWindow().getDecorView().findViewsWithText(cells, "Signal", View.FIND_VIEWS_WITH_TEXT);
        ((View) cells.get(0).getParent()).performClick();
        host.settle();
        service = page.playerConnection.service;
        window = service.windowPlayerHolder.windowService;
        pageReports().onPlayerReady();
        // The TV song loads its own video id, one not in the morning playlist.
        assertEquals("javascript:loadVideoById('vid00000013', 0)", lastScript());
        // Next on a queue holding only the tapped song leaves Signal as the current song.
        window.extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_next).performClick();
        assertEquals("Signal", service.getCurrentSong().getTitle());
    }

    @Test
    public void nowPlayingListShowsTheQueueAndPlaysTheTappedSong() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        pageReports().onPlayerReady();
        RecyclerView list = window.currentSongList.getRecyclerView();
        // A RecyclerView creates no child rows until it is measured and laid out, so it is given
        // an exact 800x800 box before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        // Two rows: the whole pl_morning queue, with Sunrise first.
        assertEquals(2, list.getChildCount());
        TextView sunrise = (TextView) list.getChildAt(0);
        assertEquals("Sunrise", sunrise.getText().toString());
        int highlight = host.app.getResources().getColor(R.color.blue);
        // Row 1 is Coffee, the playing song, and is drawn in the blue highlight color.
        assertEquals(highlight, ((TextView) list.getChildAt(1)).getCurrentTextColor());

        sunrise.performClick();
        assertEquals("Sunrise", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000001', 0)", lastScript());
        // Laid out again so the rows rebind and the highlight moves to Sunrise in row 0.
        list.layout(0, 0, 800, 800);
        assertEquals(highlight, ((TextView) list.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void songsThatFailAreSkippedUntilEveryOneHasFailed() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        pageReports().onPlayerReady();
        // An error on Coffee makes the player skip to the next song, Sunrise, and load its video.
        pageReports().onError(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunrise", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000001', 0)", lastScript());
        // A second error, now on Sunrise, leaves both songs failed: Sunrise stays current and the
        // last script is still the one from the first skip, so no new video was loaded.
        pageReports().onError(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunrise", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000001', 0)", lastScript());
    }

    @Test
    public void lyricsButtonSearchesTheSongsLyricsInTheBrowser() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        // The section shows because setUp turned isSearchLyricsEnabled on.
        assertEquals(View.VISIBLE, window.lyricsSection.getVisibility());
        window.lyricsSearchButton.performClick();
        Intent browser = shadowOf(host.app).getNextStartedActivity();
        // The browser intent carries the song title, Coffee, as the search query.
        assertEquals("googlechrome://navigate?url=https://www.google.com/search?q=Coffee", browser.getDataString());
        // Opening the search also records that the browser-tab onboarding was shown.
        assertTrue(PrefsHelper.getBoolean(host.app, "showbrowsertabonboarding", false));
    }

    @Test
    public void sleepTimerChosenInThePlayerStopsPlaybackWhenItFires() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        pageReports().onPlayerReady();
        pageState(1);
        window.alarmButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 15 minutes
        // Picking the first entry of the timer menu enqueues unique work under
        // SleepTimer.WORK_NAME.
        WorkInfo scheduled = sleepTimerWork();
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());

        // WorkManager runs the scheduled worker when its delay is over (its clock is the wall clock, so the test runs it)
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(host.app)
                .getWorkDatabase().workSpecDao().getWorkSpec(scheduled.getId().toString())).get();
        // The WorkSpec was read on its own executor thread, since WorkManager's Room database
        // refuses queries on the main thread. The chosen 15 minutes appear as an initial delay of
        // 900000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(15), spec.initialDelay);
        // The default factory builds the worker class named in the spec, and Runnable::run as the
        // task executor runs its work on the calling thread, so the 15 minutes never have to pass.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(host.app, spec.workerClassName,
                new WorkerParameters(scheduled.getId(), Data.EMPTY, new ArrayList<>(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        assertTrue(worker.startWork().get() instanceof ListenableWorker.Result.Success);
        // When the worker fires it pauses the player page.
        assertEquals("javascript:pauseVideo()", lastScript());

        // "off" cancels a timer that is set
        window.alarmButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 30 minutes
        // The last entry of the timer menu is off; choosing it while the 30-minute timer is set
        // must cancel that work.
        window.alarmButton.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, menu.getListView().getCount() - 1, 0);
        // The state is polled with StandIn.await rather than read once.
        StandIn.await(() -> sleepTimerWork().getState() == WorkInfo.State.CANCELLED);
    }

    /**
     * getWorkInfosForUniqueWork returns a future, and its last entry is taken as the newest work.
     * With no entries, get(-1) throws inside the try and surfaces as an AssertionError, just as a
     * failed future does.
     */
    private WorkInfo sleepTimerWork() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork(SleepTimer.WORK_NAME).get();
            return infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void leavingTheAppWhilePlayingEntersPictureInPicture() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        pageReports().onPlayerReady();
        pageState(1);
        // userLeaving on the newest activity controller is what pressing Home gives the activity
        // while the song plays.
        host.activities.get(host.activities.size() - 1).userLeaving();
        assertTrue(page.isInPictureInPictureMode());
        // The mode-change callback is called by hand, and the service's isInPictureInPicture flag
        // follows it.
        page.onPictureInPictureModeChanged(true, page.getResources().getConfiguration());
        assertTrue(service.isInPictureInPicture);
    }

    @Test
    public void enlargedWindowShowsTheSongsTitleAndControls() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        // enlargePlayerDefault sets mainWindowParams to the enlarged size. The root is measured
        // and laid out at exactly that size, so a zero height below would mean that control is
        // hidden or squeezed out.
        window.enlargePlayerDefault();
        window.windowRoot.measure(View.MeasureSpec.makeMeasureSpec(window.mainWindowParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.mainWindowParams.height, View.MeasureSpec.EXACTLY));
        window.windowRoot.layout(0, 0, window.mainWindowParams.width, window.mainWindowParams.height);
        assertTrue(window.videoNameText.getHeight() > 0);
        assertTrue(window.seekBar.getHeight() > 0);
        assertTrue(window.playButton.getHeight() > 0);
        assertTrue(window.addSongButton.getHeight() > 0);
    }

    @Test
    public void overlayPermissionGrantedInTheSystemSettingsLetsThePlayerPlayOnAfterTheAppIsLeft() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        pageReports().onPlayerReady();
        pageState(1);
        // Without the overlay permission, the window shows its permission hint while playing.
        assertEquals(View.VISIBLE, window.permissionHintView.getVisibility());
        ActivityController<?> main = host.activities.get(host.activities.size() - 1);
        main.pause(); // the user allows display over other apps in the system settings and comes back
        ShadowSettings.setCanDrawOverlays(true);
        main.resume();
        // After resume, the page reports playing again before the hint is checked.
        pageState(1);
        assertEquals(View.GONE, window.permissionHintView.getVisibility());
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE));
        // Once the permission is granted, the back detector view is added to the window manager.
        assertTrue(windows.getViews().contains(window.backDetectorView));

        main.pause().stop();
        // Stopping the activity hides the window player, while the service stays in the foreground
        // with the player notification and keeps playing.
        assertEquals(WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal(), window.playerState);
        assertEquals(unnamed.PlayerNotification.ID, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void addButtonOffersThePlaylistsToAddThePlayingSongTo() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        // The add button opens the playlist picker, and the idle lets it appear before it is read.
        window.addSongButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.add_to_playlist), shadowOf(picker).getTitle());
        // The picker's last entry starts a new playlist, and the positive button of the dialog
        // that follows confirms it.
        picker.getListView().performItemClick(null, picker.getListView().getCount() - 1, 0); // a new playlist
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new playlist shows up in appState.playlists later, so it is polled for.
        StandIn.await(() -> !page.appState.playlists.isEmpty());
        String created = ((PlaylistItem) page.appState.playlists.get(0)).id;
        // The first stored song of the created playlist is the one that was playing.
        assertEquals("Coffee", DatabaseHelper.getInstance(host.app).loadPlaylist(created).blockingFirst().get(0).getTitle());
    }

    @Test
    public void relatedPageListsWhatGoesWithThePlayingSongAndItsRowsPlayThem() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        // The related rows arrive from the server after the tap, so the test waits until the list
        // has any.
        StandIn.await(() -> window.exploreList.getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < window.exploreList.getCount(); i++)
            rows.add(window.exploreList.getItemAtPosition(i).toString());
        // Each row's toString is the name it shows, in the order the list holds them.
        assertEquals(List.of("Artist Two", "Late Bus", "Rain Check", "Morning Mix"), rows);
        assertEquals("Coffee by Artist Two, played 740 times", window.songDescriptionText.getText().toString());

        // Clicking row 1, Late Bus, plays it in place of Coffee.
        window.exploreList.performItemClick(null, 1, 1);
        host.settle();
        assertEquals("Late Bus", service.getCurrentSong().getTitle());
    }
}
