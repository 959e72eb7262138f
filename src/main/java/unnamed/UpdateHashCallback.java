/*
 * Reads the "page:sponsor" value from the answer's getUpdateHash object, and ignores a body
 * without it. A new, non-empty hash is saved under sponsortabupdatehash, the click flag is reset
 * to false and the sponsor dot is shown. An unchanged or empty hash leaves everything as it is.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import okhttp3.Request;

/**
 * Answer of the sponsor page's content hash (0): a hash other than the stored one is stored and the
 * sponsor tab gets its "new" dot until it is opened.
 */
public class UpdateHashCallback extends ApiCallback {
    private final MainPage page;
    private final String storedHash;

    public UpdateHashCallback(Context context, MainPage page, String storedHash, int kind) {
        super(context);
        this.page = page;
        this.storedHash = storedHash;
    }

    @Override
    public void onSuccess(String body, ResponseInfo info, Request request) {
        String hash;
        try {
            hash = new JSONObject(body).getJSONObject("getUpdateHash").getString("page:sponsor");
        } catch (JSONException e) {
            return;
        }
        if (hash.isEmpty() || hash.equals(storedHash))
            return;
        PrefsHelper.putString(page, "sponsortabupdatehash", hash);
        PrefsHelper.putBoolean(page, "sponsortabupdatehashclick", false);
        page.binding.tabBar.sponsorNewDot.setVisibility(View.VISIBLE);
    }
}
