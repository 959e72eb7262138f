/*
 * Checks which ad slots MainPage and AdManager set up for free, VIP and ad-less configurations
 * when no ad ever fills. startWithAds copies the sample data into a fresh temp folder, edits
 * sysinfo.json and catalog.json, and serves that folder. It runs one session in which
 * GetSysInfoService stores the remote config, then closes the app and launches it again, so the
 * second session starts with the ad settings already in prefs. Broadcasts and the server's call
 * log are cleared between the two launches, so each test checks only the second session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.services.GetSysInfoService;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The ad settings put into sysinfo: a banner unit, a small native unit, and an interstitial
     * with separate launch and session-start units, with both the session-start and navigation
     * placements on.
     */
    private static final String AD = "{\"banner\":{\"provider\":\"mopub\",\"unitId\":\"unit-banner\"},"
            + "\"nativeSmall\":{\"unitId\":\"unit-small\"},\"interstitial\":{\"unitIdLaunch\":\"unit-nav\","
            + "\"unitIdSessionStart\":\"unit-session\",\"showAtSessionStart\":true,\"showWhenNavigate\":true}}";
    /** The library layout: only the own playlists, with a small native ad after the first and after the second. */
    private static final String LIBRARY = "[{\"type\":\"playlist\",\"nativeAds\":[{\"indices\":{\"first\":1,\"step\":2,\"count\":2},"
            + "\"view\":{\"style\":\"small\"}}]}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by startWithAds; tearDown stops it only if it was started.
     */
    private StandInServer server;
    /**
     * Built inside startWithAds, so a test can only use it after that call.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /**
     * The sample data (no update offered) with the ad settings on (or the sysinfo without "ad"), two local
     * playlists, and the sysinfo already fetched in an earlier session; then the app is started.
     */
    private MainPage startWithAds(boolean adsOn, Intent extras) throws Exception {
        // A fresh folder per test, so the edits below never touch the sample data itself.
        File data = folder.newFolder("data");
        for (File file : new File("stubs/sample-data").listFiles())
            if (file.isFile())
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        JSONObject sysinfo = new JSONObject(Files.readString(new File(data, "sysinfo.json").toPath()));
        if (adsOn)
            sysinfo.put("ad", new JSONObject(AD));
        else
            sysinfo.remove("ad");
        sysinfo.put("lastVer", "0");
        // Both config switches are on in every case, so the ad settings and the owned items alone
        // decide what the tests see.
        sysinfo.getJSONObject("config").put("shouldShowBannerAndNative", true).put("shouldShowThirdPartyAd", true);
        Files.writeString(new File(data, "sysinfo.json").toPath(), sysinfo.toString());
        JSONObject catalog = new JSONObject(Files.readString(new File(data, "catalog.json").toPath()));
        // getMyPageAssets is replaced by LIBRARY, the layout the library page builds its rows
        // from.
        Files.writeString(new File(data, "catalog.json").toPath(), catalog.put("getMyPageAssets", new JSONArray(LIBRARY)).toString());
        server = StandIn.start(data.getPath());

        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        // blockingFirst waits for each insert, so both playlists exist before the first launch.
        DatabaseHelper.getInstance(host.app).insertPlaylist("local_1", "One").blockingFirst();
        DatabaseHelper.getInstance(host.app).insertPlaylist("local_2", "Two").blockingFirst();
        MainPage first = (MainPage) host.launch(null);
        host.runService(GetSysInfoService.class);
        // The first session only ends once remoteconfig in prefs holds the switch set above,
        // proving the sysinfo was fetched and stored.
        StandIn.await(() -> PrefsHelper.getString(first, "remoteconfig", "").contains("shouldShowBannerAndNative"));
        host.settle();
        // Closing the first session, then clearing its broadcasts and server calls, leaves only
        // the second launch's traffic for the checks.
        host.close();
        shadowOf(host.app).clearBroadcastIntents();
        server.calls.clear();
        MainPage page = (MainPage) host.launch(extras);
        host.settle();
        return page;
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(host.app).getBroadcastIntents())
            actions.add(intent.getAction());
        return actions;
    }

    private boolean called(String action) {
        // Calls are logged as the action name, a space, then the rest, so the space keeps a name
        // from matching a longer one that starts with it.
        return server.calls.stream().anyMatch(call -> call.startsWith(action + " "));
    }

    /** Opens the library page and returns the card rows MainPage built for it. */
    private List<Object> library(MainPage page) throws Exception {
        page.findViewById(R.id.tab_library).performClick();
        host.settle();
        // Copied so later changes to the page's list do not alter the rows a test holds.
        return new ArrayList<Object>(page.cardItems);
    }

    @Test
    public void aFreeUserGetsTheConfiguredAdSlotsWhichStayEmptyWithoutFill() throws Exception {
        MainPage page = startWithAds(true, null);
        AdManager ads = AdManager.getInstance(page);

        // Session start: its interstitial was asked for; nothing filled, so the placeholder is gone and nothing shows.
        assertEquals("unit-session", ads.interstitialConfig.slots.get(0).unitId);
        // Slot 0 holds the session-start unit, but nothing filled it.
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.shouldDefer());
        assertEquals(View.GONE, page.interstitialLayout.getVisibility());
        // The banner: asked for and its area shown, but no ad arrived to put in it.
        assertTrue(broadcasts().contains("action_should_show_ads"));
        assertNotNull(ads.bannerAdUnit);
        assertNull(BannerAdManager.getInstance(page).banner);
        // The banner unit exists but was never attached to a parent view.
        assertNull(ads.bannerAdUnit.getParent());
        int views = page.bannerLayout.getChildCount();
        page.showBannerAd();
        // showBannerAd with no banner loaded adds no child to the banner area.
        assertEquals(views, page.bannerLayout.getChildCount());
        // The session's in-app ad was asked for; no ad, no popup.
        assertTrue(called("requestIaa"));
        assertNull(ShadowDialog.getLatestDialog());

        // A page switch is a navigation placement.
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        // After the navigation, slot 1 holds the navigation unit.
        assertEquals("unit-nav", ads.interstitialConfig.slots.get(1).unitId);

        // The library gets its native ad rows where the layout puts them; each stays an empty frame.
        List<Object> rows = library(page);
        // Two playlists plus ads at first 1, step 2, count 2 place ads at indices 1 and 3, making
        // 4 rows with the playlists at 0 and 2.
        assertEquals(4, rows.size());
        assertTrue(rows.get(1) instanceof SmallNativeAdItem);
        assertTrue(rows.get(3) instanceof SmallNativeAdItem);
        // The ad row is built with the fragment container as its parent, and after settle its
        // frame still has no child, since no ad arrived.
        View adRow = ((SmallNativeAdItem) rows.get(1)).createView(page, (ViewGroup) page.findViewById(R.id.fragment));
        host.settle();
        assertEquals(0, ((FrameLayout) adRow).getChildCount());
    }

    @Test
    public void aVipUserSeesNoAdSlots() throws Exception {
        // An unexpired remove-ads purchase, as the last coin sync stored it.
        long nextWeek = System.currentTimeMillis() / 1000 + 7 * 86400;
        // A week ahead in epoch seconds, stored as the remove-ads item's expiry, so the purchase
        // counts as unexpired.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "owneditems",
                "{\"removeBannerAd\":{\"week\":{\"expireTimestamp\":" + nextWeek + "}}}");
        MainPage page = startWithAds(true, null);
        AdManager ads = AdManager.getInstance(page);

        // A VIP session broadcasts the hide action and never the show action.
        assertTrue(broadcasts().contains("action_should_hide_ads"));
        assertFalse(broadcasts().contains("action_should_show_ads"));
        assertNull(ads.bannerAdUnit);
        assertFalse(called("requestIaa"));
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        assertTrue(ads.interstitialConfig.slots.isEmpty());
        List<Object> rows = library(page);
        assertEquals(4, rows.size());
        // The ad positions are still taken, by EmptyItem rows, so the row count stays at 4.
        assertTrue(rows.get(1) instanceof EmptyItem);
        assertTrue(rows.get(3) instanceof EmptyItem);
    }

    @Test
    public void withoutAdSettingsNothingIsAskedFor() throws Exception {
        MainPage page = startWithAds(false, null);
        AdManager ads = AdManager.getInstance(page);
        // With no ad key in sysinfo, the show broadcast is never sent and no banner unit or
        // interstitial slot is made.
        assertFalse(broadcasts().contains("action_should_show_ads"));
        assertNull(ads.bannerAdUnit);
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        assertTrue(ads.interstitialConfig.slots.isEmpty());
    }

    @Test
    public void anInAppAdNamedByAPushIsAskedForInsteadOfTheSessionOne() throws Exception {
        // The push extras open tab 1 and name an in-app ad by URL and id 7.
        Intent push = new Intent().putExtra("tab", 1).putExtra("iaaUrl", "http://localhost/static/ad.html").putExtra("iaaId", "7");
        MainPage page = startWithAds(true, push);
        // The launch asks getIaa for id 7 in place of the session's requestIaa call.
        assertTrue(server.calls.stream().anyMatch(call -> call.startsWith("getIaa ") && call.contains("id=7")));
        assertFalse(called("requestIaa"));
        // No such ad: nothing shows, and the app runs on.
        assertNull(ShadowDialog.getLatestDialog());
        // The server has no such ad, so no dialog appears and the activity is not finishing.
        assertFalse(page.isFinishing());
    }
}
