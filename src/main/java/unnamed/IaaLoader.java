/*
 * load asks the ad server for one ad by id and passes a complete ad to the listener. show builds a
 * JavaScript-enabled web view inside a fullscreen dialog and starts loading the ad's link.
 * InAppAdWebViewClient is then left to reveal the dialog. The two steps are separate, so callers
 * decide whether to show what load returns.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.MyFocusableWebView;
import okhttp3.Request;

/**
 * In-app ads (IAA, a full-page web ad {"id","link"} from the ad server): loads one by id, e.g.
 * the one a push names, and shows one in a full-screen dialog. An ad already shown (pref
 * "previousadid") is not shown again; an answer without an ad shows nothing.
 */
public class IaaLoader {

    /** Receives an in-app ad the ad server answered with. */
    public interface Listener {
        void onInAppAd(JSONObject ad);
    }

    public static void load(Context context, int iaaId, Listener listener) {
        // The int id is appended as is, and the reply is read under the action key "getIaa".
        ApiClient.get(ApiClient.buildUrl("getIaa") + "&id=" + iaaId, new Answer(context, "getIaa", listener));
    }

    /** The dialog appears once the ad's page has loaded (InAppAdWebViewClient). */
    public static void show(MainPage page, JSONObject ad) {
        String adId = ad.optString("id");
        // Skips a finishing activity and any ad whose id matches the stored one: with
        // "previousadid" set to "42", an ad with id "42" is dropped.
        if (page.isFinishing() || adId.equals(PrefsHelper.getString(page, "previousadid", "")))
            return;
        MyFocusableWebView webView = new MyFocusableWebView(page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Dialog dialog = new Dialog(page, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // The dialog is stored on the web view so that code holding the web view can reach it.
        webView.parentDialog = dialog;
        // The client receives the ad id and the stored "opentimecount", which is -1 when absent.
        webView.setWebViewClient(new InAppAdWebViewClient(adId, page, PrefsHelper.getInt(page, "opentimecount", -1)));
        webView.loadUrl(ad.optString("link"));
    }

    /** Reads {"<action>": ad} and hands a complete ad to the listener. */
    static class Answer extends ApiCallback {
        private final String action;
        private final Listener listener;

        Answer(Context context, String action, Listener listener) {
            super(context);
            this.action = action;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String body, ResponseInfo info, Request request) {
            try {
                // optJSONObject returns null for a missing or non-object key, and an ad lacking
                // either id or link is ignored, so the listener only ever sees ads with both.
                JSONObject ad = new JSONObject(body).optJSONObject(action);
                if (ad != null && !ad.optString("id").isEmpty() && !ad.optString("link").isEmpty())
                    listener.onInAppAd(ad);
            } catch (JSONException ignored) {
            }
        }
    }
}
