/*
 * Drives the app's activities and services under Robolectric. The constructor resets cached
 * singletons and registers binders for the two player services. launch and start follow chains of
 * startActivity calls. deliver and runService route intents the way the system would. settle and
 * waitFor advance the main looper in 100 ms steps with short real sleeps, so answers from other
 * threads get posted. The static helpers find and tap visible TextViews by their text. The reset
 * happens in the constructor, so an AppHost must exist before a test's app first uses those
 * singletons.
 */
package lanmevia.mb32;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import unnamed.AdManager;
import unnamed.BannerAdManager;
import unnamed.ConfigManager;
import unnamed.DatabaseHelper;
import unnamed.MessageStore;

/**
 * Does Android's part for the app under Robolectric: creates the services the app binds, starts each
 * activity the app starts, and runs the main looper while the server's answers arrive.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public AppHost() {
        freshProcess();
        bindable(WindowMusicService.class);
        bindable(MixerBoxMusicPlayerService.class);
    }

    /** A new process: the singletons that keep the Context of an earlier test's application start over. */
    private static void freshProcess() {
        try {
            // Each listed class must have a static field named instance. A missing field becomes
            // an AssertionError.
            for (Class<?> type : new Class<?>[]{ConfigManager.class, DatabaseHelper.class, AdManager.class, BannerAdManager.class, MessageStore.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // Setting the static field to null is all the reset does.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        // The service is created and onBind is called once. Robolectric then hands this same
        // binder to every bindService call for this intent.
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Starts the manifest's launcher activity and follows the activities the app starts from it. */
    public Activity launch(Intent extras) throws Exception {
        // The manifest's launcher intent; caller extras are merged into it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null)
            launch.putExtras(extras);
        return start(launch);
    }

    public Activity start(Intent intent) throws Exception {
        // Only intents with an explicit component can be built, because the class comes from the
        // component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on Android, an activity that finishes in onCreate goes straight to onDestroy.
        if (controller.get().isFinishing())
            controller.destroy();
        else
            controller.start().postCreate(null).resume().visible();
        // Controllers are kept even when destroyed; deliver and close skip the destroyed ones.
        activities.add(controller);
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents without a component, such as implicit view intents, are skipped because no
        // activity class can be built for them.
        while (next != null && next.getComponent() == null)
            next = shadowOf(app).getNextStartedActivity();
        // The method recurses along the chain and returns the last activity started. For example,
        // if the launcher starts MainPage and finishes, MainPage is returned.
        return next != null ? start(next) : controller.get();
    }

    /** Android's part for a singleTask activity that runs already (MainPage): the intent goes to its onNewIntent. */
    public Activity deliver(Intent intent) throws InterruptedException {
        for (ActivityController<? extends Activity> controller : activities) {
            // The first live controller whose component matches receives the intent.
            if (!controller.get().isDestroyed() && controller.get().getComponentName().equals(intent.getComponent())) {
                controller.newIntent(intent);
                settle();
                return controller.get();
            }
        }
        throw new AssertionError("not running: " + intent);
    }

    /** The app is closed: every activity still alive is paused, stopped and destroyed. */
    public void close() {
        // Each controller goes through pause, stop and destroy, the order the system uses.
        for (ActivityController<? extends Activity> controller : activities)
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
    }

    /** Android's part for a service the app started: the next start of that service is run (created, then started). */
    public <T extends Service> T runService(Class<T> type) {
        // Queued start intents are consumed until one matches the class; non-matching ones are
        // dropped. startCommand passes flags 0 and startId 1.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (next.getComponent().getClassName().equals(type.getName()))
                return Robolectric.buildService(type, next).create().startCommand(0, 1).get();
        throw new AssertionError("not started: " + type.getName());
    }

    /** Runs the main looper, timers included, for a few seconds of app time while answers come in. */
    public void settle() throws InterruptedException {
        // 30 rounds of 100 ms give 3 s of looper time, with about 0.3 s of real sleep so network
        // threads can post their answers.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper as settle() does until the condition holds (at most ~10 s); whether it came to hold. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    /** Whether all these texts come to show in the activity's window (waiting for the server's answers). */
    public static boolean shows(Activity activity, String... texts) throws InterruptedException {
        // containsAll ignores order and does not count repeats; for example, two equal texts match
        // a single one on screen.
        return waitFor(() -> texts(activity).containsAll(List.of(texts)));
    }

    /** The texts of the visible views of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under a view (e.g. a dialog's window), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Taps the visible text's nearest clickable view (itself, an ancestor or the list row holding it), as a finger would. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        // The search climbs from the text's view until it reaches a view with click listeners. If
        // the view's parent is an AdapterView, the view is a list row, and the row's item click is
        // fired instead.
        while (view != null && !view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // At the top the parent is not a View, so view becomes null and the tap fails.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null)
            throw new AssertionError("nothing to tap at " + text);
        view.performClick();
    }

    private static View find(View view, String text) {
        // GONE and INVISIBLE subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // The full text must match exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the activity's window at phone size into a PNG (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080 × 1920 before drawing, whatever size
        // it had.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        // The PNG is written at quality 100; PNG compression ignores the quality value.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
