/*
 * Robolectric test of the onboarding flow in its search song grid form, from the entry activity to
 * MainPage, plus a check that a failed artists request hides the spinner. Each step builds the
 * next activity from the intent the previous one started, waits for its asynchronous load, taps
 * rows and reads the next started intent. tapRow forces a tall layout so every row has a view
 * holder to click. tearDown clears the config override and stops the server.
 */
package lanmevia.mb32.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.R;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxConstants;
import stubserver.StandInServer;
import unnamed.ConfigManager;
import unnamed.GridSongAdapter;
import unnamed.PrefsHelper;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() {
        // Clearing the config keeps the flow override from reaching later tests.
        ConfigManager.setConfig(app, null);
        if (server != null)
            server.stop();
    }

    /** Lays the list out tall enough for every row, then taps the row at the position. */
    private static void tapRow(RecyclerView list, int position) {
        // Without the animator, changes apply at once; the 6000-pixel height makes every row get a
        // view holder, so findViewHolderForAdapterPosition does not return null.
        list.setItemAnimator(null);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void genresToArtistsToSearchableSongGridToFinish() throws Exception {
        server = StandIn.start("stubs/sample-data");
        ConfigManager.setConfig(app, new JSONObject().put("onboardingFlow", MixerBoxConstants.OnboardingFlow.SEARCH_SONG_GRID));
        // The pref holds a URL template whose $searchTerm part stays in the string as is.
        PrefsHelper.putString(app, "searchautocompleteurl", server.url() + "suggest?q=$searchTerm");

        OnBoardingActivity entry = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent(app, OnBoardingActivity.class).putExtra("source", 0)).create().get();
        Intent toGenres = shadowOf(entry).getNextStartedActivity();
        assertEquals(GenreOnBoardingActivity.class.getName(), toGenres.getComponent().getClassName());

        // Genres: the stand-in's "Genres" page; picking one goes on to the artists.
        GenreOnBoardingActivity genres = Robolectric.buildActivity(GenreOnBoardingActivity.class, toGenres).setup().get();
        // The genres load asynchronously; three are expected from the sample data.
        StandIn.await(() -> genres.adapter.getItemCount() == 3);
        tapRow(genres.genreList, 0);
        Intent toArtists = shadowOf(genres).getNextStartedActivity();
        // Picking a genre also finishes the genre activity.
        assertTrue(genres.isFinishing());

        // Artists, most popular first (a3, a1, a2, a4). Two are one too few: done stays off.
        PickArtistOnboardingActivity artists = Robolectric.buildActivity(PickArtistOnboardingActivity.class, toArtists).setup().get();
        StandIn.await(() -> artists.artistAdapter.getItemCount() == 4);
        RecyclerView artistList = artists.findViewById(R.id.recycleview);
        View artistsDone = artists.findViewById(R.id.done_btn);
        tapRow(artistList, 0);
        tapRow(artistList, 1);
        // After two picks the button still reads "Choose 1 more", so three artists are the least
        // that enables it.
        assertFalse(artistsDone.isEnabled());
        assertEquals("Choose 1 more", ((TextView) artists.findViewById(R.id.done_text)).getText().toString());
        tapRow(artistList, 2);
        assertTrue(artistsDone.isEnabled());
        artistsDone.performClick();
        Intent toSongs = shadowOf(artists).getNextStartedActivity();
        assertEquals(AddGridSongOnboardingActivity.class.getName(), toSongs.getComponent().getClassName());

        // Songs: the top five of each of the three artists (a2 has three), plus a searched one on top.
        AddGridSongOnboardingActivity grid = Robolectric.buildActivity(AddGridSongOnboardingActivity.class, toSongs).setup().get();
        RecyclerView songList = grid.findViewById(R.id.recycleview);
        GridSongAdapter songs = (GridSongAdapter) songList.getAdapter();
        // 13 = 5 + 5 + 3: five songs for each of two artists and three for a2.
        StandIn.await(() -> songs.items.size() == 13);
        grid.searchEditText.setText("paper");
        StandIn.await(() -> grid.searchAdapter.getCount() == 1);
        grid.searchDropDown.performItemClick(null, 0, 0);
        // Choosing the one suggestion puts s8 at the top, and without a tap it is among the five
        // songs in the playlist checked below.
        assertEquals(14, songs.items.size());
        assertEquals("s8", songs.items.get(0).song.id);
        for (int i = 1; i <= 4; i++)
            tapRow(songList, i);
        View songsDone = grid.findViewById(R.id.done_btn);
        assertTrue(songsDone.isEnabled());
        songsDone.performClick();

        Intent toMain = shadowOf(grid).getNextStartedActivity();
        assertEquals("lanmevia.mb32.MainPage", toMain.getComponent().getClassName());
        ArrayList<SongItem> playlist = toMain.getParcelableArrayListExtra("first_playlist");
        assertEquals(5, playlist.size());
        assertTrue(playlist.stream().anyMatch(song -> song.getTitle().equals("Paper Boats")));
        // The picked artists are not passed in the intent.
        assertFalse(toMain.hasExtra("artist_ids"));
        assertTrue(PrefsHelper.getBoolean(app, "hasshownewonboarding", false));
        assertTrue(grid.isFinishing());

        // MainPage, for a signed-in user, follows the three picked artists: kept, sent as follow, stored at stop.
        AppHost host = new AppHost();
        // Signed in before MainPage starts, so the follows go to this user on the server.
        StandIn.signIn(server, app, "new@example.com");
        MainPage page = (MainPage) host.start(toMain);
        for (String id : List.of("a3", "a1", "a2"))
            assertTrue(id, page.containsItem(id, false));
        // The failure message is the server's follow list for the user.
        assertTrue(server.users.get("new@example.com").get("followingArtist").toString(),
                ((List<?>) server.users.get("new@example.com").get("followingArtist")).containsAll(List.of("a3", "a1", "a2")));
        host.close();
        // Closing and settling lets the stop-time save write the follows into myinfo.
        host.settle();
        String stored = new JSONObject(PrefsHelper.getString(app, "myinfo", "{}")).get("followingArtist").toString();
        assertTrue(stored, stored.contains("a3") && stored.contains("a1") && stored.contains("a2"));
    }

    @Test
    public void failedArtistsRequestHidesTheSpinner() throws Exception {
        // The server is stopped at once, so the artists request fails.
        StandIn.start("stubs/sample-data").stop();
        PickArtistOnboardingActivity artists = Robolectric.buildActivity(PickArtistOnboardingActivity.class,
                new Intent(app, PickArtistOnboardingActivity.class).putExtra("source", 0)).setup().get();
        // Waits until the spinner is gone after the failure.
        StandIn.await(() -> artists.progressBar.getVisibility() == View.GONE);
    }
}
