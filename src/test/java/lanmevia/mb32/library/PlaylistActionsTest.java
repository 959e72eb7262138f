/*
 * Exercises playlist actions through MainPage's library, with a fresh database holding one local
 * playlist "Road Trip" whose songs were inserted as Sunrise, Coffee, Blue Hour. openLibrary
 * launches and switches to the library tab, and open taps a playlist row and returns its
 * SongFragment. stored reads titles back from the database, so each change is checked both on
 * screen and in storage. The signed-in test checks StandInServer's user record instead of the
 * local database.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** What a user does with playlists: create one, add a song, subscribe, remove a song, reorder, share. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActionsTest {
    private StandInServer server;
    private AppHost host;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        db = Screen.freshDatabase(host.app);
        // blockingFirst waits for each insert before the next one, so the songs keep this order,
        // which the removal and reorder checks rely on.
        db.insertPlaylist("local_1", "Road Trip").blockingFirst();
        db.addSong("local_1", "Sunrise", "Artist One", "s1", "vid00000001", "").blockingFirst();
        db.addSong("local_1", "Coffee", "Artist Two", "s2", "vid00000002", "").blockingFirst();
        db.addSong("local_1", "Blue Hour", "Artist One", "s6", "vid00000006", "").blockingFirst();
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    /**
     * A null intent gives a plain launch.
     */
    private MainPage openLibrary(Intent extras) throws Exception {
        MainPage page = (MainPage) host.launch(extras);
        page.libraryTab.performClick();
        host.settle();
        return page;
    }

    private SongFragment open(MainPage page, String playlist) throws Exception {
        Screen.tapRow(Screen.list(page), playlist);
        host.settle();
        // The cast assumes the tap opened a SongFragment; any other fragment throws
        // ClassCastException.
        return (SongFragment) page.appState.getCurrentFragment();
    }

    private List<String> stored(String playlistId) {
        List<String> titles = new ArrayList<>();
        // Titles come in the order loadPlaylist returns, which is the stored order the reorder
        // check compares against.
        for (SongItem song : db.loadPlaylist(playlistId).blockingFirst())
            titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void createAPlaylistAndAddASongToIt() throws Exception {
        MainPage page = openLibrary(null);
        // The "New playlist" row opens a dialog; answer enters the name and confirms it.
        Screen.tapRow(Screen.list(page), "New playlist");
        Screen.answer("Gym");
        host.settle();
        assertTrue(Screen.rows(Screen.list(page)).contains("Gym"));

        SongFragment roadTrip = open(page, "Road Trip");
        // The row's "⋮" button opens the song menu, from which the song is added to the new
        // playlist.
        Screen.tapInRow(roadTrip.songListView, "Coffee", "\u22ee");
        Screen.choose("Add to playlist");
        Screen.choose("Gym");
        host.settle();
        // Back returns to the library list so that Gym can be opened.
        page.onBackPressed();
        host.settle();
        assertEquals(List.of("Coffee"), Screen.songs(open(page, "Gym").songListView));
    }

    @Test
    public void removeReorderAndShareSongs() throws Exception {
        MainPage page = openLibrary(null);
        SongFragment roadTrip = open(page, "Road Trip");
        Screen.tapInRow(roadTrip.songListView, "Coffee", "\u22ee");
        Screen.choose("Remove song");
        // Confirms the removal dialog.
        Screen.answer(null);
        host.settle();
        assertEquals(List.of("Sunrise", "Blue Hour"), stored("local_1"));
        assertEquals(List.of("Sunrise", "Blue Hour"), Screen.songs(roadTrip.songListView));

        roadTrip.settingsButton.performClick();
        Screen.choose("Sort manually");
        host.settle();
        // Moves the row at position 1 to position 0, turning [Sunrise, Blue Hour] into [Blue Hour,
        // Sunrise]; the menu_reorder click saves it.
        Screen.drag(page.appState.getCurrentFragment(), 1, 0);
        shadowOf(page).clickMenuItem(R.id.menu_reorder);
        host.settle();
        assertEquals(List.of("Blue Hour", "Sunrise"), stored("local_1"));
        assertEquals(List.of("Blue Hour", "Sunrise"), Screen.songs(roadTrip.songListView));

        roadTrip.shareButton.performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // An own playlist shares the link of its first song alone.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/music/s6"));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Blue Hour"));
    }

    @Test
    public void subscribeToAnotherUsersPlaylist() throws Exception {
        // Built from just an id and a name; the songs checked below come from StandInServer.
        PlaylistItem morning = new PlaylistItem(new JSONObject().put("id", "pl_morning").put("name", "Morning Mix"));
        // With playerAction 9 and this playlist as extras, the launch lands on that playlist's
        // SongFragment, as the cast below requires.
        MainPage page = (MainPage) host.launch(new Intent().putExtra("playerAction", 9).putExtra("playlist", morning));
        SongFragment playlist = (SongFragment) page.appState.getCurrentFragment();
        assertEquals(List.of("Sunrise", "Coffee"), Screen.songs(playlist.songListView));
        assertEquals("Like", playlist.multiFunctionText.getText().toString());
        // Clicking the button while it reads "Like" subscribes to the playlist.
        playlist.multiFunctionButton.performClick();
        host.settle();
        page.libraryTab.performClick();
        host.settle();
        List<String> rows = Screen.rows(Screen.list(page));
        // The row must sit below the "My subscriptions" header; a missing row gives index -1 and
        // fails, and rows is printed as the failure message.
        assertTrue(rows.toString(), rows.indexOf("Morning Mix\nEditors") > rows.indexOf("My subscriptions"));
    }

    @Test
    public void anAccountsNewPlaylistIsMadeOnTheServer() throws Exception {
        // Signs an account in on both the server and the app before launch.
        StandIn.signIn(server, host.app, "fan@example.com");
        MainPage page = openLibrary(null);
        Screen.tapRow(Screen.list(page), "New playlist");
        Screen.answer("Gym");
        host.settle();
        // The new playlist must be the last one in the server's record for that user.
        List<?> own = (List<?>) server.users.get("fan@example.com").get("playlists");
        assertEquals("Gym", ((Map<?, ?>) own.get(own.size() - 1)).get("name"));
        // The library shows the account's playlists (with their owner), not the device's.
        assertTrue(Screen.rows(Screen.list(page)).contains("Gym\nfan"));
        // The locally stored "Road Trip" is not listed while signed in.
        assertFalse(Screen.rows(Screen.list(page)).contains("Road Trip"));
    }
}
