/*
 * Tests the SongFragment of the local playlist "Road Trip", which setUp opens after storing its
 * songs as Sunrise, Coffee, Blue Hour. playlist() reads the current fragment on every call, since
 * actions may replace it. stored() reads the database, so edits are checked in storage as well as
 * on screen.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The song page of one of the user's playlists: its list, playing, sorting, filtering, multi-select, editing and the song menu. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPageTest {
    private StandInServer server;
    private AppHost host;
    private DatabaseHelper db;
    /**
     * Set in setUp, so every test starts on the playlist's page.
     */
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        db = Screen.freshDatabase(host.app);
        db.insertPlaylist("local_1", "Road Trip").blockingFirst();
        db.addSong("local_1", "Sunrise", "Artist One", "s1", "vid00000001", "").blockingFirst();
        db.addSong("local_1", "Coffee", "Artist Two", "s2", "vid00000002", "").blockingFirst();
        db.addSong("local_1", "Blue Hour", "Artist One", "s6", "vid00000006", "").blockingFirst();
        page = (MainPage) host.launch(null);
        page.libraryTab.performClick();
        host.settle();
        Screen.tapRow(Screen.list(page), "Road Trip");
        host.settle();
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    private SongFragment playlist() {
        // Read on each call rather than kept, so a replaced fragment is always the one used.
        return (SongFragment) page.appState.getCurrentFragment();
    }

    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (SongItem song : db.loadPlaylist("local_1").blockingFirst())
            titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void listSortFilterAndPlay() throws Exception {
        assertEquals("Road Trip", playlist().mainText.getText().toString());
        assertEquals(List.of("Sunrise", "Coffee", "Blue Hour"), Screen.songs(playlist().songListView));

        // Tapping the sort row leaves manual order; the list comes out alphabetical: Blue Hour,
        // Coffee, Sunrise.
        Screen.tapInRow(playlist().songListView, "Sorted manually");
        assertEquals(List.of("Blue Hour", "Coffee", "Sunrise"), Screen.songs(playlist().songListView));
        // Tapping a song row plays that song.
        Screen.tapRow(playlist().songListView, "Coffee");
        host.settle();
        assertEquals("Coffee", page.playerConnection.service.getCurrentSong().getTitle());

        Screen.tapInRow(playlist().songListView, "All songs");
        assertEquals(3, Screen.songs(playlist().songListView).size());
        // None of the stored songs counts as playable here, so "Playable songs" is empty and
        // "Unplayable songs" shows all three.
        Screen.tapInRow(playlist().songListView, "Playable songs");
        assertEquals(List.of(), Screen.songs(playlist().songListView));
        Screen.tapInRow(playlist().songListView, "Unplayable songs");
        assertEquals(3, Screen.songs(playlist().songListView).size());

        // Empties the player's queue first, so the song checked after "Shuffle play" must come
        // from this playlist.
        page.playerConnection.service.setQueue(new ArrayList(), null, 0, 0, false, false);
        Screen.tap(page, "Shuffle play");
        host.settle();
        // The shuffled pick varies, so any of the three titles passes.
        assertTrue(List.of("Sunrise", "Coffee", "Blue Hour").contains(page.playerConnection.service.getCurrentSong().getTitle()));
    }

    @Test
    public void theFilterHidesTheUnplayableSongWhateverTheSortOrder() throws Exception {
        // With Sunrise's video marked unplayable, the sorted list after "All songs" drops it and
        // keeps the other two in sorted order.
        playlist().updateSongPlayable("vid00000001", false);
        Screen.tapInRow(playlist().songListView, "Sorted manually");
        Screen.tapInRow(playlist().songListView, "All songs");
        assertEquals(List.of("Blue Hour", "Coffee"), Screen.songs(playlist().songListView));
    }

    @Test
    public void multiSelectRemovesTheCheckedSongs() throws Exception {
        playlist().settingsButton.performClick();
        // "Select" enters multi-choice mode, where row taps check songs instead of playing them.
        Screen.choose("Select");
        Screen.tapRow(playlist().songListView, "Sunrise");
        Screen.tapRow(playlist().songListView, "Blue Hour");
        playlist().batchDeleteButton.performClick();
        // Confirms the delete; afterwards the removal shows in storage and on screen, and
        // multi-choice mode ends.
        Screen.answer(null);
        host.settle();
        assertEquals(List.of("Coffee"), stored());
        assertEquals(List.of("Coffee"), Screen.songs(playlist().songListView));
        assertFalse(playlist().multiChoiceMode);
    }

    @Test
    public void renameThePlaylistAndASong() throws Exception {
        // A long click on the header opens the rename dialog.
        playlist().headerInfoContainer.performLongClick();
        Screen.answer("Weekend");
        host.settle();
        assertEquals("Weekend", playlist().mainText.getText().toString());

        // The first row with the menu sign is Sunrise's, the song renamed below.
        Screen.tapInRow(playlist().songListView, "\u22ee");
        Screen.choose("Edit song info");
        // The new title is checked without a settle, both on screen and in storage.
        Screen.answer("Sunrise (live)");
        assertEquals(List.of("Sunrise (live)", "Coffee", "Blue Hour"), Screen.songs(playlist().songListView));
        assertEquals(List.of("Sunrise (live)", "Coffee", "Blue Hour"), stored());

        // Back to the library, whose row now shows the new playlist name.
        page.onBackPressed();
        host.settle();
        assertTrue(Screen.rows(Screen.list(page)).contains("Weekend"));
    }
}
