/*
 * Two preferences hold the wallet: "coins" as an int and "owneditems" as JSON text, read as "{}"
 * when absent. sync fetches "getCoins" with the session token through ApiClient. isAdFree works
 * offline from the stored JSON. hasWarning is static: any failed or unparsable sync sets it and a
 * good one clears it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.Request;

/**
 * The signed-in account's virtual coins and what it bought with them
 * ({"removeBannerAd":{"<key>":{"expireTimestamp":seconds}}, "appTheme":{…}}), as last synced from
 * the server. A remove-ads purchase counts only until it expires.
 */
public class CoinManager {
    /** True when the last sync failed, so the balance shown may be out of date. */
    public static boolean hasWarning;

    public static int getCoins(Context context) {
        return PrefsHelper.getInt(context, "coins", 0);
    }

    public static String getOwnedItems(Context context) {
        return PrefsHelper.getString(context, "owneditems", "{}");
    }

    public static boolean isAdFree(Context context) {
        try {
            // Expiry is stored in seconds and multiplied by 1000 to compare with
            // currentTimeMillis; for example, an expireTimestamp of 5 means 5000 ms after the
            // epoch.
            JSONObject removeAds = new JSONObject(getOwnedItems(context)).optJSONObject("removeBannerAd");
            if (removeAds != null) {
                for (Iterator<String> keys = removeAds.keys(); keys.hasNext(); ) {
                    // One unexpired entry is enough. A malformed entry throws into the catch, so
                    // the result is false even if a later entry is still valid.
                    if (removeAds.getJSONObject(keys.next()).getLong("expireTimestamp") * 1000 > System.currentTimeMillis())
                        return true;
                }
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    public static void sync(Context context) {
        // When signed out, no request is sent and hasWarning keeps its last value.
        if (!AccountUtils.isLoggedIn(context))
            return;
        ApiClient.get(ApiClient.buildUrl("getCoins") + "&token=" + AuthManager.getToken(context), new ApiCallback(context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                try {
                    // Coins are written before ownedItems is read, so a reply without "ownedItems"
                    // still updates the coins but sets hasWarning.
                    JSONObject wallet = new JSONObject(body).getJSONObject("getCoins");
                    PrefsHelper.putInt(context, "coins", wallet.getInt("coins"));
                    PrefsHelper.putString(context, "owneditems", wallet.getJSONObject("ownedItems").toString());
                    hasWarning = false;
                } catch (JSONException e) {
                    hasWarning = true;
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                hasWarning = true;
            }
        });
    }
}
