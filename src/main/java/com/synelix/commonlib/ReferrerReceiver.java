/*
 * Listens for a broadcast with a "referrer" extra, saves that string in the library's private
 * preferences under the UTM key, and then asks UtmDispatcher to dispatch with the "service" tag.
 */
package com.synelix.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.UtmDispatcher;

public class ReferrerReceiver extends BroadcastReceiver {
    private final String [] utmKeys = new String [] {"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"};

    public ReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Store the "referrer" extra and hand it on for dispatch
        String referrer = "";

        Bundle extras = intent.getExtras();
        // Broadcasts with no extras or no "referrer" value are ignored, and nothing is stored.
        if (extras != null) {
            referrer = extras.getString("referrer");
            if (referrer != null) {
                SharedPreferences sharedPrefs = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

                // commit() writes synchronously, so the value is saved before dispatch starts.
                sharedPrefs.edit().putString(context.getString(R.string.pref_key_UTM_String), referrer).commit();

                UtmDispatcher.dispatch(context, "service");
            }
        }
    }
}
