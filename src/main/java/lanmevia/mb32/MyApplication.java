/*
 * Holds app-wide state in static fields that the entry activity, MainPage, the window player and
 * start-up code read and write directly, plus a few per-instance session fields. onCreate fills
 * appContext and marks the app initialized before any activity or service runs, so helpers can use
 * appContext without being passed a Context. WorkManager gets its default configuration through
 * the provider interface.
 */
package lanmevia.mb32;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;

import androidx.work.Configuration;

/**
 * The Application class: app-wide flags shared by MainPage, the window player and the start-up path,
 * and the application context for helpers that are called without one.
 */
public class MyApplication extends Application implements Configuration.Provider {
    public static Context appContext;
    /** Set by the entry activity right before it starts MainPage. */
    public static boolean launchedFromSplash;
    public static boolean pendingStartup;
    /** True when the window player uses overlay windows instead of panels on MainPage's window token. */
    public static boolean overlayEnabled;
    public static IBinder windowToken;
    /** An UpgradeCheck ordinal. */
    public static int upgradeCheckResult;
    public static boolean isInitialized;

    public int startMode = -1;
    public boolean canReceiveMessages = true;
    public boolean isNewSession;
    public String groupId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically does not
        // keep any screen alive.
        appContext = getApplicationContext();
        isNewSession = true;
        isInitialized = true;
    }

    /** WorkManager (sleep timer, sysinfo refresh) starts on first use with the default setup. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
