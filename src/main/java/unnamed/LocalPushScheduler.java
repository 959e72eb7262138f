/*
 * Builds the whole notification up front and parcels it into the broadcast intent, so the receiver
 * only has to post it. Three preferences are read: the on flag, the title list and the last played
 * playlist id. If any is missing, the alarm is cancelled instead. Scheduling again replaces the
 * earlier alarm, because the request code and intent target are the same.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import lanmevia.mb32.notifications.PersonalizedLocalNotificationReceiver;
import mb32u.music.player.free.download.R;

/**
 * The personalized local push that sysinfo's personalizedLocalPush turns on: each time the app leaves the
 * screen it sets, for a day later (guess), a notification with one of the sysinfo titles that opens the last
 * played playlist; PersonalizedLocalNotificationReceiver posts it. Turned off, a pending one is dropped.
 */
public class LocalPushScheduler {
    /**
     * Used as the notification id and as the request code of both PendingIntents.
     */
    public static final int NOTIFICATION_ID = 2001;

    public static void schedule(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent post = new Intent(context, PersonalizedLocalNotificationReceiver.class);
        JSONArray titles = PrefsHelper.getJSONArray(context, "localpushtitles");
        String playlistId = PrefsHelper.getString(context, "lastplayedplaylistid", null);
        // All three are needed: the flag must be on, there must be at least one title (nextInt
        // below throws on zero), and there must be a playlist to open.
        if (!PrefsHelper.getBoolean(context, "shouldschedulelocalpush", false) || titles.length() == 0 || playlistId == null) {
            // Cancel matches by request code and intent target, not by extras, so this bare intent
            // finds the alarm that was set with extras.
            alarms.cancel(PendingIntent.getBroadcast(context, NOTIFICATION_ID, post, PendingIntent.FLAG_IMMUTABLE));
            return;
        }
        // Tapping the notification opens the app's launcher activity with tab 1 and the playlist
        // id as extras.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("tab", 1).putExtra("playlistId", playlistId);
        Notification notification = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(R.drawable.ic_status_bar_white)
                .setContentTitle(titles.optString(new Random().nextInt(titles.length())))
                .setContentText(context.getString(R.string.local_notification_small_title_playlist))
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        post.putExtra(PersonalizedLocalNotificationReceiver.notificationIdExtra, NOTIFICATION_ID)
                .putExtra(PersonalizedLocalNotificationReceiver.notificationExtra, notification);
        // RTC_WAKEUP wakes the device at now plus 24 hours. FLAG_UPDATE_CURRENT puts the new
        // notification into any existing PendingIntent.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1),
                PendingIntent.getBroadcast(context, NOTIFICATION_ID, post, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
