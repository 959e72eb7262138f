package com.onesignal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Stand-in for OneSignal 3.x's push extender service (the SDK can't be had here). A push arrives
 * as an intent with the extras "notificationId", "title", "body" and "additionalData" (JSON text; a
 * silent push has no body),
 * as the SDK's receiver would hand it over; the subclass processes it, and a push the subclass
 * does not take is shown plainly. A tap on a shown push opens the app's launcher with the push's
 * data as its extras (numbers as ints, as the mailbox reads them); the launcher badge counts the
 * shown notifications, as the SDK does.
 */
public abstract class NotificationExtenderService extends Service {
    private OSNotificationDisplayedResult displayed;
    private OSNotificationPayload payload;

    /** True when the subclass took the push (shown it itself or dropped it). */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (intent.hasExtra("body") || intent.hasExtra("additionalData"))) {
            payload = new OSNotificationPayload();
            payload.notificationID = intent.getStringExtra("notificationId");
            payload.title = intent.getStringExtra("title");
            payload.body = intent.getStringExtra("body");
            try {
                String data = intent.getStringExtra("additionalData");
                payload.additionalData = data != null ? new JSONObject(data) : null;
            } catch (JSONException e) {
                payload.additionalData = null;
            }
            OSNotificationReceivedResult result = new OSNotificationReceivedResult();
            result.payload = payload;
            displayed = null;
            if (!onNotificationProcessing(result))
                displayNotification(new OverrideSettings());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the current push once, changed by the settings' extender. */
    protected final OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        if (displayed != null || payload == null)
            return null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setSmallIcon(getApplicationInfo().icon)
                .setAutoCancel(true);
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null && payload.additionalData != null) {
            for (Iterator<String> keys = payload.additionalData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = payload.additionalData.opt(key);
                if (value instanceof Integer)
                    open.putExtra(key, (Integer) value);
                else
                    open.putExtra(key, String.valueOf(value));
            }
            builder.setContentIntent(PendingIntent.getActivity(this, payload.hashCode(), open, PendingIntent.FLAG_IMMUTABLE));
        }
        if (overrideSettings.extender != null)
            builder = overrideSettings.extender.extend(builder);
        displayed = new OSNotificationDisplayedResult();
        displayed.androidNotificationId = overrideSettings.androidNotificationId != null
                ? overrideSettings.androidNotificationId
                : (payload.notificationID != null ? payload.notificationID.hashCode() : (int) System.currentTimeMillis());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(displayed.androidNotificationId, builder.build());
        ShortcutBadger.applyCount(this, manager.getActiveNotifications().length);
        return displayed;
    }

    /** How to change the shown notification: an extender of its builder and its Android id. */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
        public Integer androidNotificationId;
    }
}
