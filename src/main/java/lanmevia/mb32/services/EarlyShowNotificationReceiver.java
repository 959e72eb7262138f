/*
 * Forwards the alarm's extras, unchanged, to OneSignalNotificationService, which is started as a
 * plain service.
 */
package lanmevia.mb32.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanmevia.mb32.notifications.OneSignalNotificationService;

/** The early-show alarm of a rescheduled push: hands the push back to the push service, which now shows it. */
public class EarlyShowNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent push = new Intent(context, OneSignalNotificationService.class);
        if (intent.getExtras() != null)
            push.putExtras(intent.getExtras());
        // Put after the copied extras, so it overrides a true value carried over from the alarm.
        push.putExtra("shouldCheckReschedule", false);
        context.startService(push);
    }
}
