/*
 * Walks one MainPage through its lifecycle with the ActivityController the host keeps for it,
 * checking after each step its bus registration, its MainPageReceiver registrations, its
 * preferences and its player binding. receiverActions() turns the shadow application's registered
 * receivers into the actions of the MainPageReceiver ones, so a receiver's presence is seen by its
 * action. The second test starts MainPage from a plain intent and checks that this instance
 * forwards to the launcher and never binds, while the MainPage the launcher opens does bind.
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.services.GetSysInfoService;
import stubserver.StandInServer;
import unnamed.MainPageReceiver;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** MainPage's lifecycle: what each step registers, records and releases, and the redirect when it is not started by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainPageLifecycleTest {
    private final StandInServer server = StandIn.start("stubs/sample-data");
    private final AppHost host = new AppHost();

    public MainPageLifecycleTest() throws Exception {
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    /**
     * Reads only the first action of each MainPageReceiver's filter; receivers of other types are
     * skipped.
     */
    private List<String> receiverActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(host.app).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof MainPageReceiver)
                actions.add(w.intentFilter.getAction(0));
        return actions;
    }

    @Test
    public void startResumePauseStopDestroy() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        // The page's controller is the most recent one in host.activities, the list the host fills
        // as it starts activities.
        ActivityController<?> controller = host.activities.get(host.activities.size() - 1);

        // Started and resumed: on the bus, listening, bound to the player, the sysinfo refresh run.
        assertTrue(EventBus.getDefault().isRegistered(page));
        assertTrue(receiverActions().containsAll(List.of("updateSysInfo", "syncDone", "RECEIVE_MESSAGE")));
        assertNotNull(page.playerConnection);
        assertTrue(page.appState.isForeground);
        // The first open counts as 0, so the restart below must make it 1.
        assertEquals(0, PrefsHelper.getInt(-1, page, "opentimecount"));
        assertTrue(PrefsHelper.getLong(0L, "lastupdatesysinfo", page) > 0);
        boolean sysInfoStarted = false;
        // getNextStartedService removes each intent it returns, so the loop drains every started
        // service and ends at null.
        for (Intent started; (started = shadowOf(host.app).getNextStartedService()) != null; )
            sysInfoStarted |= started.getComponent().getClassName().equals(GetSysInfoService.class.getName());
        assertTrue(sysInfoStarted);

        // Paused: in the background since now.
        controller.pause();
        assertFalse(page.appState.isForeground);
        // The background start time must have been stored within the last minute.
        assertTrue(System.currentTimeMillis() - PrefsHelper.getLong(0L, "laststartbackgroundtime", page) < 60000);

        // Stopped: off the bus and the message receiver; five minutes later the cached items go.
        controller.stop();
        assertFalse(EventBus.getDefault().isRegistered(page));
        assertFalse(receiverActions().contains("RECEIVE_MESSAGE"));
        // The item is added after stop, so only work that runs later on the main looper can remove
        // it; idling five minutes of looper time runs it.
        page.appState.cachedItems.add("item");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(page.appState.cachedItems.isEmpty());

        // Back again: counted as the second open, on the bus and in the foreground.
        controller.restart().resume();
        assertEquals(1, PrefsHelper.getInt(-1, page, "opentimecount"));
        assertTrue(EventBus.getDefault().isRegistered(page));
        assertTrue(receiverActions().contains("RECEIVE_MESSAGE"));
        assertTrue(page.appState.isForeground);
        // Coming back must reset the background start time to -1.
        assertEquals(-1L, PrefsHelper.getLong(0L, "laststartbackgroundtime", page));

        // Destroyed: every receiver and the player binding released.
        controller.pause().stop().destroy();
        assertTrue(receiverActions().isEmpty());
        assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(page.serviceConnection));
    }

    @Test
    public void withoutTheLaunchersFlagMainPageForwardsToTheLauncherAndNeverBinds() throws Exception {
        // E.g. a notification that opens MainPage directly: it goes through the launcher with its extras.
        MainPage full = (MainPage) host.start(new Intent(host.app, MainPage.class).putExtra("simpleTrace", "push"));
        MainPage redirect = (MainPage) host.activities.get(0).get();
        Intent toLauncher = host.activities.get(1).get().getIntent();

        assertTrue(redirect.isFinishing());
        assertEquals(MixerBox.class.getName(), toLauncher.getComponent().getClassName());
        assertTrue((toLauncher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("push", toLauncher.getStringExtra("simpleTrace"));
        assertTrue(full.getIntent().hasExtra("isLogIn"));
        assertNotNull(full.playerConnection);

        // After the host closes, only the launched page's connection appears as unbound, which
        // shows the redirecting instance never bound.
        host.close();
        List<?> unbound = shadowOf(host.app).getUnboundServiceConnections();
        assertFalse(unbound.contains(redirect.serviceConnection));
        assertTrue(unbound.contains(full.serviceConnection));
    }
}
