/*
 * Keeps the sound flag in a static field and creates on demand the two channels that match it.
 * setSoundEnabled must run before applySoundSetting, and the flag starts false.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxConstants;

/**
 * The sound flag of the push being shown, and the push channels (API 26+) it picks from: with sound the
 * sound channels (with and without vibration), without it the vibration-only and silent ones.
 */
public class PushSoundSettings {
    private static boolean soundEnabled;

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /** Makes sure the channels the push may pick for the current flag exist. */
    public static void applySoundSetting() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager manager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (soundEnabled) {
            create(manager, MixerBoxConstants.soundAndVibrationChannelId, "Push (sound and vibration)", true, true);
            create(manager, MixerBoxConstants.soundChannelId, "Push (sound)", true, false);
        } else {
            create(manager, MixerBoxConstants.vibrationChannelId, "Push (vibration)", false, true);
            create(manager, MixerBoxConstants.silentChannelId, "Push (silent)", false, false);
        }
    }

    private static void create(NotificationManager manager, String id, String name, boolean sound, boolean vibrate) {
        if (manager.getNotificationChannel(id) != null)
            return;
        NotificationChannel channel = new NotificationChannel(id, name,
                sound || vibrate ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
        if (!sound)
            channel.setSound(null, null);
        channel.enableVibration(vibrate);
        manager.createNotificationChannel(channel);
    }
}
