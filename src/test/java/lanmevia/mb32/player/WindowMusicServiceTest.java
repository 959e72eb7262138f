/*
 * Tests WindowMusicService on its own, built by Robolectric with no MainPage or music service.
 * Creating it adds its root view to the window manager and points its WebView at the player page
 * under the server's static path. Songs given to VideoPlayer reach the page as javascript: URLs
 * once the JsBridge reports ready. Each test starts its own StandIn server as its first step, and
 * tearDown stops it.
 */
package lanmevia.mb32.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import lanmevia.mb32.classes.SongItem;
import stubserver.StandInServer;
import unnamed.JsBridge;
import unnamed.PlayTrigger;
import unnamed.PlayerBinder;
import unnamed.PlayerType;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class WindowMusicServiceTest {
    /**
     * Each test sets this as its first step, and tearDown expects it to be set.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void boundItShowsItsWindowAndLoadsTheSongItIsToldToPlay() throws Exception {
        server = StandIn.start("stubs/sample-data");
        Application app = RuntimeEnvironment.getApplication();
        PlayerBinder binder = (PlayerBinder) Robolectric.buildService(WindowMusicService.class,
                new Intent(app, WindowMusicService.class)).create().get().onBind(new Intent());
        // onBind returns a PlayerBinder whose service field is the created service.
        WindowMusicService service = binder.service;

        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(service.windowRoot));
        // The player page comes from the same server with the api segment of its URL swapped for
        // static.
        assertTrue(shadowOf(service.webView).getLastLoadedUrl().startsWith(server.url().replace("/api/", "/static/")));

        SongItem song = new SongItem(new JSONObject("{\"id\":\"s8\",\"videoId\":\"vid00000008\",\"title\":\"Paper Boats\"}"));
        // play is called before onPlayerReady, and the load is checked after it, so a song given
        // before the page was ready is the one loaded.
        new VideoPlayer(service).play(song, 0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
        ((JsBridge) shadowOf(service.webView).getJavascriptInterface("AndroidFunction")).onPlayerReady();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:loadVideoById('vid00000008', 0)", shadowOf(service.webView).getLastLoadedUrl());
    }

    @Test
    public void fastBrowsingASongWithNoDurationPlaysPartOfTheSeekBarsLength() throws Exception {
        server = StandIn.start("stubs/sample-data");
        WindowMusicService service = Robolectric.buildService(WindowMusicService.class).create().get();
        ((JsBridge) shadowOf(service.webView).getJavascriptInterface("AndroidFunction")).onPlayerReady();
        shadowOf(Looper.getMainLooper()).idle();
        // fastBrowsing is set only after the page is ready, so it applies to the play that
        // follows.
        service.fastBrowsing = true;
        new VideoPlayer(service).play(new SongItem(new JSONObject("{\"videoId\":\"vid00000008\",\"duration\":\"\"}")), 0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
        shadowOf(Looper.getMainLooper()).idle();

        // With an empty duration, the load carries the start and end pair asserted here instead of
        // a plain start of 0.
        assertEquals("javascript:loadVideoById('vid00000008',180,600)", shadowOf(service.webView).getLastLoadedUrl());
    }

    @Test
    public void tapOncePlayerTypeLoadsAPageTheServerHas() throws Exception {
        server = StandIn.start("stubs/sample-data");
        Application app = RuntimeEnvironment.getApplication();
        // The player type's ordinal is stored under playertype before the service is created, so
        // the WebView loads the page asserted below.
        PrefsHelper.putInt(PlayerType.PLAYER_TYPE_SHOULD_CLICK_ONCE.ordinal(), app, "playertype");
        WindowMusicService service = Robolectric.buildService(WindowMusicService.class).create().get();
        String page = shadowOf(service.webView).getLastLoadedUrl();
        assertTrue(page.contains("/static/android/yt_android.min.b.v13.html"));
        // A real HTTP request to the server confirms it serves that page with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
    }
}
