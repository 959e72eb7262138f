/*
 * Robolectric tests of MainPage's notification channels and of the unread marks a push leaves,
 * both in the app and on the launcher icon. setUp clears the database singletons, starts the
 * server, sets the onboarding prefs and registers a launcher entry for the badge-update action.
 * launcherBadge reads the count of the newest broadcast that carries badge_count. The second test
 * walks a push from arrival, through the mailbox and the playlist it opens, to a return to the
 * foreground that clears the badge.
 */
package lanmevia.mb32.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.DatabaseHelper;
import unnamed.MailBoxFragment;
import unnamed.MessageStore;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** MainPage's notification channels, and a push's unread marks in the app and on the launcher icon until the mailbox is opened. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {
    /**
     * The action of the badge broadcasts that launcherBadge reads.
     */
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private StandInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, MessageStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
        // a launcher that shows badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "BadgeReceiver";
        // Registers the entry so package-manager queries for the badge action resolve to it.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_UPDATE), launcher);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The count the launcher was last told to show. */
    private int launcherBadge() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // Scans from newest to oldest so the latest count wins; -1 means no badge broadcast at
        // all, which is not the same as a count of 0.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i).hasExtra("badge_count"))
                return sent.get(i).getIntExtra("badge_count", -1);
        return -1;
    }

    @Test
    public void mainPageCreatesTheNotificationChannels() throws Exception {
        host.launch(null);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // playback, download and recognition are low importance, push and reminder are default,
        // and playback has no sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("playback").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("download").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("push").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("recognition").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("reminder").getImportance());
        assertEquals(null, manager.getNotificationChannel("playback").getSound());
    }

    @Test
    public void pushMarksItUnreadUntilTheMailboxIsOpenedWhereItOpensItsPlaylist() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        // 0 rather than -1: a badge broadcast with count 0 was already sent at launch.
        assertEquals(0, launcherBadge());
        View badge = page.findViewById(R.id.mailbox_badge);
        assertEquals(View.GONE, badge.getVisibility());

        Robolectric.buildService(OneSignalNotificationService.class, new Intent(host.app, OneSignalNotificationService.class)
                .putExtra("notificationId", "n-1").putExtra("body", "Fresh songs for your morning")
                .putExtra("additionalData", "{\"playlistId\":\"pl_morning\"}")).create().startCommand(0, 1);
        // settle runs the pending work so the page has reacted to the new message before the
        // checks.
        host.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, page.binding.newMessageIndicator.getVisibility());
        assertEquals(1, launcherBadge());

        ((View) badge.getParent()).performClick(); // the mailbox button
        host.settle();
        assertEquals(View.GONE, badge.getVisibility());
        // The default -1 tells a missing value apart from a counter reset to 0.
        assertEquals(0, PrefsHelper.getInt(host.app, "unreadmessagenum", -1));
        ListView messages = null;
        // The mailbox fragment's root view is its message ListView; if several fragments match,
        // the last one wins.
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof MailBoxFragment)
                messages = (ListView) f.getView();
        assertEquals(1, messages.getCount());
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        host.settle();
        SongFragment opened = (SongFragment) page.appState.getCurrentFragment();
        assertEquals("Morning Mix", opened.playlist.title);

        // back in front, the launcher badge is cleared
        host.activities.get(host.activities.size() - 1).pause().stop().restart().start().resume();
        assertEquals(0, launcherBadge());
        assertEquals(0, PrefsHelper.getInt(host.app, "currentbadgecount", -1));
    }
}
