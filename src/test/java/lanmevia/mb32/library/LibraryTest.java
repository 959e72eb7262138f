/*
 * Exercises the Library tab against a StandIn server and a database prepared by
 * `Screen.freshDatabase`. `setUp` starts the server, builds the host, marks onboarding as shown,
 * and keeps the database in `db`. Each test fills the database or the server's account before
 * launching MainPage, then reads and taps rows through Screen's helpers. `tearDown` closes the
 * host through Screen and then stops the server.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.LikedArtistFragment;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.VectorFragment;

/** The Library tab: the user's playlists and history, liked music, liked artists and followed shows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private StandInServer server;
    private AppHost host;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        // Prepared before any launch, so the rows each test inserts are what the library lists.
        db = Screen.freshDatabase(host.app);
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    private MainPage openLibrary() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        // The tab is clicked on the launched page, and the settle lets its fragment load.
        page.libraryTab.performClick();
        host.settle();
        return page;
    }

    @Test
    public void ownPlaylistPlaysAndThePlayedSongIsInHistory() throws Exception {
        // Each `blockingFirst` waits for the insert, so the rows exist before the launch reads
        // them.
        db.insertPlaylist("local_1", "Road Trip").blockingFirst();
        db.addSong("local_1", "Sunrise", "Artist One", "s1", "vid00000001", "").blockingFirst();
        db.addSong("local_1", "Coffee", "Artist Two", "s2", "vid00000002", "").blockingFirst();
        MainPage page = openLibrary();
        List<String> rows = Screen.rows(Screen.list(page));
        // The actual rows are the failure message, so a mismatch shows what was listed.
        assertTrue(rows.toString(), rows.containsAll(List.of("My playlists", "New playlist", "Road Trip", "History", "Offline songs")));

        Screen.tapRow(Screen.list(page), "Road Trip");
        host.settle();
        SongFragment playlist = (SongFragment) page.appState.getCurrentFragment();
        ListView songs = playlist.songListView;
        // Songs are listed in the order they were added.
        assertEquals(List.of("Sunrise", "Coffee"), Screen.songs(songs));
        Screen.tapRow(songs, "Coffee");
        host.settle();
        // Tapping the second row plays that song's video id, vid00000002.
        assertEquals("vid00000002", page.playerConnection.service.getCurrentSong().videoId);

        page.onBackPressed();
        host.settle();
        Screen.tapRow(Screen.list(page), "History");
        host.settle();
        SongFragment history = (SongFragment) page.appState.getCurrentFragment();
        // History opens as a SongFragment whose playlist has the id PLAYLISTHISTORYID, holding
        // only the one song played.
        assertEquals("PLAYLISTHISTORYID", history.playlist.id);
        assertEquals(List.of("Coffee"), Screen.songs(history.songListView));
    }

    @Test
    public void songLikedFromThePlayerIsInLikedMusic() throws Exception {
        // The server's layout of the library with the liked-music card.
        PrefsHelper.putString(host.app, "mypageassets", "{\"getMyPageAssets\":[{\"type\":\"likedMusic\"}]}");
        SongItem song = new SongItem(new JSONObject().put("id", "s8").put("videoId", "vid00000008").put("title", "Paper Boats")
                .put("artistName", "Artist One"));
        // The launch intent carries `playerAction` 8 with `isLikeSongNow` and the song; with no
        // account signed in, the like is expected to land in the local database.
        MainPage page = (MainPage) host.launch(new Intent().putExtra("playerAction", 8).putExtra("isLikeSongNow", true).putExtra("song", song));
        assertEquals("Paper Boats", db.queryLikedSongs().blockingFirst().get(0).getTitle());

        page.libraryTab.performClick();
        host.settle();
        // The single card row joins its title, the liked song and More.
        assertEquals(List.of("Liked music | Paper Boats | More"), Screen.rows(Screen.list(page)));
        Screen.tapInRow(Screen.list(page), "More");
        host.settle();
        SongFragment liked = (SongFragment) page.appState.getCurrentFragment();
        // More opens the liked songs as a playlist with the id PLAYLISTLIKEDMUSICID.
        assertEquals("PLAYLISTLIKEDMUSICID", liked.playlist.id);
        assertEquals(List.of("Paper Boats"), Screen.songs(liked.songListView));
    }

    @Test
    public void likedArtistsOfTheAccount() throws Exception {
        // The account is signed in before launch, so MainPage starts logged in.
        StandIn.signIn(server, host.app, "fan@example.com");
        server.users.get("fan@example.com").put("followingArtistDetail",
                List.of(Map.of("id", "a1", "name", "Artist One", "cover", "https://img.example/a1.jpg")));
        MainPage page = (MainPage) host.launch(null);
        // No view of the app opens this page: MainPage's entry to it is called as its caller would.
        page.openLikedArtists(page.followingArtistDetail);
        host.settle();
        assertEquals(LikedArtistFragment.class, page.appState.getCurrentFragment().getClass());
        assertTrue(AppHost.texts(page).contains("Artist One"));
        Screen.tap(page, "Artist One");
        host.settle();
        // Tapping the artist opens a VectorFragment for id a1.
        assertEquals("a1", ((VectorFragment) page.appState.getCurrentFragment()).vectorId);
    }

    @Test
    public void anAccountsLikeGoesToTheServer() throws Exception {
        StandIn.signIn(server, host.app, "fan@example.com");
        SongItem song = new SongItem(new JSONObject().put("id", "s8").put("videoId", "vid00000008").put("title", "Paper Boats"));
        host.launch(new Intent().putExtra("playerAction", 8).putExtra("isLikeSongNow", true).putExtra("song", song));
        // With an account signed in, the like reaches the server's `likedMusic` list and the local
        // liked table stays empty, unlike in the logged-out test.
        List<?> liked = (List<?>) server.users.get("fan@example.com").get("likedMusic");
        assertEquals("vid00000008", ((Map<?, ?>) liked.get(0)).get("videoId"));
        assertTrue(db.queryLikedSongs().blockingFirst().isEmpty());
    }
}
