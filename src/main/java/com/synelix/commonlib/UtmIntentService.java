/*
 * Handles an intent carrying a "utmString" extra on the service's worker thread. It saves the
 * string under the same preference key that ReferrerReceiver uses, then invokes UtmDispatcher with
 * the "service" tag.
 */
package com.synelix.commonlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.UtmDispatcher;

public class UtmIntentService extends IntentService {

    private final String endpointUrl = "https://utm.example/prod/client/fillutminfo";

    public UtmIntentService() {
        super("UtmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted IntentService can receive a null intent; that case and a missing extra both
        // do nothing.
        if (intent != null) {

            String utmStr = intent.getStringExtra("utmString");

            if (utmStr != null) {
                Context context = getApplicationContext();
                SharedPreferences sharedPrefs = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

                // Saved synchronously before dispatch, overwriting any referrer stored earlier
                // under the same key.
                sharedPrefs.edit().putString(context.getString(R.string.pref_key_UTM_String), utmStr).commit();

                UtmDispatcher.dispatch(this, "service");
            }
        }
    }
}
