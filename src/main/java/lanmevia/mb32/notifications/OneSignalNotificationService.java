/*
 * Handles each incoming OneSignal push through the extender hooks. A payload with a non-empty body
 * and additional data saves the sound flag, may vibrate, and installs an extender that builds
 * custom collapsed and expanded views and picks a channel from the sound and vibration flags. It
 * then displays the notification when PushDisplayHelper allows it or the payload is in debug mode,
 * and stores the message in MessageStore, raising the new-message flags and broadcasting
 * RECEIVE_MESSAGE. A payload with data but no body only sets reload-player preferences.
 * onStartCommand can instead defer a push by scheduling an alarm to EarlyShowNotificationReceiver
 * with the push's extras.
 */
package lanmevia.mb32.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.util.Calendar;

import lanmevia.mb32.R;
import lanmevia.mb32.services.EarlyShowNotificationReceiver;
import lanmevia.mb32.utils.MixerBoxConstants;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.json.JSONObject;

import unnamed.PushSoundSettings;
import unnamed.PrefsHelper;
import unnamed.PushDisplayHelper;
import unnamed.BundleConverter;
import unnamed.MessageStore;

public class OneSignalNotificationService extends NotificationExtenderService {
    @Override
    public final boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        try {
            OSNotificationPayload notification = receivedResult.payload;
            String title = notification.title;
            String message = notification.body;
            JSONObject additionalData = notification.additionalData;

            // A non-empty body with additional data takes the display path; data without a body
            // only updates the reload flags below; a payload with no additional data does nothing.
            if (message != null && message.length() > 0 && additionalData != null) {
                AnalyticsUtils.ensureInitialized();
                // get push sound setting and push vibration setting
                boolean isPushSoundOn = additionalData.optBoolean("push_sound", false);
                boolean isPushVibrationOn = additionalData.optBoolean("push_vibration", false);

                // save push sound setting
                PushSoundSettings.setSoundEnabled(isPushSoundOn);

                PushSoundSettings.applySoundSetting();

                // show vibration
                if (isPushVibrationOn) {
                    // A fixed 150 ms buzz, made here at receipt and separate from whatever
                    // vibration the chosen channel brings.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(150);
                }

                // isNull is true for a missing key and for a JSON null, and both fall back to the
                // resource text; an empty "cta" string stays empty and hides the button in the
                // extender.
                String cta = additionalData.isNull("cta") ? getResources().getString(R.string.push_cta) : additionalData.getString("cta");
                // The title row stays hidden unless the payload sets showTitle to true.
                final boolean showTitle = additionalData.optBoolean("showTitle", false);

                NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
                // The extender runs later, when OneSignal builds the notification, so it works
                // only from the captured values message, title, cta, showTitle and the two flags.
                overrideSettings.extender = new NotificationCompat.Extender() {
                    @Override
                    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                        // Collapsed view: the body is always set, and the title and call-to-action
                        // rows are shown or set to GONE by the same rules used for the expanded
                        // view below.
                        RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.layout_push_notification_collapse);
                        smallView.setTextViewText(R.id.notification_text, message);
                        if (showTitle) {
                            smallView.setViewVisibility(R.id.notification_title, View.VISIBLE);
                            smallView.setTextViewText(R.id.notification_title, title);
                        } else {
                            smallView.setViewVisibility(R.id.notification_title, View.GONE);
                        }
                        if (cta != null && !cta.isEmpty()) {
                            smallView.setViewVisibility(R.id.tv_cta, View.VISIBLE);
                            smallView.setTextViewText(R.id.tv_cta, cta);
                        } else {
                            smallView.setViewVisibility(R.id.tv_cta, View.GONE);
                        }

                        RemoteViews largeView = new RemoteViews(getPackageName(), R.layout.layout_push_notification_extend);
                        largeView.setTextViewText(R.id.notification_text, message);
                        if (cta != null && !cta.isEmpty()) {
                            largeView.setViewVisibility(R.id.tv_cta, View.VISIBLE);
                            largeView.setTextViewText(R.id.tv_cta, cta);
                        } else {
                            largeView.setViewVisibility(R.id.tv_cta, View.GONE);
                        }
                        if (showTitle) {
                            largeView.setViewVisibility(R.id.notification_title, View.VISIBLE);
                            largeView.setTextViewText(R.id.notification_title, title);
                        } else {
                            largeView.setViewVisibility(R.id.notification_title, View.GONE);
                        }

                        // The content title comes from a fixed resource, not from the payload, so
                        // the payload title appears only inside the custom views when showTitle is
                        // true.
                        builder.setSmallIcon(R.drawable.ic_status_bar)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                .setContentTitle(getResources().getString(R.string.local_notification_small_title_playlist))
                                .setContentText(message)
                                .setContent(smallView)
                                .setCustomContentView(smallView)
                                .setCustomBigContentView(largeView)
                                .setTicker(message);

                        // On Lollipop and later this replaces the small icon set just above with
                        // its white version; older releases keep the first icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder.setSmallIcon(R.drawable.ic_status_bar_white);
                        }

                        // set channel on android 8.0 (api version 26) and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Channel choice maps the flag pair, for example sound on and
                            // vibration off gives the sound channel, both off gives the silent
                            // one; below Android 8.0 no channel is set.
                            if (isPushSoundOn && isPushVibrationOn) {
                                builder.setChannelId(MixerBoxConstants.soundAndVibrationChannelId);
                            } else if (isPushSoundOn) {
                                builder.setChannelId(MixerBoxConstants.soundChannelId);
                            } else if (isPushVibrationOn) {
                                builder.setChannelId(MixerBoxConstants.vibrationChannelId);
                            } else {
                                builder.setChannelId(MixerBoxConstants.silentChannelId);
                            }
                        }

