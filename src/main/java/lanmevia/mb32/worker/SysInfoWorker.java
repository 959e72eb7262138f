/*
 * Runs as a WorkManager job that starts GetSysInfoService with the stored login flag, and saves
 * the current time only after the start succeeded.
 */
package lanmevia.mb32.worker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import lanmevia.mb32.services.GetSysInfoService;
import unnamed.PrefsHelper;

/**
 * Refreshes the sysinfo settings: starts GetSysInfoService and records the time in
 * "lastupdatesysinfo".
 */
public class SysInfoWorker extends Worker {

    public SysInfoWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            // The login flag is read from prefs each run and defaults to false when never stored.
            context.startService(new Intent(context, GetSysInfoService.class)
                    .putExtra("isLogin", PrefsHelper.getBoolean(context, "islogin", false)));
        } catch (IllegalStateException e) {
            // A failed start returns retry so WorkManager runs the job again later, and the
            // timestamp below is left unchanged.
            return Result.retry();
        }
        PrefsHelper.putLong(context, "lastupdatesysinfo", System.currentTimeMillis());
        return Result.success();
    }
}
