/*
 * Checks a playlist's comment thread end to end. Each test starts a server on the sample data and
 * a host with the onboarding and Home-tab layout flags set, opens the thread from the Morning Mix
 * cell, and then sends, likes or unlikes through the current fragment's own views. Results are
 * checked on screen and in server.comments, the server's stored records keyed by playlist id, and
 * asynchronous server changes are awaited with AppHost.waitFor.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.CommentsFragment;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** A playlist's comment thread in the grid: listed, added to, liked. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private StandInServer server;
    private AppHost host;

    @Before
    public void serve() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        // Both flags precede launch: the first skips onboarding, the second gives the tab layout
        // whose home page shows the Morning Mix cell.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "newtabexp20210528", true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Home, the "Morning Mix" cell, then the playlist's comments button. */
    private MainPage openThread() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        assertTrue(AppHost.shows(page, "Morning Mix"));
        AppHost.tap(page, "Morning Mix");
        assertTrue(AppHost.shows(page, "2 songs"));
        // The comments button sits in the playlist header; settling lets the CommentsFragment
        // transaction commit before the type check.
        page.findViewById(R.id.iv_header_playlist_comment_section).performClick();
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof CommentsFragment);
        assertTrue(AppHost.shows(page, "Send"));
        return page;
    }

    /** A view of the page shown (an earlier thread's page may still be in the window). */
    private static View view(MainPage page, int id) {
        // The activity's findViewById returns the first match in the window, which could belong to
        // the earlier page, so the lookup goes through the current fragment's view.
        return page.appState.getCurrentFragment().getView().findViewById(id);
    }

    private void send(MainPage page, String text) throws InterruptedException {
        ((EditText) view(page, R.id.comment_input)).setText(text);
        view(page, R.id.comment_send).performClick();
        host.settle();
    }

    @Test
    public void aSignedInUserAddsACommentAndLikesIt() throws Exception {
        // Signing in before launch gives the page the session that lets send post a comment.
        StandIn.signIn(server, host.app, "ann@example.com");
        MainPage page = openThread();
        assertTrue(AppHost.shows(page, "0 comments"));

        send(page, "Great mix");
        // The count is not pluralised: one comment reads "1 comments".
        assertTrue(AppHost.shows(page, "1 comments", "ann", "Great mix", "Like"));
        // The stored map is read again by the later lambdas, which wait for its "likers" entry to
        // change.
        Map<String, Object> stored = server.comments.get("pl_morning").get(0);
        assertEquals("Great mix", stored.get("message"));

        AppHost.tap(page, "Like");
        host.settle();
        // A like sets likers to a one-element list and shows the count container with Liked and 1.
        assertTrue(AppHost.waitFor(() -> List.of("ann").equals(stored.get("likers"))));
        assertEquals(View.VISIBLE, view(page, R.id.comment_like_count_container).getVisibility());
        assertTrue(AppHost.shows(page, "Liked", "1"));

        // Back and reopen reloads the thread, and the like still shows.
        page.onBackPressed();
        host.settle();
        page.findViewById(R.id.iv_header_playlist_comment_section).performClick();
        host.settle();
        assertTrue(AppHost.shows(page, "Great mix", "Liked", "1"));
        // Tapping the like count toasts the likers' names, here the single signed-in user.
        view(page, R.id.comment_like_count_container).performClick();
        host.settle();
        assertTrue(AppHost.waitFor(() -> "ann".equals(ShadowToast.getTextOfLatestToast())));

        AppHost.tap(page, "Liked");
        host.settle();
        // Unliking empties likers and hides the count container again.
        assertTrue(AppHost.waitFor(() -> List.of().equals(stored.get("likers"))));
        assertEquals(View.GONE, view(page, R.id.comment_like_count_container).getVisibility());
    }

    @Test
    public void aSignedOutUserSeesTheThreadButIsAskedToLogInToAdd() throws Exception {
        // Posted straight to the server before launch, with no token, so the thread shows its
        // author as guest.
        StandIn.call(server, "postComment?id=pl_morning&message=First%21");
        MainPage page = openThread();
        assertTrue(AppHost.shows(page, "1 comments", "guest", "First!"));

        send(page, "Me too");
        // Signed out, send shows the login prompt toast and posts nothing: the server still holds
        // one comment and the count stays at 1.
        assertTrue(ShadowToast.showedToast(page.getString(R.string.dialog_ask_login_context)));
        assertEquals(1, server.comments.get("pl_morning").size());
        assertTrue(AppHost.shows(page, "1 comments"));
    }
}
