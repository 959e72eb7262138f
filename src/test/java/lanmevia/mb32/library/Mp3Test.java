package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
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

import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import stubserver.StandInServer;
import unnamed.Mp3Fragment;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The device's music (MediaStore) from the library's "Offline songs": its songs, folders and playlists. */
@RunWith(RobolectricTestRunner.class)
public class Mp3Test {
    private StandInServer server;
    private AppHost host;
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        Screen.freshDatabase(host.app);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        addTrack("Morning Walk", "Me", "Music/");
        addTrack("Harbor", "Band", "Music/Live/");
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
        values.put(MediaStore.Audio.Media.DURATION, 200000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        host.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private Mp3Fragment openOfflineSongs() throws Exception {
        page = (MainPage) host.launch(null);
        page.headerLayout.performClick();
        host.settle();
        Screen.tapRow(Screen.list(page), "Offline songs");
        host.settle();
        return page.appState.getCurrentFragment() instanceof Mp3Fragment ? (Mp3Fragment) page.appState.getCurrentFragment() : null;
    }

    /** The pager's page whose rows hold the text. */
    private static ListView pageWith(Mp3Fragment mp3, String text) {
        for (int i = 0; i < mp3.viewPager.getChildCount(); i++) {
            View child = mp3.viewPager.getChildAt(i);
            if (child instanceof ListView && Screen.rows((ListView) child).toString().contains(text))
                return (ListView) child;
        }
        throw new AssertionError("no page with " + text);
    }

    @Test
    public void deviceSongsAreListedAndPlayed() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Mp3Fragment mp3 = openOfflineSongs();
        // The library's row opens on the device's playlists.
        assertEquals(1, mp3.viewPager.getCurrentItem());
        ListView songs = pageWith(mp3, "Morning Walk");
        assertEquals(List.of("Harbor\nBand", "Morning Walk\nMe"), Screen.rows(songs));
        Screen.tapRow(songs, "Morning Walk");
        host.settle();
        assertEquals("Morning Walk", page.playerConnection.service.getCurrentSong().getTitle());

        // Folders: Music holds Live/ and a track; a track in Live/ plays that folder.
        ListView folders = pageWith(mp3, "Live/");
        Screen.tapRow(folders, "Live/");
        Screen.tapRow(folders, "Harbor");
        host.settle();
        assertEquals("Harbor", page.playerConnection.service.getCurrentSong().getTitle());

        Screen.tapRow(pageWith(mp3, "Car"), "Car");
        host.settle();
        SongFragment playlist = (SongFragment) page.appState.getCurrentFragment();
        assertEquals("Car", playlist.playlist.title);
        assertEquals(List.of(), Screen.songs(playlist.songListView));
        assertEquals(View.VISIBLE, playlist.emptyText.getVisibility());
    }

    @Test
    public void withoutStorageAccessTheHintShows() throws Exception {
        assertEquals(null, openOfflineSongs());
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(Screen.texts(hint.getWindow().getDecorView()).contains("Allow access to your files to play the music on your device."));
        Screen.answer(null);
        assertFalse(hint.isShowing());
    }
}
