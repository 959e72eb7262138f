/*
 * Covers the dialogs MainPage raises: update prompts driven by sysinfo, review and info dialogs
 * driven by an action config, popups queued with PopupDialogManager for set moments, and the
 * transfer-done message. `launch` copies the sample data into a per-test temporary folder,
 * replaces chosen top-level keys of `sysinfo.json`, and optionally writes `acps.json`. It then
 * starts the server on that copy and launches MainPage. `afterSysInfo` runs GetSysInfoService,
 * waits for the `updateSysInfo` broadcast, and returns the newest dialog. The `server` and `host`
 * fields belong to one test, and `tearDown` stops the server.
 */
package lanmevia.mb32.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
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
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.services.GetSysInfoService;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.PlayPlaylistEvent;
import unnamed.PrefsHelper;
import unnamed.StandIn;
import unnamed.WindowPlayType;

@RunWith(RobolectricTestRunner.class)
public class MainPageDialogsTest {
    /**
     * Each test gets its own copy of the data, so edits never reach `stubs/sample-data`.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private AppHost host;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** The sample data with these sysinfo keys replaced (and acps.json when given); then MainPage is started. */
    private MainPage launch(JSONObject sysinfo, String acps) throws Exception {
        File data = folder.newFolder("data");
        // Only plain files are copied, so subfolders of the sample data are left out; if the
        // folder is missing, `listFiles` gives null and the loop throws.
        for (File file : new File("stubs/sample-data").listFiles())
            if (file.isFile())
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        JSONObject merged = new JSONObject(Files.readString(new File(data, "sysinfo.json").toPath()));
        for (Iterator<String> keys = sysinfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are replaced whole at the top level: passing `config` replaces the entire
            // stored config object, with no merge of nested keys.
            merged.put(key, sysinfo.get(key));
        }
        Files.writeString(new File(data, "sysinfo.json").toPath(), merged.toString());
        if (acps != null)
            Files.writeString(new File(data, "acps.json").toPath(), acps);
        server = StandIn.start(data.getPath());
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        return (MainPage) host.launch(null);
    }

    /** Runs the sysinfo refresh MainPage started (its worker asked for the service) and lets the answer arrive. */
    private AlertDialog afterSysInfo() throws Exception {
        // The service MainPage asked for is run here explicitly, so its work happens under this
        // call.
        host.runService(GetSysInfoService.class);
        StandIn.await(() -> shadowOf(host.app).getBroadcastIntents().stream().anyMatch(i -> "updateSysInfo".equals(i.getAction())));
        host.settle();
        // Gives null if no dialog was shown; the cast expects an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri storePage() {
        // The store page both the update and the rating buttons are expected to open.
        return Uri.parse("market://details?id=" + host.app.getPackageName());
    }

    @Test
    public void aForcedUpdateStaysUntilTheUserGoesToTheStore() throws Exception {
        // forceVer and lastVer are both set to 2100, and the test expects the forced prompt.
        launch(new JSONObject().put("forceVer", "2100").put("lastVer", "2100"), null);
        AlertDialog update = afterSysInfo();
        assertTrue(update.isShowing());
        assertEquals("This version is no longer supported. Please update the app.", shadowOf(update).getMessage().toString());
        // Not cancelable, so the back key cannot dismiss it; only the button leads on.
        assertFalse(shadowOf(update).isCancelable());
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(storePage(), shadowOf(host.app).getNextStartedActivity().getData());
    }

