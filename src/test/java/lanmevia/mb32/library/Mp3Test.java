/*
 * Drives MainPage through the library's "Offline songs" row, with a FakeMediaProvider holding two
 * audio tracks and one empty playlist. It checks the permission prompt, the song, folder and
 * playlist pages of the Mp3Fragment pager, and what ShadowMediaPlayer plays. setUp fills the
 * provider and gives each track a playback length in ShadowMediaPlayer before any page opens.
 * Tests reach the screen through openOfflineSongs, which launches MainPage once and keeps it in
 * page; playing() reads through that field, so it needs a launched page with a started song. The
 * tracks map links each title to its content Uri so the player's data source can be turned back
 * into a title.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import stubserver.StandInServer;
import unnamed.Mp3Fragment;
import unnamed.Mp3Player;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The device's music (MediaStore) from the library's "Offline songs": its songs, folders and playlists. */
@RunWith(RobolectricTestRunner.class)
public class Mp3Test {
    /**
     * Started before the AppHost so the app's requests during a test are answered from the
     * sample-data stubs; stopped in tearDown only after the host is closed.
     */
    private StandInServer server;
    private AppHost host;
    /**
     * Null until openOfflineSongs first launches MainPage; later calls reuse it, so a permission
     * granted between two calls applies to the same activity.
     */
    private MainPage page;
    /**
     * Filled by addTrack and scanned by playing(), so titles must be unique: a second track with
     * the same title would replace the first entry.
     */
    private final Map<String, Uri> tracks = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        // Marks the onboarding as already shown so that the launch goes straight to MainPage.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        Screen.freshDatabase(host.app);
        // Must be registered before addTrack, whose inserts go through the content resolver to
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        addTrack("Morning Walk", "Me", "Music/");
        // This folder lies inside the first track's folder, which gives the folder page a "Live/"
        // row under Music.
        addTrack("Harbor", "Band", "Music/Live/");
        // A playlist with no member rows, used at the end to check the empty playlist page.
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Car");
        host.app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    private void addTrack(String title, String artist, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // 200000 ms, the same length given to ShadowMediaPlayer below, so idling the main looper
        // for 200 s reaches the end of the song.
        values.put(MediaStore.Audio.Media.DURATION, 200000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        Uri uri = host.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        tracks.put(title, uri);
        // The device's part: the file can be played for its 200 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, uri), new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    /** The song MediaPlayer plays, and whether it plays. */
    private String playing() {
        // The cast assumes the service's current player is an Mp3Player; any other player throws
        // ClassCastException.
        ShadowMediaPlayer player = shadowOf(((Mp3Player) page.playerConnection.service.getCurrentPlayer()).mediaPlayer);
        // Compares the player's data source with each stored Uri; if none matches, for example
        // when nothing was set, the method returns null.
        for (Map.Entry<String, Uri> track : tracks.entrySet())
            if (DataSource.toDataSource(host.app, track.getValue()).equals(player.getDataSource()))
                return track.getKey() + " " + player.getState();
        return null;
    }

    private Mp3Fragment openOfflineSongs() throws Exception {
        if (page == null)
            page = (MainPage) host.launch(null);
        page.libraryTab.performClick();
        host.settle();
        // The current fragment becomes an Mp3Fragment only once audio access is granted; otherwise
        // a hint dialog shows and null is returned, which both tests expect on their first call.
        Screen.tapRow(Screen.list(page), "Offline songs");
        host.settle();
        return page.appState.getCurrentFragment() instanceof Mp3Fragment ? (Mp3Fragment) page.appState.getCurrentFragment() : null;
    }

    /** The pager's page whose rows hold the text. */
    private static ListView pageWith(Mp3Fragment mp3, String text) {
        // Only pages the pager has already attached as children are searched; a page never created
        // ends in AssertionError.
        for (int i = 0; i < mp3.viewPager.getChildCount(); i++) {
            View child = mp3.viewPager.getChildAt(i);
            if (child instanceof ListView && Screen.rows((ListView) child).toString().contains(text))
                return (ListView) child;
        }
        throw new AssertionError("no page with " + text);
    }

    @Test
    public void deviceSongsAreListedAndPlayed() throws Exception {
        // The hint's button asks for the read permission the manifest declares; granted, the page opens.
        assertEquals(null, openOfflineSongs());
        // Presses the hint dialog's button, which makes the page request the permission read back
        // on the next line.
        Screen.answer(null);
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.READ_MEDIA_AUDIO), List.of(asked));
        // The grant goes to the shadow application before the second openOfflineSongs, which is
        // what lets the Mp3Fragment open.
        shadowOf(host.app).grantPermissions(asked);
        Mp3Fragment mp3 = openOfflineSongs();
        // The library's row opens on the device's playlists.
        assertEquals(1, mp3.viewPager.getCurrentItem());
        ListView songs = pageWith(mp3, "Morning Walk");
        // Each row shows title and artist joined by a newline; Harbor comes first although it was
        // inserted second, so the list is not in insert order.
        assertEquals(List.of("Harbor\nBand", "Morning Walk\nMe"), Screen.rows(songs));
        Screen.tapRow(songs, "Morning Walk");
        host.settle();
        assertEquals("Morning Walk", page.playerConnection.service.getCurrentSong().getTitle());
        assertEquals("Morning Walk STARTED", playing());
        // It ends: the next song of the list plays (shuffle off).
        page.playerConnection.service.windowPlayerHolder.windowService.shuffleButton.performClick();
        // 200 s covers the 200000 ms set in addTrack, so the player completes Morning Walk and the
        // service moves on to the next song in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("Harbor STARTED", playing());

        // Folders: Music holds Live/ and a track; a track in Live/ plays that folder.
        ListView folders = pageWith(mp3, "Live/");
        // The first tap enters the Live/ folder; the second taps the only track listed inside it.
        Screen.tapRow(folders, "Live/");
        Screen.tapRow(folders, "Harbor");
        host.settle();
        assertEquals("Harbor", page.playerConnection.service.getCurrentSong().getTitle());
        assertEquals("Harbor STARTED", playing());

        // The playlist row replaces the Mp3Fragment with a SongFragment as the current fragment,
        // as the cast below requires.
        Screen.tapRow(pageWith(mp3, "Car"), "Car");
        host.settle();
        SongFragment playlist = (SongFragment) page.appState.getCurrentFragment();
        assertEquals("Car", playlist.playlist.title);
        // "Car" was inserted without members, so the list is empty and emptyText is visible.
        assertEquals(List.of(), Screen.songs(playlist.songListView));
        assertEquals(View.VISIBLE, playlist.emptyText.getVisibility());
    }

    @Test
    public void withoutStorageAccessTheHintShows() throws Exception {
        // No permission is granted in this test, so the page does not open and the hint is the
        // latest dialog.
        assertEquals(null, openOfflineSongs());
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(Screen.texts(hint.getWindow().getDecorView()).contains("Allow access to your files to play the music on your device."));
        // Answering the hint closes it.
        Screen.answer(null);
        assertFalse(hint.isShowing());
    }
}
