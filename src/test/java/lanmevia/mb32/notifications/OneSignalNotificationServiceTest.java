/*
 * Robolectric test that starts the push service with a push's extras and checks what it shows,
 * stores and flags. Before each test both database singletons are cleared, so each test opens its
 * own database. push builds the service with the intent and runs one start command, and every
 * assertion that follows relies on the service's work being visible once that call returns. The
 * one test checks a push with a body end to end, then sends a silent push and reuses the counts
 * left by the first push to show that the silent one added nothing.
 */
package lanmevia.mb32.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import lanmevia.mb32.R;
import lanmevia.mb32.utils.MixerBoxConstants;
import unnamed.DatabaseHelper;
import unnamed.MessageStore;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OneSignalNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The database singletons may still hold an earlier test's (closed) database. */
    @Before
    public void forgetDatabase() throws Exception {
        // Without this, getInstance could hand back a helper on a database an earlier test closed.
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, MessageStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void push(Intent intent) {
        // Flags 0 and start id 1.
        Robolectric.buildService(OneSignalNotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushWithBodyIsShownAndStoredWhileSilentOneOnlySetsTheReloadFlag() {
        // additionalData arrives as a JSON string; together with the next assertions, push_sound
        // set to true routes the notification to the sound channel.
        push(new Intent(app, OneSignalNotificationService.class)
                .putExtra("notificationId", "n-1").putExtra("title", "New mix").putExtra("body", "Your mix is ready")
                .putExtra("additionalData", "{\"playlistId\":\"pl_morning\",\"push_sound\":true,\"showTitle\":true}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(MixerBoxConstants.soundChannelId, notification.getChannelId());
        // The channel must also have been created, not only named on the notification.
        assertNotNull(manager.getNotificationChannel(MixerBoxConstants.soundChannelId));
        // Both the collapsed and the expanded view use the app's own push layouts.
        assertEquals(R.layout.layout_push_notification_collapse, notification.contentView.getLayoutId());
        assertEquals(R.layout.layout_push_notification_extend, notification.bigContentView.getLayoutId());
        // The default 0 would fail this check, so any stored time of the last shown push passes.
        assertTrue(PrefsHelper.getLong(app, "lasttimedisplaypush", 0) > 0);

        // The message row is looked up by its notification id, and try-with-resources closes the
        // cursor.
        try (Cursor row = DatabaseHelper.getInstance(app).db.rawQuery(
                "SELECT MESSAGE, TYPE FROM tableMessage WHERE NOTIFICATION_ID = ?", new String[] {"n-1"})) {
            assertTrue(row.moveToFirst());
            assertEquals("Your mix is ready", row.getString(0));
            // TYPE is stored as the push message type's value minus one.
            assertEquals(MixerBoxConstants.pushMessageType.value - 1, row.getInt(1));
        }
        assertTrue(PrefsHelper.getBoolean(app, "hasnewmessage", false));
        assertEquals(1, PrefsHelper.getInt(app, "unreadmessagenum", 0));
        // RECEIVE_MESSAGE is the first broadcast the app sent.
        assertEquals("RECEIVE_MESSAGE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A silent push (no body) shows nothing and stores nothing: it only asks for a player reload.
        assertFalse(PrefsHelper.getBoolean(app, "shouldreloadplayer", false));
        push(new Intent(app, OneSignalNotificationService.class)
                .putExtra("notificationId", "n-2").putExtra("additionalData", "{\"reloadPlayer\":\"true\"}"));
        assertTrue(PrefsHelper.getBoolean(app, "shouldreloadplayer", false));
        // Still one notification and one broadcast: both counts carry over unchanged from the
        // first push.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
