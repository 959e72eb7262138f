package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Test support: the server stand-in on a free loopback port, set as the app's server. */
public class StandIn {
    public static StandInServer start(String dataDir) throws IOException {
        StandInServer server = new StandInServer(0, new File(dataDir));
        ApiClient.baseUrl = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds (server answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
