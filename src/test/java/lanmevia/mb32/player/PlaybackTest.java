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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.JsBridge;
import unnamed.PrefsHelper;
import unnamed.SongListItem;
import unnamed.StandIn;

/** Playback started by tapping a song in MainPage, driven through the window player's and the notification's controls. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private StandInServer server;
    private AppHost host;
    private MainPage page;
    private MixerBoxMusicPlayerService service;
    private WindowMusicService window;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the playlist as a link to it does, then taps the song's row in the playlist page. */
    private void tapSongInPlaylist(String playlistId, String title) throws Exception {
        page = (MainPage) host.launch(new Intent().putExtra("tab", 1).putExtra("playlistId", playlistId).putExtra("play", -1));
        SongFragment songs = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof SongFragment)
                songs = (SongFragment) f;
        ListView list = songs.songListView;
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof SongListItem && ((SongListItem) row).getSongItem().getTitle().equals(title))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        }
        host.settle();
        service = page.playerConnection.service;
        window = service.windowPlayerHolder.windowService;
    }

    /** The player page in the window's WebView reports back as the real page does. */
    private JsBridge pageReports() {
        return (JsBridge) shadowOf(window.webView).getJavascriptInterface("AndroidFunction");
    }

    private void pageState(int state) {
        pageReports().onStateChange(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(window.webView).getLastLoadedUrl();
    }

    private Notification playerNotification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(unnamed.PlayerNotification.ID);
    }

    /** Taps a button of the player notification: Android starts the music service with the button's intent. */
    private void tapNotificationButton(String label) {
        for (Notification.Action action : playerNotification().actions)
            if (action.title.toString().equals(label)) {
                assertTrue(shadowOf(action.actionIntent).isServiceIntent());
                service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
            }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedSongPlaysAndTheControlsDriveThePlayer() throws Exception {
        tapSongInPlaylist("pl_morning", "Coffee");
        assertEquals("Coffee", service.getCurrentSong().getTitle());

        pageReports().onPlayerReady();
        assertEquals("javascript:loadVideoById('vid00000002', 0)", lastScript());
        pageState(1);
        assertTrue(service.isPlaying());
        assertEquals("Coffee", playerNotification().extras.getString(Notification.EXTRA_TITLE));

        // pause and play again with the window player's button
        window.playButton.performClick();
        assertEquals("javascript:pauseVideo()", lastScript());
        pageState(2);
        window.playButton.performClick();
        assertEquals("javascript:playVideo()", lastScript());
        pageState(1);

        // next and previous from the notification (the queue is the playlist and wraps around)
        tapNotificationButton(host.app.getString(R.string.player_next));
        assertEquals("Sunrise", service.getCurrentSong().getTitle());
        assertEquals("javascript:loadVideoById('vid00000001', 0)", lastScript());
        tapNotificationButton(host.app.getString(R.string.player_previous));
        assertEquals("Coffee", service.getCurrentSong().getTitle());
        pageState(1);
        tapNotificationButton(host.app.getString(R.string.player_pause));
        assertEquals("javascript:pauseVideo()", lastScript());
    }
}
