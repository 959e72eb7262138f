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
        AppHost.tap(page, "Morning Mix");
        host.settle();
        page.findViewById(R.id.iv_header_playlist_comment_section).performClick();
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof CommentsFragment);
        return page;
    }

    private void send(MainPage page, String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.comment_input)).setText(text);
        page.findViewById(R.id.comment_send).performClick();
        host.settle();
    }

    @Test
    public void aSignedInUserAddsACommentAndLikesIt() throws Exception {
        StandIn.signIn(server, host.app, "ann@example.com");
        MainPage page = openThread();
        assertTrue(AppHost.texts(page).contains("0 comments"));

        send(page, "Great mix");
        assertTrue(AppHost.texts(page).containsAll(List.of("1 comments", "ann", "Great mix", "Like")));
        Map<String, Object> stored = server.comments.get("pl_morning").get(0);
        assertEquals("Great mix", stored.get("message"));

        AppHost.tap(page, "Like");
        host.settle();
        assertEquals(List.of("ann"), stored.get("likers"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_like_count_container).getVisibility());
        assertTrue(AppHost.texts(page).containsAll(List.of("Liked", "1")));

        page.onBackPressed();
        host.settle();
        page.findViewById(R.id.iv_header_playlist_comment_section).performClick();
        host.settle();
        assertTrue(AppHost.texts(page).containsAll(List.of("Great mix", "Liked", "1")));
        page.findViewById(R.id.comment_like_count_container).performClick();
        host.settle();
        assertEquals("ann", ShadowToast.getTextOfLatestToast());

        AppHost.tap(page, "Liked");
        host.settle();
        assertEquals(List.of(), stored.get("likers"));
        assertEquals(View.GONE, page.findViewById(R.id.comment_like_count_container).getVisibility());
    }

    @Test
    public void aSignedOutUserSeesTheThreadButIsAskedToLogInToAdd() throws Exception {
        StandIn.call(server, "postComment?id=pl_morning&message=First%21");
        MainPage page = openThread();
        assertTrue(AppHost.texts(page).containsAll(List.of("1 comments", "guest", "First!")));

        send(page, "Me too");
        assertTrue(ShadowToast.showedToast(page.getString(R.string.dialog_ask_login_context)));
        assertEquals(1, server.comments.get("pl_morning").size());
        assertTrue(AppHost.texts(page).contains("1 comments"));
    }
}
