package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started by openSettings through StandIn.start, which also points ApiClient.baseUrl at it.
     */
    private StandInServer server;
    private AppHost host;
    private MainPage page;
    /**
     * Counted by onEvent only while the switch-layout test has this instance registered on the
     * default EventBus.
     */
    private int settingsEvents;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, so the count is already
     * updated when performClick returns.
     */
    @Subscribe
    public void onEvent(SettingsEvent event) {
        settingsEvents++;
    }

    private SettingsFragment openSettings() throws Exception {
        // Started first so that the base URL is set before any of the launched page's code runs.
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        page = (MainPage) host.launch(null);
        // In this screen the toolbar's home item is what opens settings, and the same item later
        // returns from a sub-page to settings.
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof SettingsFragment);
        return page.activeFragment;
    }

    /** Taps the row; the page it opens must be on top, then the toolbar's home button goes back to settings. */
    private void opensPage(View row, Class<?> pageType) throws Exception {
        row.performClick();
        host.settle();
        // Compares exact classes, so a subclass of pageType would fail here where instanceof would
        // pass.
        assertEquals(pageType, page.appState.getCurrentFragment().getClass());
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        assertTrue(page.appState.getCurrentFragment() instanceof SettingsFragment);
    }

    private Intent opensActivity(View row) throws Exception {
        row.performClick();
        host.settle();
        // getNextStartedActivity removes and returns the oldest intent not yet taken, so
        // successive calls check the taps in order. It gives null if the tap started nothing, and
        // the caller then fails on getAction.
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void settingsOpenFromTheToolbarAndTheRowsOpenWhatTheyName() throws Exception {
        // Stored before settings opens, and the report row's FaqFragment must then carry exactly
        // this url.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "faqurl", "http://localhost/static/faq.html");
        SettingsFragment settings = openSettings();
        // Nothing in this test signs in, and the page's texts must include the login button's
        // label.
        assertTrue(AppHost.texts(page).contains(page.getString(R.string.settings_btn_login)));

        Intent rate = opensActivity(settings.fiveStarsButton);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + page.getPackageName()), rate.getData());
        Intent alarm = opensActivity(settings.musicAlarmButton);
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        Intent overlay = opensActivity(settings.overlaySettingsButton);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + page.getPackageName(), overlay.getDataString());

        // Not checked with opensPage, because the FaqFragment's url has to be read while it is on
        // top. The home tap after it returns to settings.
        settings.reportButton.performClick();
        host.settle();
        assertEquals("http://localhost/static/faq.html", ((FaqFragment) page.appState.getCurrentFragment()).url);
        shadowOf(page).clickMenuItem(android.R.id.home);
        host.settle();
        opensPage(settings.championButton, LeaderboardFragment.class);
        opensPage(settings.announceButton, MailBoxFragment.class);
        opensPage(settings.personalizedButton, PersonalizedFragment.class);
    }

    @Test
    public void sleepTimerRowSetsAndClearsTheTimer() throws Exception {
        SettingsFragment settings = openSettings();
        // The row reads as the sleep_timer string, a colon and two spaces, then the on or off
        // string. Before any timer is set, for example, it is that label plus off.
        String label = page.getString(R.string.sleep_timer) + ":  ";
        assertEquals(label + page.getString(R.string.off), settings.sleepTimerTv.getText().toString());

        settings.sleepTimerButton.performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the dialog's list must be the 15-minute choice in the player_sleep_minutes
        // format. Item 0 is the one tapped later to clear the timer.
        assertEquals(String.format(page.getString(R.string.player_sleep_minutes), 15), choices.getListView().getAdapter().getItem(1));
        choices.getListView().performItemClick(null, 1, 1);
        // Idles the main looper so that what the click queued on it has run before WorkManager is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        // get() blocks on the future. ENQUEUED on the first entry under SleepTimer.WORK_NAME means
        // the timer is scheduled and has not run.
        List<WorkInfo> work = WorkManager.getInstance(page).getWorkInfosForUniqueWork(SleepTimer.WORK_NAME).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The row then shows the timer on.
        assertEquals(label + page.getString(R.string.on), settings.sleepTimerTv.getText().toString());

        settings.sleepTimerButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        work = WorkManager.getInstance(page).getWorkInfosForUniqueWork(SleepTimer.WORK_NAME).get();
        // The same unique work entry now reads CANCELLED, and the row is back to off.
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
        assertEquals(label + page.getString(R.string.off), settings.sleepTimerTv.getText().toString());
    }

    @Test
    public void switchLayoutToggleStoresItsPrefAndTellsThePages() throws Exception {
        // Set before settings opens, and with it set the switch-layout row must be visible.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "canshowswitchlayouthint", true);
        SettingsFragment settings = openSettings();
        assertEquals(View.VISIBLE, settings.switchLayoutButton.getVisibility());
        Switch toggle = settings.switchLayoutButton.findViewById(R.id.sw_switch_layout);
        assertFalse(toggle.isChecked());
        // Registered only around the clicks. It is unregistered in finally so that a failed
        // assertion does not leave this instance on the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            toggle.performClick();
            // Each read uses the opposite default, which proves the pref was written. After the
            // first click it is true with default false, and after the second it is false with
            // default true.
            assertTrue(PrefsHelper.getBoolean(page, "newtabexp20210528", false));
            toggle.performClick();
            assertFalse(PrefsHelper.getBoolean(page, "newtabexp20210528", true));
            // One SettingsEvent per click.
            assertEquals(2, settingsEvents);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
