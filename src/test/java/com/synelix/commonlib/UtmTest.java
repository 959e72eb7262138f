/*
 * Robolectric tests of referrer handling. A server is started from the sample-data folder before
 * each test and stopped after it. Each test checks the preferences entry UtmDispatcher reads, and
 * the uploads the server recorded, keyed by the individual utm_ parameters plus source. Uploads
 * arrive asynchronously, so tests wait with StandIn.await before reading them.
 */
package com.synelix.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;
import unnamed.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UtmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the same preferences file and key that UtmDispatcher.dispatch reads before it uploads.
     */
    private String storedUtm() {
        return context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.pref_key_UTM_String), null);
    }

    @Test
    public void referrerBroadcastIsStoredAndUploaded() throws Exception {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_campaign=winter"));
        // Runs the main looper so the broadcast's receiver has handled the intent before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store&utm_campaign=winter", storedUtm());
        StandIn.await(() -> !server.utmUploads.isEmpty());
        assertEquals("store", server.utmUploads.get(0).get("utm_source"));
        assertEquals("winter", server.utmUploads.get(0).get("utm_campaign"));
        // The broadcast path is expected to send "service" as its source.
        assertEquals("service", server.utmUploads.get(0).get("source"));
    }

    @Test
    public void broadcastWithoutReferrerStoresNothing() {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("other", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        // An intent without a referrer extra must leave the key unset, so the read falls back to
        // null.
        assertNull(storedUtm());
    }

    @Test
    public void utmServiceStoresAndUploadsItsExtra() throws Exception {
        Intent intent = new Intent(context, UtmIntentService.class).putExtra("utmString", "utm_medium=banner");
        // handleIntent runs the service's work on the test thread, so the stored value can be
        // checked right away.
        Robolectric.buildIntentService(UtmIntentService.class, intent).create().handleIntent();

        assertEquals("utm_medium=banner", storedUtm());
        StandIn.await(() -> !server.utmUploads.isEmpty());
        assertEquals("banner", server.utmUploads.get(0).get("utm_medium"));
        // The service path must upload exactly once, not once per step.
        assertTrue(server.utmUploads.size() == 1);
    }
}
