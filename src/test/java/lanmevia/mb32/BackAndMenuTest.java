/*
 * Drives MainPage through Robolectric to check back-key handling and the toolbar menu. A server
 * started on the sample data fills the pages, and an AppHost launches the activity with onboarding
 * marked as shown. Each test acts through real key events, view clicks or shadow menu-item clicks,
 * then calls host.settle() so queued work and fragment transactions finish before the assertions
 * read page.appState.fragmentStack, view visibility or the shadow's task state. JUnit makes a new
 * instance per test, so the server, host and page are built per test and torn down after it.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.DiscoverFragment;
import unnamed.MailBoxFragment;
import unnamed.PrefsHelper;
import unnamed.ReorderEvent;
import unnamed.ReorderFragment;
import unnamed.StandIn;

/** Back (pops the pages opened on a tab, closes the search, leaves at the root) and the toolbar's menu items. */
@RunWith(RobolectricTestRunner.class)
public class BackAndMenuTest {
    /**
     * Field initializers run before the constructor body, so the server is already up when the
     * constructor launches the page.
     */
    private final StandInServer server = StandIn.start("stubs/sample-data");
    private final AppHost host = new AppHost();
    private final MainPage page;

    public BackAndMenuTest() throws Exception {
        // Must be set before launch: with it unset the launcher opens the onboarding activity
        // instead of MainPage (see LaunchTest's first-run case), and the cast below would fail.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        page = (MainPage) host.launch(null);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail: the host is closed first, then the server is
        // stopped.
        host.close();
        server.stop();
    }

    /** The back key as the window delivers it. */
    private void back() throws InterruptedException {
        // Sent through the decor view rather than by calling onBackPressed, so the key follows the
        // window's own dispatch and an expanded search action view gets it as on a device.
        View decor = page.getWindow().getDecorView();
        // Both halves are needed, because back is acted on at the up event of a tracked down.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
    }

    /** Taps the clickable view that shows the text. */
    private void tap(String text) throws InterruptedException {
        // Depth-first search for the first visible TextView whose text matches exactly;
        // assertNotNull names the missing text on failure.
        View view = find(page.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // The label is often not the clickable view, so this climbs from it, for example from a
        // TextView inside a list row, to the nearest ancestor with a click listener.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        // A hidden or gone view prunes its whole subtree, so text on pages that are attached but
        // not shown is never matched.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // contentEquals compares characters with the CharSequence, so styled text still matches,
        // but only a full, exact match counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        // Non-groups skip the loop through the instanceof in its condition; children are tried in
        // index order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void backPopsTheOpenedPageThenLeavesAtTheRoot() throws Exception {
        // Tapping the Pop genre pushes its song page over Discover, so the stack holds 2.
        tap("Pop");
        assertEquals(2, page.appState.fragmentStack.size());
        assertTrue(AppHost.texts(page).containsAll(List.of("Songs", "Open Road", "Late Bus")));

        // The first back pops only the opened page: one fragment, one browsing page, Discover
        // current, and the task still in front.
        back();
        assertEquals(1, page.appState.fragmentStack.size());
        assertEquals(1, page.browsingPageStack.size());
        assertTrue(page.appState.getCurrentFragment() instanceof DiscoverFragment);
        assertTrue(AppHost.texts(page).contains("Hits of today"));
        assertFalse(shadowOf(page).isTaskMovedToBack());

        // At the root, back moves the task to the background instead of finishing the activity.
        back();
        assertTrue(shadowOf(page).isTaskMovedToBack());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theSearchItemOpensTheSearchWhichBackCloses() throws Exception {
        // Kept before the click so its expansion state can be read afterwards.
        MenuItem search = page.optionsMenu.findItem(R.id.menu_search);
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_search));
        host.settle();
        assertTrue(search.isActionViewExpanded());
        assertEquals(View.VISIBLE, page.searchDropDown.getVisibility());

        // Back collapses the search and hides its drop-down without popping a page or leaving the
        // app.
        back();
        assertFalse(search.isActionViewExpanded());
        assertEquals(View.GONE, page.searchDropDown.getVisibility());
        assertEquals(1, page.appState.fragmentStack.size());
        assertFalse(shadowOf(page).isTaskMovedToBack());
    }

    @Test
    public void theMailboxOpensOnTopAndUpGoesBack() throws Exception {
        tap("Mail");
        assertTrue(page.appState.getCurrentFragment() instanceof MailBoxFragment);
        assertEquals(2, page.appState.fragmentStack.size());

        // android.R.id.home is the toolbar's up button; it pops the mailbox back to Discover, and
        // the header bar is visible again.
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof DiscoverFragment);
        assertEquals(View.VISIBLE, page.binding.headerBar.getVisibility());
    }

    @Test
    public void doneSavesTheNewPlaylistOrderAndCloses() throws Exception {
        // Two local playlists are inserted (blockingFirst waits for each) and listed in appState
        // in that order, so the reorder screen starts with local_a above local_b.
        DatabaseHelper db = DatabaseHelper.getInstance(page);
        db.insertPlaylist("local_a", "Road trip").blockingFirst();
        db.insertPlaylist("local_b", "Rainy day").blockingFirst();
        page.appState.playlistIds.addAll(List.of("local_a", "local_b"));
        ReorderEvent reorder = new ReorderEvent(1);
        reorder.isPlaylist = true;
        // Posting a ReorderEvent flagged as a playlist reorder on the default EventBus is what
        // opens the reorder screen.
        EventBus.getDefault().post(reorder);
        host.settle();
        ReorderFragment screen = (ReorderFragment) page.appState.getCurrentFragment();
        // Only "Done" is offered while reordering.
        assertTrue(page.optionsMenu.findItem(R.id.menu_reorder).isVisible());
        assertFalse(page.optionsMenu.findItem(R.id.menu_search).isVisible());

        Collections.reverse(screen.playlistIds); // the user drags "Rainy day" to the top
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_reorder));
        // The save completes asynchronously, so the test polls until the first row of
        // queryPlaylists(true) is local_b, then settles before checking the toast.
        StandIn.await(() -> db.queryPlaylists(true).blockingFirst().get(0).id.equals("local_b"));
        host.settle();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // Done pops the reorder screen back to one fragment, and the menu hides the reorder item
        // again.
        assertEquals(1, page.appState.fragmentStack.size());
        assertFalse(page.optionsMenu.findItem(R.id.menu_reorder).isVisible());
    }
}
