package lanmevia.mb32;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/**
 * The start example (not part of `mvn test`): starts the app as Android would, under Robolectric, against
 * the server stand-in with the sample data; prints the texts of the screen it reaches and writes
 * target/screenshot.png. By default the device's app data says the onboarding was done; -DfirstRun=true
 * starts from a fresh install, which leads into the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandIn.start(System.getProperty("data", "stubs/sample-data"));
        AppHost host = new AppHost();
        // Boolean.getBoolean is true only when the system property is set to "true" in any case,
        // so by default the onboarding is marked as shown.
        if (!Boolean.getBoolean("firstRun"))
            PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        Activity screen = host.launch(null);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen))
            System.out.println(text);
        AppHost.screenshot(screen, new File("target/screenshot.png"));
        System.out.println("== screenshot: target/screenshot.png");
        server.stop();
    }
}
