/*
 * Robolectric tests that follow pushes and local notifications from arrival to the page their tap
 * opens. setUp clears the database singletons, starts the server on stubs/sample-data, creates the
 * AppHost and sets both onboarding prefs. A push with a body either shows a notification at once
 * or, for an early show, only sets an alarm. The alarm's receiver starts the service again, and
 * started pulls that start out of the queue so push can run it. tap rebuilds MainPage from a
 * notification's content intent, and shownPlaylist reads the visible SongFragment's playlist
 * title.
 */
package lanmevia.mb32.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.services.EarlyShowNotificationReceiver;
import lanmevia.mb32.services.GetSysInfoService;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.LocalPushScheduler;
import unnamed.MessageStore;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** Pushes and local notifications from their arrival to the page their tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    private StandInServer server;
    private AppHost host;
    private NotificationManager notifications;
    /**
     * The Robolectric shadow that records the alarms the app sets.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, MessageStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        // Both onboarding prefs are set true before any activity is started.
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(Intent intent) {
        Robolectric.buildService(OneSignalNotificationService.class, intent).create().startCommand(0, 1);
    }

    private Intent pushIntent(String id) {
        return new Intent(host.app, OneSignalNotificationService.class).putExtra("notificationId", id)
                .putExtra("body", "Fresh songs for your morning").putExtra("additionalData", "{\"tab\":1,\"playlistId\":\"pl_morning\"}");
    }

    /** The next service the app started of the given class (Android would start it). */
    private Intent started(Class<?> service) {
        Intent intent;
        // Drains the queue of started services, throwing away other classes' intents until one
        // matches; returns null when none does, and the skipped intents are lost to later calls.
        while ((intent = shadowOf(host.app).getNextStartedService()) != null && !intent.getComponent().getClassName().equals(service.getName()))
            ;
        return intent;
    }

    /** The user taps the notification: Android starts the activity its content intent names. */
    private MainPage tap(Notification notification) throws Exception {
        // The intent saved in the content PendingIntent starts the activity; the cast holds only
        // if that activity is MainPage.
        return (MainPage) host.start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static String shownPlaylist(MainPage page) {
        // The first visible SongFragment decides; null when none is visible.
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof SongFragment && f.isVisible())
                return ((SongFragment) f).playlist.title;
        return null;
    }

    @Test
    public void tappingAPushOpensMainPageOnThePlaylistItNames() throws Exception {
        push(pushIntent("n-1"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Morning Mix", shownPlaylist(tap(shown)));
    }

    @Test
    public void pushForAnEarlyShowWaitsUntilBeforeTheUsersActiveTimeOfDay() throws Exception {
        long now = System.currentTimeMillis();
        PrefsHelper.putInt(host.app, "earlydurationshowpush", 30);
        // Worked case: last active 22 hours ago puts the same time of day 2 hours from now, and
        // showing 30 minutes early gives now + 90 minutes, as checked below.
        PrefsHelper.putLong(host.app, "lastactivetime", now - TimeUnit.HOURS.toMillis(22)); // yesterday, 2 hours later in the day
        push(pushIntent("n-2"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A 5-second tolerance absorbs the time that passes while the test runs.
        assertEquals(now + TimeUnit.MINUTES.toMillis(90), alarm.triggerAtTime, TimeUnit.SECONDS.toMillis(5));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EarlyShowNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // The receiver is called directly with the alarm's intent; it starts the service again,
        // and that start is then run as a push.
        new EarlyShowNotificationReceiver().onReceive(host.app, fired);
        push(started(OneSignalNotificationService.class));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // getNextScheduledAlarm removed the alarm read earlier, so null here means showing the
        // push set no new one.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void twoEarlyShowPushesKeepAnAlarmEach() throws Exception {
        PrefsHelper.putInt(host.app, "earlydurationshowpush", 30);
        PrefsHelper.putLong(host.app, "lastactivetime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(22));
        push(pushIntent("n-3"));
        push(pushIntent("n-4"));
        // Two pushes with different ids leave two alarms: the second did not replace the first.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void leavingTheAppSetsTheLocalPushThatOpensTheLastPlayedPlaylist() throws Exception {
        host.launch(null);
        // Runs the sysinfo service from the start MainPage's launch queued, then waits until it
        // enables local-push scheduling.
        Robolectric.buildService(GetSysInfoService.class, started(GetSysInfoService.class)).create().startCommand(0, 1);
        StandIn.await(() -> PrefsHelper.getBoolean(host.app, "shouldschedulelocalpush", false));
        PrefsHelper.putString(host.app, "lastplayedplaylistid", "pl_morning"); // a song of it was played

        // Destroying the last activity is what sets the alarm; peek leaves it scheduled so the end
        // of the test can see it dropped.
        host.activities.get(host.activities.size() - 1).pause().stop().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), alarm.triggerAtTime, TimeUnit.SECONDS.toMillis(5));

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new PersonalizedLocalNotificationReceiver().onReceive(host.app, fired);
        Notification shown = shadowOf(notifications).getNotification(LocalPushScheduler.NOTIFICATION_ID);
        // The title shown must be one of the stored local-push titles.
        assertTrue(PrefsHelper.getJSONArray(host.app, "localpushtitles").toString().contains(shown.extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("push", shown.getChannelId());
        assertEquals("Morning Mix", shownPlaylist(tap(shown)));

        // once sysinfo turns it off, leaving the app drops the pending one
        PrefsHelper.putBoolean(host.app, "shouldschedulelocalpush", false);
        // Pause and stop, without destroy, are enough to cancel the pending alarm.
        host.activities.get(host.activities.size() - 1).pause().stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
