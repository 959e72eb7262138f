/*
 * Drives the email login flow against a StandIn server started from the sample data, with MainPage
 * launched inside an AppHost. Each test fills the `server` and `host` fields, and `tearDown` stops
 * the server. The helpers build on each other: `start` launches MainPage, `openSettings` brings up
 * the settings page, and `logIn` drives EmailLoginActivity through the email submit and then the
 * code submit. The code comes from whatever the server recorded in `loginCodes`. The tests then
 * check stored preferences, `appState`, and the settings label after several flows: a login, a
 * token login on relaunch, a wrong code, a token the server rejects, a confirmed logout, and a
 * backup import.
 */
package lanmevia.mb32.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.MixerBox;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.ApiClient;
import unnamed.DatabaseHelper;
import unnamed.PrefsHelper;
import unnamed.SettingsFragment;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set by `start` or directly by a test; stays null if a test fails before starting it.
     */
    private StandInServer server;
    private AppHost host;

    @After
    public void tearDown() {
        // The null check keeps a failure inside `start` from being hidden by a
        // NullPointerException here.
        if (server != null)
            server.stop();
    }

    private MainPage start() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        // Written to the app's preferences before the launch, so the value is already stored when
        // MainPage starts reading preferences.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        return (MainPage) host.launch(null);
    }

    /** The toolbar's home button at the top level opens the settings page (on a pushed page it goes back). */
    private SettingsFragment openSettings(MainPage page) throws Exception {
        // The click is skipped when settings is already current, because the home button on a
        // pushed page goes back and would leave settings.
        if (!(page.appState.getCurrentFragment() instanceof SettingsFragment)) {
            shadowOf(page).clickMenuItem(android.R.id.home);
            // Settling lets the fragment change finish before the type check below.
            host.settle();
        }
        assertTrue(page.appState.getCurrentFragment() instanceof SettingsFragment);
        return page.activeFragment;
    }

    /** Settings' login row, the address, the code the stand-in "mailed"; back on MainPage. */
    private MainPage logIn(MainPage page, String email) throws Exception {
        openSettings(page).loginButton.performClick();
        host.settle();
        // `getNextStartedActivity` takes the intent the login row fired, and `host.start` builds
        // the activity from it.
        Activity screen = host.start(shadowOf(host.app).getNextStartedActivity());
        assertTrue(screen instanceof EmailLoginActivity);
        ((EditText) screen.findViewById(R.id.email_login_email)).setText(email);
        screen.findViewById(R.id.email_login_submit).performClick();
        // The submit is answered asynchronously, so this waits until the server has recorded a
        // code for the address.
        StandIn.await(() -> !server.loginCodes.isEmpty());
        host.settle();
        ((EditText) screen.findViewById(R.id.email_login_code)).setText(server.loginCodes.values().iterator().next()[1]);
        screen.findViewById(R.id.email_login_submit).performClick();
        // Waits for the login screen to finish itself after a correct code.
        StandIn.await(screen::isFinishing);
        // Hands the intent the login screen started to the running MainPage; the `assertSame`
        // after the call shows no new page was made.
        return (MainPage) host.deliver(shadowOf(host.app).getNextStartedActivity());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the button's click handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emailLoginFromSettingsThenTokenLoginOnTheNextStart() throws Exception {
        MainPage page = start();
        SettingsFragment settings = openSettings(page);
        // Before login, the row shows the login label.
        assertEquals(page.getString(R.string.settings_btn_login), settings.loginTv.getText().toString());

        MainPage loggedIn = logIn(page, "ann@example.com");
        assertSame(page, loggedIn);
        assertTrue(PrefsHelper.getBoolean(page, "islogin", false));
        assertEquals("email", PrefsHelper.getString(page, "loginType", ""));
        assertEquals("ann@example.com", PrefsHelper.getString(page, "useremail", ""));
        assertEquals(page.getString(R.string.settings_btn_logout), settings.loginTv.getText().toString());
        // The account's profile reaches the page.
        StandIn.await(() -> "ann".equals(page.userName));
        assertTrue(page.appState.isLoggedIn);

        // Meanwhile the account changed elsewhere: a new name and a playlist.
        Map<String, Object> account = server.users.get("ann@example.com");
        // The account is changed only on the server after login, so only a fresh fetch on the next
        // start can show these values.
        account.put("name", "Ann B");
        ((List<Object>) account.get("playlists")).add(Map.of("id", "own_1", "name", "Road trip", "title", "Road trip",
                "ownerId", account.get("id"), "ownerName", "Ann B", "items", List.of()));

        // The next start holds only the stored token (no session of the last process): it logs in with it.
        host.close();
        // Clearing ApiClient's logged-in flag and closing the host leave only the stored token to
        // carry the login into the next start.
        ApiClient.setLoggedIn(false);
        // Emptied so the `tokenLogin ` check below sees only calls made by the new start.
        server.calls.clear();
        MainPage next = (MainPage) host.launch(null);
        StandIn.await(() -> "Ann B".equals(next.userName));
        assertTrue(next.appState.isLoggedIn);
        assertTrue(server.calls.stream().anyMatch(call -> call.startsWith("tokenLogin ")));
        next.findViewById(R.id.tab_library).performClick();
        host.settle();
        // Finding the new playlist in the library shows the token login also brought the account's
        // playlists.
        assertTrue(AppHost.texts(next).stream().anyMatch(text -> text.startsWith("Road trip")));
    }

    @Test
    public void wrongCodeKeepsTheUserLoggedOut() throws Exception {
        MainPage page = start();
        openSettings(page).loginButton.performClick();
        host.settle();
        Activity screen = host.start(shadowOf(host.app).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.email_login_email)).setText("bob@example.com");
        screen.findViewById(R.id.email_login_submit).performClick();
        StandIn.await(() -> !server.loginCodes.isEmpty());
        host.settle();
        String code = server.loginCodes.values().iterator().next()[1];
        ((EditText) screen.findViewById(R.id.email_login_code)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.email_login_submit).performClick();
        TextView message = screen.findViewById(R.id.email_login_message);
        // The wrong-code message is the signal that the server's answer was handled.
        StandIn.await(() -> message.getText().toString().equals(screen.getString(R.string.email_login_wrong_code)));
        // The screen stays open with the submit button enabled, so the user can retry; nothing
        // about the login is stored.
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.email_login_submit).isEnabled());
        assertFalse(PrefsHelper.getBoolean(page, "islogin", false));
        assertEquals("", PrefsHelper.getString(page, "logintoken", ""));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() throws Exception {
        // Set up by hand instead of through `start`, because the stored login must be in place
        // before the launch.
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "islogin", true);
        // A token the server's data does not know.
        PrefsHelper.putString(host.app, "logintoken", "expired");
        PrefsHelper.putString(host.app, "loginType", "email");
        MainPage page = (MainPage) host.launch(null);
        // With a default of true, this wait ends only when `islogin` is stored as false; a removed
        // key would keep it waiting.
        StandIn.await(() -> !PrefsHelper.getBoolean(page, "islogin", true));
        assertEquals("", PrefsHelper.getString(page, "logintoken", ""));
        assertEquals("", PrefsHelper.getString(page, "loginType", ""));
        assertFalse(page.appState.isLoggedIn);
        assertEquals(page.getString(R.string.settings_btn_login), openSettings(page).loginTv.getText().toString());
    }

    @Test
    public void logoutAsksFirstThenClearsTheAccount() throws Exception {
        MainPage page = logIn(start(), "cat@example.com");
        StandIn.await(() -> "cat".equals(page.userName));
        // A coins value is stored so the logout can be checked to remove it too.
        PrefsHelper.putInt(page, "coins", 30);

        SettingsFragment settings = openSettings(page);
        settings.loginButton.performClick();
        // The negative button cancels the logout and leaves the login stored.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PrefsHelper.getBoolean(page, "islogin", false));

        settings.loginButton.performClick();
        // The positive button confirms, and the settle lets the clearing finish.
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle();
        assertFalse(PrefsHelper.getBoolean(page, "islogin", true));
        for (String key : new String[]{"logintoken", "loginType", "useremail", "username", "isvip", "coins"})
            assertFalse(key, PrefsHelper.prefs(page).contains(key));
        assertFalse(page.appState.isLoggedIn);
        assertEquals(page.getString(R.string.settings_btn_login), settings.loginTv.getText().toString());
    }

    @Test
    public void importRestoresTheBackupFilesFromSettings() throws Exception {
        MainPage page = start();
        SettingsFragment settings = openSettings(page);
        // No backup yet: the error code says so.
        settings.importButton.performClick();
        host.settle();
        // With no backup folder, the import reports the error code string followed by `-7`.
        assertEquals(page.getString(R.string.error_code) + "-7", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // A backup made earlier: the database then held a playlist; the preferences a tab and a blocked key.
        DatabaseHelper db = DatabaseHelper.getInstance(page);
        db.insertPlaylist("local_1", "Saved mix").blockingFirst();
        // Builds the backup folder the import reads: a directory named after MixerBox's simple
        // class name under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), MixerBox.class.getSimpleName());
        folder.mkdirs();
        // The database file is copied while it holds the playlist, and the rows are then deleted,
        // so only the import can bring the playlist back.
        Files.copy(new File(db.db.getPath()).toPath(), new File(folder, "BackupDB.db").toPath());
        db.db.delete("tablePlaylist", null, null);
        HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("lasttab", 1);
        prefs.put("openappautoplay", true);
        prefs.put("mypageassets", "{}");
        // The preference backup is a serialized HashMap in `BackupData.prefs`.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "BackupData.prefs")))) {
            out.writeObject(prefs);
        }

        // The error dialog is dismissed so the next import's dialog is the one read.
        ShadowDialog.getLatestDialog().dismiss();
        settings.importButton.performClick();
        host.settle();
        assertEquals(page.getString(R.string.transfer_success), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1, PrefsHelper.getInt(0, page, "lasttab"));
        assertTrue(PrefsHelper.getBoolean(page, "openappautoplay", false));
        // `mypageassets` was in the backup but is not restored.
        assertFalse(PrefsHelper.prefs(page).contains("mypageassets"));
        assertEquals(1, db.queryPlaylists(true).blockingFirst().size());
        // The restored playlist also reaches `appState`, not just the database.
        assertEquals(1, page.appState.playlists.size());
        assertFalse(PrefsHelper.getBoolean(page, "shouldremindrestore", true));
    }
}
