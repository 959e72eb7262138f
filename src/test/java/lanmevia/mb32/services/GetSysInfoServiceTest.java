/*
 * Runs GetSysInfoService against StandIn servers holding different sysinfo.json files, then checks
 * what it stores through PrefsHelper and what it broadcasts. runService starts the service and
 * waits for the first broadcast. It requires that the service stopped itself and that the
 * broadcast's action is updateSysInfo; each test then reads the extras and prefs. tearDown stops
 * the server only when a test has left it set.
 */
package lanmevia.mb32.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.StandInServer;
import unnamed.ApiClient;
import unnamed.PrefsHelper;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GetSysInfoServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application, whose prefs the tests read after the service has run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /**
     * Starts the service with isLogin false and returns the first broadcast once one exists, so
     * each test checks only that intent.
     */
    private Intent runService() throws Exception {
        ServiceController<GetSysInfoService> controller = Robolectric.buildService(GetSysInfoService.class,
                new Intent(app, GetSysInfoService.class).putExtra("isLogin", false));
        // Builds the service, creates it and delivers one start command with start id 1.
        controller.create().startCommand(0, 1);
        // The broadcast is polled with StandIn.await rather than expected at once.
        StandIn.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // By the time the broadcast exists, the service must have called stopSelf.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("updateSysInfo", sent.get(0).getAction());
        return sent.get(0);
    }

    @Test
    public void copiesSysInfoIntoPrefsAndBroadcastsTheUpdate() throws Exception {
        server = StandIn.start("stubs/sample-data");
        Intent update = runService();

        assertTrue(update.getBooleanExtra("enableUninstallSurvey", false));
        // The sample data offers an optional update of 975 and no forced one.
        assertEquals(975, update.getIntExtra("optionalUpdateVersion", -1));
        assertFalse(update.hasExtra("forceUpdateVersion"));
        assertEquals("groupA", PrefsHelper.getString(app, "groupid", null));
        assertTrue(PrefsHelper.getBoolean(app, "shownewfaq", false));
        // The FAQ address is stored as the server gives it.
        assertEquals("http://localhost:8080/static/faq.html", PrefsHelper.getString(app, "faqurl", null));
        assertEquals(30, PrefsHelper.getInt(app, "earlydurationshowpush", 0));
        assertTrue(PrefsHelper.getBoolean(app, "shouldschedulelocalpush", false));
        assertEquals(2, PrefsHelper.getJSONArray(app, "localpushtitles").length());
    }

    @Test
    public void forceVersionWinsOverLastVersion() throws Exception {
        File data = folder.newFolder();
        // Both versions are set; the forced one, 980, is broadcast and the optional extra is left
        // out.
        Files.writeString(new File(data, "sysinfo.json").toPath(), "{\"forceVer\":\"980\",\"lastVer\":\"990\"}");
        server = StandIn.start(data.getPath());
        Intent update = runService();

        assertEquals(980, update.getIntExtra("forceUpdateVersion", -1));
        assertFalse(update.hasExtra("optionalUpdateVersion"));
        // A missing extra would read back as the default true, so this proves the survey extra is
        // sent, as false.
        assertFalse(update.getBooleanExtra("enableUninstallSurvey", true));
    }

    @Test
    public void aDottedVersionAnnouncesNoUpdateAndKeepsTheLaterSettings() throws Exception {
        File data = folder.newFolder();
        // A version written like 9.8.0 yields no forceUpdateVersion extra, while the
        // disableLocalLogin setting in the same file is still stored.
        Files.writeString(new File(data, "sysinfo.json").toPath(), "{\"forceVer\":\"9.8.0\",\"disableLocalLogin\":true}");
        server = StandIn.start(data.getPath());
        Intent update = runService();

        assertFalse(update.hasExtra("forceUpdateVersion"));
        assertTrue(PrefsHelper.getBoolean(app, "disablelocallogin", false));
    }

    @Test
    public void unreachableServerBroadcastsTheDefaults() throws Exception {
        server = StandIn.start("stubs/sample-data");
        // Started and then stopped, so requests to it fail; setting the field to null keeps
        // tearDown from stopping it a second time.
        server.stop();
        server = null;
        Intent update = runService();

        // The failed fetch still broadcasts, with the survey extra false, no optional update and
        // no group id stored.
        assertFalse(update.getBooleanExtra("enableUninstallSurvey", true));
        assertFalse(update.hasExtra("optionalUpdateVersion"));
        assertEquals(null, PrefsHelper.getString(app, "groupid", null));
    }
}
