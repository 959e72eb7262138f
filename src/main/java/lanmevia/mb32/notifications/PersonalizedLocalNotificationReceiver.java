/*
 * Posts a ready-made Notification carried in the broadcast intent under the id it carries, then
 * records through PushDisplayHelper that a "localPlaylist" notification was shown.
 */
package lanmevia.mb32.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushDisplayHelper;

public class PersonalizedLocalNotificationReceiver extends BroadcastReceiver {
    public static String notificationIdExtra = "notification-id";

    public static String notificationExtra = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(notificationExtra);
        // A missing id extra gives 0, so notifications sent without one share id 0 and replace
        // each other.
        int id = intent.getIntExtra(notificationIdExtra, 0);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
            // Recorded only when the notification manager was obtained and notify was called.
            PushDisplayHelper.markShown(context, "localPlaylist");
        }
    }
}
