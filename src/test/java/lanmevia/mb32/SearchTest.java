package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.VectorSearchFragment;

/** The search field: suggestions in its drop-down while typing, results on submit or on a tapped suggestion. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StandInServer server;
    private AppHost host;
    private MainPage page;

    @Before
    public void launch() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        page = (MainPage) host.launch(null);
        // Focusing the empty field is what brings up the most-played recommendations checked in
        // the first test.
        page.searchEditText.requestFocus();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the adapter's items rather than the drop-down's views, so rows count even before they
     * are laid out.
     */
    private List<String> suggestions() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.searchDropDownAdapter.getCount(); i++)
            rows.add(page.searchDropDownAdapter.getItem(i).text);
        return rows;
    }

    @Test
    public void theEmptyFieldRecommendsTheMostPlayedTitlesAndATappedOneIsSearched() throws Exception {
        assertTrue(AppHost.waitFor(() -> AppHost.texts(page.searchDropDown)
                .equals(List.of("Signal", "Open Road", "Late Bus", "Coffee", "Small Town"))));
        AppHost.tap(page.searchDropDown, "Late Bus");
        host.settle();
        assertEquals("Late Bus", ((VectorSearchFragment) page.appState.getCurrentFragment()).query);
        assertTrue(AppHost.shows(page, "Songs", "Late Bus"));
    }

    @Test
    public void typingShowsSuggestionsAndSubmittingShowsTheResults() throws Exception {
        page.searchEditText.setText("sun");
        host.settle();
        assertEquals(View.VISIBLE, page.searchDropDown.getVisibility());
        assertTrue(AppHost.waitFor(() -> suggestions().equals(List.of("Sunrise"))));

        // Triggers the field's editor action with the search action, as the keyboard's search key
        // would.
        page.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        VectorSearchFragment results = (VectorSearchFragment) page.appState.getCurrentFragment();
        assertEquals("sun", results.query);
        assertTrue(AppHost.shows(page, "Songs", "Sunrise"));
        // After submitting, the drop-down must end up hidden.
        assertTrue(AppHost.waitFor(() -> page.searchDropDown.getVisibility() == View.GONE));
    }

    @Test
    public void aTappedSuggestionIsSearched() throws Exception {
        page.searchEditText.setText("coff");
        host.settle();
        assertTrue(AppHost.waitFor(() -> suggestions().equals(List.of("Coffee"))));

        AppHost.tap(page.searchDropDown, "Coffee");
        host.settle();
        assertEquals("Coffee", ((VectorSearchFragment) page.appState.getCurrentFragment()).query);
        assertTrue(AppHost.shows(page, "Songs", "Coffee"));
        // "Signal" must be absent, so the results belong to the tapped title only.
        assertFalse(AppHost.texts(page).contains("Signal"));
    }

    @Test
    public void onlyTheLatestTextsSuggestionsShowAndNoMatchHidesTheDropDown() throws Exception {
        // Two texts are set without settling in between; only the later text's suggestions may
        // show, so an answer for "rain" must not replace them.
        page.searchEditText.setText("rain");
        page.searchEditText.setText("sig");
        host.settle();
        assertTrue(AppHost.waitFor(() -> suggestions().equals(List.of("Signal"))));

        // A text with no matching title must hide the drop-down.
        page.searchEditText.setText("nothing like this");
        host.settle();
        assertTrue(AppHost.waitFor(() -> page.searchDropDown.getVisibility() == View.GONE));
    }
}
