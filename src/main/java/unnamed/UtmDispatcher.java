package unnamed;

import android.content.Context;

import com.synelix.commonlib.R;

import okhttp3.FormBody;

/**
 * Uploads the stored UTM (install referrer) string to the server.
 */
public class UtmDispatcher {

    public static void dispatch(Context context, String source) {
        String utm = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.pref_key_UTM_String), null);
        if (utm == null)
            return;
        FormBody body = new FormBody.Builder().add("utm", utm).add("source", source).build();
        ApiClient.post(ApiClient.buildUrl("fillutminfo"), body, new ApiCallback(context));
    }
}
