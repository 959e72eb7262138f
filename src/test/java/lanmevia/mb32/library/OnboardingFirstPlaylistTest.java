/*
 * Runs the end of the onboarding and checks MainPage's side. finishOnboarding builds SongItems
 * from JSON, hands them under "first_playlist" to AnalyticsUtils.finishOnboarding, and starts
 * MainPage from the intent that call starts. The test then checks the toast and the playlist's
 * songs in the library. A second run against the same database must not add another playlist.
 */
package lanmevia.mb32.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.AnalyticsUtils;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** MainPage's side of the onboarding: the songs picked there become the user's first playlist, once. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFirstPlaylistTest {
    private StandInServer server;
    private AppHost host;
    /**
     * Kept so the playlist count can be read from storage after the second onboarding run.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        db = Screen.freshDatabase(host.app);
    }

    @After
    public void tearDown() {
        Screen.close(host);
        server.stop();
    }

    /** MainPage as the onboarding's last screen starts it (the onboarding marks itself done first). */
    private MainPage finishOnboarding(String... titles) throws Exception {
        ArrayList<SongItem> songs = new ArrayList<>();
        // Ids and video ids follow the index ("s0", "vid0", ...), and every song has the same
        // artist.
        for (int i = 0; i < titles.length; i++)
            songs.add(new SongItem(new JSONObject().put("id", "s" + i).put("videoId", "vid" + i).put("title", titles[i])
                    .put("artistName", "Artist One")));
        // Mirrors the onboarding marking itself done before MainPage starts.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("first_playlist", songs);
        // A bare Activity is enough as the caller: the intent finishOnboarding starts is read back
        // from its shadow.
        Activity onboarding = Robolectric.buildActivity(Activity.class).create().get();
        AnalyticsUtils.finishOnboarding(onboarding, false, extras);
        // The recorded intent carries the extras, so MainPage is started with the picked songs.
        return (MainPage) host.start(shadowOf(onboarding).getNextStartedActivity());
    }

    @Test
    public void pickedSongsBecomeMyPlaylistOnce() throws Exception {
        MainPage page = finishOnboarding("Sunrise", "Paper Boats");
        assertEquals("Playlist created: My Playlist", ShadowToast.getTextOfLatestToast());
        page.libraryTab.performClick();
        host.settle();
        Screen.tapRow(Screen.list(page), "My Playlist");
        host.settle();
        assertEquals(List.of("Sunrise", "Paper Boats"), Screen.songs(((SongFragment) page.appState.getCurrentFragment()).songListView));

        // The onboarding's playlist is made only the first time.
        finishOnboarding("Coffee");
        // Still one playlist, so the second run's songs did not make a new one.
        assertEquals(1, db.queryPlaylists(true).blockingFirst().size());
    }
}
