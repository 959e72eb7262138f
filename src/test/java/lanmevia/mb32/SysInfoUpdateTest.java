/*
 * Checks the update offer MainPage makes from the server's sysinfo. startWithSysInfo() serves a
 * sysinfo.json with the given versions and sets the installed version code before launching.
 * Robolectric only records the sysinfo service as started, so the helper finds its intent and runs
 * it itself; the page then reacts to the broadcast the service sends. Each test reads the
 * resulting dialog through ShadowDialog.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import lanmevia.mb32.services.GetSysInfoService;
import stubserver.StandInServer;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** MainPage's sysinfo refresh: the service it has started broadcasts the server's versions and MainPage offers the update. */
@RunWith(RobolectricTestRunner.class)
public class SysInfoUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    /** Starts the app at this version code against the sysinfo given, and runs the sysinfo service it starts. */
    private MainPage startWithSysInfo(long versionCode, String sysinfo) throws Exception {
        File data = folder.newFolder();
        Files.writeString(new File(data, "sysinfo.json").toPath(), sysinfo);
        server = StandIn.start(data.getPath());
        // The version code is set on the shadow package manager before launch, so the app compares
        // lastVer and forceVer with this value.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).setLongVersionCode(versionCode);
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        MainPage page = (MainPage) host.launch(null);

        // If the service was started more than once, the last matching intent is kept.
        Intent sysInfo = null;
        for (Intent started; (started = shadowOf(host.app).getNextStartedService()) != null; )
            if (started.getComponent().getClassName().equals(GetSysInfoService.class.getName()))
                sysInfo = started;
        Robolectric.buildService(GetSysInfoService.class, sysInfo).create().startCommand(0, 1);
        host.settle();
        return page;
    }

    @Test
    public void aNewerVersionIsOfferedAndUpdateOpensTheStore() throws Exception {
        // Installed 974 is below lastVer 975, and forceVer 0 does not apply, so the optional offer
        // with Later and Update must show.
        MainPage page = startWithSysInfo(974, "{\"lastVer\":\"975\",\"forceVer\":\"0\"}");

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).containsAll(
                List.of("A new version of the app is available.", "Later", "Update")));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run, so the store intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + page.getPackageName(), store.getDataString());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndWinsOverTheOptionalOne() throws Exception {
        // Installed 975 is below forceVer 980 and also below lastVer 990. The forced dialog must
        // win: it cannot be cancelled and has no Later button.
        startWithSysInfo(975, "{\"lastVer\":\"990\",\"forceVer\":\"980\"}");

        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        assertTrue(AppHost.texts(forced.getWindow().getDecorView()).contains("This version is no longer supported. Please update the app."));
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void theCurrentVersionGetsNoOffer() throws Exception {
        // Installed 975 equals lastVer and forceVer is 0, so no dialog may appear at all.
        startWithSysInfo(975, "{\"lastVer\":\"975\",\"forceVer\":\"0\"}");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