    @Test
    public void anOptionalUpdateCanBePutOff() throws Exception {
        // forceVer 0 with lastVer 2100 gives the optional prompt instead.
        launch(new JSONObject().put("forceVer", "0").put("lastVer", "2100"), null);
        AlertDialog update = afterSysInfo();
        assertEquals("A new version of the app is available.", shadowOf(update).getMessage().toString());
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(update.isShowing());
        // Putting it off opens nothing.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void theActionServiceAsksForAReviewOnOpeningAndShowsInfoOnASwitch() throws Exception {
        // openApp asks for a ReviewDialog at resume on opening; switchPage asks for a
        // CommentsDialog carrying a title, message, button label and link.
        String acps = "{\"openApp\":{\"action\":\"ReviewDialog\",\"data\":{\"promptTime\":\"onResume\",\"triggerTime\":\"open\"}},"
                + "\"switchPage\":{\"action\":\"CommentsDialog\",\"data\":{\"info\":{\"title\":\"New comments\","
                + "\"message\":\"Three people commented\",\"button\":\"Read\",\"url\":\"http://localhost/static/comments.html\"}}}}";
        JSONObject config = new JSONObject().put("acpsv2Enable", true);
        // The config arrives with the sysinfo of an earlier session.
        MainPage first = launch(new JSONObject().put("config", config), acps);
        host.runService(GetSysInfoService.class);
        // The first session only stores the config in `remoteconfig`; the wait ends once
        // `acpsv2Enable` is in it.
        StandIn.await(() -> PrefsHelper.getString(first, "remoteconfig", "").contains("acpsv2Enable"));
        // Closing and relaunching makes the second MainPage start with the config already stored.
        host.close();

        MainPage page = (MainPage) host.launch(null);
        // Waits for any dialog that is actually showing, since the review request comes in after
        // the launch.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoying the app? Please rate it.", shadowOf(rate).getMessage().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(storePage(), shadowOf(host.app).getNextStartedActivity().getData());
        // After rating, `lastrateversion` holds the app's own versionCode.
        assertEquals(host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionCode,
                PrefsHelper.getInt(page, "lastrateversion", -1));

        // Opening another page asks again ("switchPage"): this time it is a message with a link.
        shadowOf(page).clickMenuItem(android.R.id.home);
        // The wait ends once a dialog newer than the rating dialog exists.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != rate);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New comments", shadowOf(info).getTitle().toString());
        assertEquals("Three people commented", shadowOf(info).getMessage().toString());
        assertEquals("Read", info.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(info, DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertEquals("http://localhost/static/comments.html", link.getDataString());
    }

    @Test
    public void queuedPopupsShowOnEnteringResumingLeavingAndPlaying() throws Exception {
        // Queued on the application before launch with FLAG_ON_ENTER, so it shows while MainPage
        // is entering.
        PopupDialogManager.queueDialog(RuntimeEnvironment.getApplication(), PopupDialogManager.DialogType.DIALOG_NO_NETWORK_REPEAT_HINT, PopupDialogManager.FLAG_ON_ENTER);
        MainPage page = launch(new JSONObject(), null);
        AlertDialog entered = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.error_no_internet_repeat), shadowOf(entered).getMessage().toString());
        press(entered, DialogInterface.BUTTON_POSITIVE);

        PopupDialogManager.queueDialog(page, PopupDialogManager.DialogType.DIALOG_FAST_BROWSE, PopupDialogManager.FLAG_ON_RESUME);
        // This request waits for playback, so the resume and leave steps below must not show it.
        PopupDialogManager.queueDialog(page, PopupDialogManager.DialogType.DIALOG_TRY_LOCK_SCREEN, PopupDialogManager.FLAG_ON_PLAY);
        // Pausing and resuming the newest activity controller fires the resume moment.
        host.activities.get(host.activities.size() - 1).pause().resume();
        Dialog resumed = ShadowDialog.getLatestDialog();
        assertTrue(resumed != entered && PopupDialogManager.isDialogShowing(PopupDialogManager.DialogType.DIALOG_FAST_BROWSE));
        resumed.dismiss();
        // Idling lets the dismiss handling finish before the same type is queued again.
        shadowOf(Looper.getMainLooper()).idle();

        PopupDialogManager.queueDialog(page, PopupDialogManager.DialogType.DIALOG_FAST_BROWSE, PopupDialogManager.FLAG_ON_LEAVE);
        // `userLeaving` fires the leave moment.
        host.activities.get(host.activities.size() - 1).userLeaving();
        Dialog left = ShadowDialog.getLatestDialog();
        assertTrue(left != resumed && PopupDialogManager.isDialogShowing(PopupDialogManager.DialogType.DIALOG_FAST_BROWSE));
        left.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<SongItem> songs = new ArrayList<>();
        songs.add(new SongItem(new JSONObject().put("id", "s1").put("videoId", "vid00000001").put("title", "Sunrise")));
        // Starting a one-song playlist through the event bus is the play moment, which finally
        // shows the lock-screen popup queued earlier.
        EventBus.getDefault().post(new PlayPlaylistEvent(new PlaylistItem("pl_1", "Road trip", "", "", "1", "", false, false), 0, songs, true,
                WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST));
        host.settle();
        assertEquals(page.getString(R.string.promote_lock_screen_msg), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void theTransferDoneMessageShowsOnTheNextResumeOnly() throws Exception {
        // A restore while logged in restarts the app with this flag.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "shouldshowdonetransferdialog", true);
        MainPage page = launch(new JSONObject(), null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.transfer_success), shadowOf((AlertDialog) done).getMessage().toString());
        // The flag is cleared once shown, so it will not show again.
        assertFalse(PrefsHelper.getBoolean(page, "shouldshowdonetransferdialog", true));
        done.dismiss();
        host.activities.get(host.activities.size() - 1).pause().resume();
        // After a resume, the newest dialog is still the dismissed one, so no second message was
        // made.
        assertTrue(ShadowDialog.getLatestDialog() == done);
    }
}