                        return builder;
                    }
                };

                // it's debug mode only if debug option in payload is true.
                boolean isDebugMode = false;
                // The debug value is read as a string and parsed, so only a case-insensitive
                // "true" (or a JSON true, which getString renders as "true") enables it.
                if (!additionalData.isNull("debug")) {
                    isDebugMode = Boolean.parseBoolean(additionalData.getString("debug"));
                }
                // Debug mode bypasses canShowPush; the display time is saved only when a
                // notification was actually shown.
                if (PushDisplayHelper.canShowPush(getApplicationContext()) || isDebugMode) {
                    displayNotification(overrideSettings);

                    PrefsHelper.putLong(getApplicationContext(), "lasttimedisplaypush", Calendar.getInstance().getTimeInMillis());
                }
                // The message is stored whether or not it was displayed.
                MessageStore messageStore = MessageStore.getInstance(getApplicationContext());
                Bundle bundle = BundleConverter.fromJson(additionalData);
                JSONObject messageJson = AnalyticsUtils.bundleToJson(bundle);
                // A missing thumbnail is stored as an empty string rather than null.
                String thumbnail = bundle.containsKey("thumbnail") ? bundle.getString("thumbnail") : "";
                // The message type passed is the push type's value minus one; the flags and
                // broadcast below run only when addMessage returns true.
                if (messageStore.addMessage(thumbnail, message, MixerBoxConstants.pushMessageType.value - 1, messageJson.toString(), notification.notificationID)) {
                    PrefsHelper.putBoolean(getApplication(), "hasnewmessage", true);
                    // hasnewmessage is set for every stored message, but the unread counter grows
                    // only for messages with a non-empty playlistId, for example a count of 2
                    // becomes 3.
                    if (bundle.containsKey("playlistId") && !bundle.getString("playlistId").isEmpty()) {
                        int unreadCount = PrefsHelper.getInt(getApplication(), "unreadmessagenum", 0);
                        PrefsHelper.putInt(getApplication(), "unreadmessagenum", unreadCount + 1);
                    }
                    sendBroadcast(new Intent("RECEIVE_MESSAGE"));
                }

            } else if (additionalData != null) {
                // reloadPlayer takes precedence; forceReloadPlayer is read only when reloadPlayer
                // is missing or null, and each value is parsed from its string form.
                if (!additionalData.isNull("reloadPlayer")) {
                    boolean shouldReloadPlayer = Boolean.parseBoolean(additionalData.getString("reloadPlayer"));
                    PrefsHelper.putBoolean(this, "shouldreloadplayer", shouldReloadPlayer);
                } else if (!additionalData.isNull("forceReloadPlayer")) {
                    boolean shouldForceReloadPlayer = Boolean.parseBoolean(additionalData.getString("forceReloadPlayer"));
                    PrefsHelper.putBoolean(this, "shouldforecereloadplayer", shouldForceReloadPlayer);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a JSON key of the wrong type, is printed and swallowed, and the
            // method still returns true.
            e.printStackTrace();
        }

        // Returning true tells the OneSignal extender not to post its own default notification, so
        // the only one shown is the one displayNotification posted.
        return true;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A missing extra counts as true, so an intent without it is checked for rescheduling.
        boolean shouldCheckReschedule = intent.getBooleanExtra("shouldCheckReschedule", true);
        int gap = PrefsHelper.getInt(getApplicationContext(), "earlydurationshowpush", 0);
        long lastActiveTime = PrefsHelper.getLong(this, "lastactivetime", 0L);
        // Deferral needs a non-zero gap in minutes and a stored last active time; otherwise the
        // push goes to the normal handling in super.
        if (shouldCheckReschedule && gap != 0 && lastActiveTime != 0) {
            // first check if needs to reschedule
            Calendar now = Calendar.getInstance();
            Calendar nextReceivalTime = Calendar.getInstance();
            nextReceivalTime.setTimeInMillis(lastActiveTime);
            // Steps forward a whole day at a time until the time is not before now, for example
            // last active at 09:00 three days ago with now at 14:00 lands on tomorrow at 09:00.
            while (nextReceivalTime.getTimeInMillis() < now.getTimeInMillis()) {
                nextReceivalTime.add(Calendar.DATE, 1); // move to next day
            }

            // Moves the alarm gap minutes earlier, so a gap of 30 in that example gives tomorrow
            // at 08:30; if the target was within the gap of now, the result is already past and
            // AlarmManager fires it right away.
            nextReceivalTime.add(Calendar.MINUTE, gap * -1);

            Intent receiverIntent = new Intent(this, EarlyShowNotificationReceiver.class);
            // Copies the push intent's extras so the receiver gets the same payload when the alarm
            // fires.
            receiverIntent.putExtras(intent);
            // A request code of its own per push, so a second push neither takes the first one's
            // pending intent nor replaces its alarm. FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.nanoTime(), receiverIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; set() may be delivered
            // inexactly on newer Android releases.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextReceivalTime.getTimeInMillis(), pendingIntent);
            // Returning here without calling super means the push is not processed now, only at
            // the alarm.
            return START_NOT_STICKY;
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
