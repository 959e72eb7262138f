/*
 * Holds two independent static features. dispatch posts the stored referrer string, with a
 * caller-given source, to the fillutminfo endpoint. show, isShowing and dismiss manage one static
 * Dialog that holds the ad WebView, so only one popup exists at a time across all activities. show
 * checks isShowing before the request and again when the answer arrives, because another show may
 * have opened a popup while the request ran.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synelix.commonlib.R;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Uploads the stored UTM (install referrer) string to the server. Also shows the in-app ad web popup: an ad the
 * ad server picks, its page full screen over the activity, each link it opens offered to a Callback first.
 */
public class UtmDispatcher {
    private static Dialog popup;

    public static void dispatch(Context context, String source) {
        String utm = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.pref_key_UTM_String), null);
        // With no referrer stored, nothing is sent.
        if (utm == null)
            return;
        FormBody body = new FormBody.Builder().add("utm", utm).add("source", source).build();
        // The answer goes to a plain ApiCallback; its content is not read here.
        ApiClient.post(ApiClient.buildUrl("fillutminfo"), body, new ApiCallback(context));
    }

    public static boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public static void dismiss() {
        if (isShowing())
            popup.dismiss();
        // The reference is cleared even when the dialog was already closed another way, so the
        // next show is not blocked.
        popup = null;
    }

    /** fromBundle tells the ad server the popup comes from a launch bundle (a push). No ad shows nothing. */
    public static void show(final Context context, final Callback callback, boolean fromBundle) {
        // Only an Activity can host the dialog. Other contexts return before any request is made.
        if (!(context instanceof Activity) || isShowing())
            return;
        ApiClient.get(ApiClient.buildUrl("requestIaa") + "&fromBundle=" + fromBundle, new ApiCallback(context) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                final Activity activity = (Activity) context;
                String link = "";
                try {
                    JSONObject ad = new JSONObject(body).optJSONObject("requestIaa");
                    link = ad != null ? ad.optString("link") : "";
                } catch (JSONException ignored) {
                }
                // The activity may have finished during the request, or another popup may have
                // opened; either case drops this ad.
                if (link.isEmpty() || activity.isFinishing() || isShowing())
                    return;
                WebView page = new WebView(activity);
                page.getSettings().setJavaScriptEnabled(true);
                page.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Without a callback this returns false, so the WebView loads every link
                        // inside the popup.
                        return callback != null && callback.shouldOverrideUrlLoading(activity, view, url);
                    }
                });
                popup = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                popup.setContentView(page);
                popup.show();
                // The URL loads after the dialog is shown, so the page draws into a window that is
                // already attached.
                page.loadUrl(link);
            }
        });
    }

    /** Decides on a link the ad page opens: true when handled, false (the default) to load it in the popup. */
    public static class Callback {
        public boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
            return false;
        }
    }
}
