/*
 * Covers the Home tab in the tab layout: its server page lists playlist cells that open a
 * SongFragment, the continue-play card restores the last song on a later start, grid cells rebind
 * without stale state, and a failed page load is retried at the next tab tap. Each test starts its
 * own server, usually on the sample data; the last one serves an edited copy in a temporary folder
 * so the page first fails and then loads. ContinuePlayData is a shared singleton, so its last song
 * is cleared after every test to keep one test's playback out of the next.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.ChampionPlaylistViewHolder;
import unnamed.ContinuePlayData;
import unnamed.GridAdapter;
import unnamed.PageFragment;
import unnamed.PlaylistViewHolder;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** The Home tab: the server's "Home" page, whose cells open what they show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {
    /**
     * A fresh folder per test, deleted afterwards, holds the edited copy of the data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    /** Starts the app in the tab layout that has a Home tab. */
    private MainPage launch(AppHost host) throws Exception {
        // Both flags go in before launch: one skips onboarding, the other picks the layout with a
        // Home tab.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "newtabexp20210528", true);
        return (MainPage) host.launch(null);
    }

    @After
    public void stop() {
        // Cleared before the server stops because the singleton outlives the test.
        ContinuePlayData.getInstance().lastSong = null;
        server.stop();
    }

    @Test
    public void homeTabShowsTheHomePageAndAPlaylistCellOpensThatPlaylist() throws Exception {
        server = StandIn.start("stubs/sample-data");
        AppHost host = new AppHost();
        MainPage page = launch(host);
        // Switching to another tab first makes the Home tap below a real change of tab rather than
        // a reselect of the start tab.
        page.findViewById(R.id.tab_music_show).performClick();
        host.settle();
        page.findViewById(R.id.tab_home).performClick();
        host.settle();
        assertTrue(AppHost.shows(page, "Playlists for you", "Morning Mix", "Focus"));

        AppHost.tap(page, "Morning Mix");
        host.settle();
        SongFragment songs = (SongFragment) page.appState.getCurrentFragment();
        // The opened playlist's id ties the tapped cell to pl_morning.
        assertEquals("pl_morning", songs.playlist.id);
        // Song rows read as title and artist on two lines, hence the newline inside each text.
        assertTrue(AppHost.shows(page, "Morning Mix", "2 songs", "Sunrise\nArtist One", "Coffee\nArtist Two"));
    }

    @Test
    public void theContinuePlayCardOfTheNextStartPlaysTheLastSong() throws Exception {
        server = StandIn.start("stubs/sample-data");
        AppHost host = new AppHost();
        MainPage page = launch(host);
        AppHost.tap(page, "Morning Mix");
        host.settle();
        // Playing Coffee records it, with its playlist, as the last song that the next start
        // reads.
        AppHost.tap(page, "Coffee\nArtist Two");
        host.settle();
        host.close();

        // The next start, in a new process: the card names the song and its playlist, and a tap plays that song.
        ContinuePlayData last = ContinuePlayData.getInstance();
        // Emptying the singleton's fields means the card can only be filled from saved data, not
        // from memory left by the first run.
        last.lastSong = null;
        last.lastPlaylistId = last.lastPlaylistName = null;
        host = new AppHost();
        page = launch(host);
        assertEquals("Coffee", ((TextView) page.continueCardView.findViewById(R.id.continue_title)).getText().toString());
        assertEquals("Morning Mix", ((TextView) page.continueCardView.findViewById(R.id.continue_subtitle)).getText().toString());
        page.continueCardView.performClick();
        host.settle();
        // A tap on the card loads and plays that song through the player connection.
        assertEquals("Coffee", page.playerConnection.getCurrentSong().getTitle());
    }

    @Test
    public void aReboundGridCellDropsTheOldSubTextAndAnUnrankedChampionCellShowsNoRank() throws Exception {
        server = StandIn.start("stubs/sample-data");
        MainPage page = launch(new AppHost());
        // Three items: cell A with a subText, cell B without, and a champion cell without a rank.
        ArrayList<Object> items = new ArrayList<>(List.of(new JSONObject("{\"type\":\"playlist\",\"name\":\"A\",\"subText\":\"New\"}"),
                new JSONObject("{\"type\":\"playlist\",\"name\":\"B\"}"),
                new JSONObject("{\"type\":\"mixerbox_champion_playlist\",\"name\":\"C\",\"ranking\":\"\"}")));
        // Built directly, outside any RecyclerView, so one holder can be bound twice by hand.
        GridAdapter grid = new GridAdapter(page, 2, items);
        FrameLayout parent = new FrameLayout(page);
        PlaylistViewHolder cell = (PlaylistViewHolder) grid.onCreateViewHolder(parent, grid.getItemViewType(0));
        // Binding A then B on the same holder, as recycling does: B has no subText, so the holder
        // must hide the view A made visible.
        grid.onBindViewHolder(cell, 0);
        grid.onBindViewHolder(cell, 1);
        assertEquals(View.GONE, cell.subText.getVisibility());
        ChampionPlaylistViewHolder champion = (ChampionPlaylistViewHolder) grid.onCreateViewHolder(parent, grid.getItemViewType(2));
        // The champion cell without a rank has its ranking container hidden rather than shown
        // blank.
        grid.onBindViewHolder(champion, 2);
        assertEquals(View.GONE, champion.rankingContainer.getVisibility());
    }

    @Test
    public void aHomePageThatFailedToLoadIsAskedForAgainAtTheNextTap() throws Exception {
        File data = temp.newFolder();
        // Only top-level files are copied, so the edit below never touches the shared sample
        // folder.
        for (File f : new File("stubs/sample-data").listFiles())
            if (f.isFile())
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        String pages = new String(Files.readAllBytes(new File(data, "pages.json").toPath()));
        // With the Home entry renamed in the copy, the launch's request for the Home page fails.
        Files.write(new File(data, "pages.json").toPath(), pages.replace("\"Home\"", "\"Later\"").getBytes());
        server = StandIn.start(data.getPath());
        AppHost host = new AppHost();
        MainPage page = launch(host);
        // The failure shows the try-again toast and leaves homePage not loaded.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(page.getString(R.string.try_again_later))));
        assertFalse(page.homePage.isLoaded());

        // The file is restored while the app runs; the retry below only succeeds if the server
        // picks up the restored file.
        Files.write(new File(data, "pages.json").toPath(), pages.getBytes());
        // Tapping Home asks for the unloaded page again; this time it loads and becomes the
        // current PageFragment.
        page.findViewById(R.id.tab_home).performClick();
        host.settle();
        assertTrue(page.homePage.isLoaded());
        assertTrue(page.appState.getCurrentFragment() instanceof PageFragment);
        assertTrue(AppHost.shows(page, "Playlists for you", "Morning Mix"));
    }
}
