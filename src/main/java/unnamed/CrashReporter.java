/*
 * Writes non-fatal errors to the Android log at warning level with their stack trace; the static
 * logException and the instance recordException end in the same call.
 */
package unnamed;

import android.util.Log;

/**
 * Records non-fatal exceptions in the log.
 */
public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public static void logException(Throwable error) {
        instance.recordException(error);
    }

    public void recordException(Throwable error) {
        Log.w("CrashReporter", "non-fatal exception", error);
    }
}
