/*
 * Robolectric test that broadcasts a prebuilt Notification with id 7 to the local-notification
 * receiver, then checks that exactly that notification is posted under that id and that the time
 * of the last shown push is stored.
 */
package lanmevia.mb32.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PersonalizedLocalNotificationReceiverTest {

    @Test
    public void postsTheCarriedNotificationAndRecordsThePush() {
        Context context = RuntimeEnvironment.getApplication();
        // Built on the "push" channel with a small icon so it is a complete notification.
        Notification notification = new Notification.Builder(context, "push")
                .setContentTitle("Your playlist misses you").setSmallIcon(android.R.drawable.ic_media_play).build();

        context.sendBroadcast(new Intent(context, PersonalizedLocalNotificationReceiver.class)
                .putExtra(PersonalizedLocalNotificationReceiver.notificationIdExtra, 7)
                .putExtra(PersonalizedLocalNotificationReceiver.notificationExtra, notification));
        // sendBroadcast delivers through the main looper, so the receiver only runs once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id the intent carried.
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Your playlist misses you", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(PrefsHelper.getLong(context, "lasttimedisplaypush", 0) > 0);
    }
}
