/*
 * schedule enqueues a one-time request for this worker under WORK_NAME with the REPLACE policy, so
 * a new time drops any pending one; for example, schedule(ctx, 30) followed by schedule(ctx, 10)
 * leaves only the 10-minute timer. When the work runs, doWork posts the stop to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/** Sleep timer: unique work (WORK_NAME) that stops playback when it fires; cancelling the work turns the timer off. */
public class SleepTimer extends Worker {
    public static final String WORK_NAME = "sleepTimer";

    public SleepTimer(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context context, int minutes) {
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(SleepTimer.class).setInitialDelay(minutes, TimeUnit.MINUTES).build());
    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The stop is posted to the main thread because Worker.doWork runs on a background thread,
        // and success is returned at once without waiting for the stop.
        new Handler(Looper.getMainLooper()).post(() -> PlaybackCoordinator.getInstance().stop());
        return Result.success();
    }
}
