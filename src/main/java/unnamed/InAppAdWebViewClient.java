/*
 * Drives the in-app ad dialog from its WebView's load events. The WebView must be a
 * MyFocusableWebView whose parentDialog is the ad dialog. The failed flag, set only by a
 * main-frame error, stops onPageFinished from ever showing that dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.MyFocusableWebView;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Web client of the in-app ad dialog: shows the dialog once the ad's page has loaded and records
 * the ad as shown (pref "previousadid"), opens a link the user follows in the ad outside the app
 * (closing the ad), and never shows an ad whose page failed to load.
 */
public class InAppAdWebViewClient extends WebViewClient {
    private final String adId;
    private final MainPage page;
    private final int openTimeCount;
    private boolean failed;

    public InAppAdWebViewClient(String adId, MainPage page, int openTimeCount) {
        this.adId = adId;
        this.page = page;
        this.openTimeCount = openTimeCount;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Dialog dialog = ((MyFocusableWebView) view).parentDialog;
        // Skipping an already shown dialog keeps a second page finish from logging the ad again.
        // Nothing is shown over a MainPage that is finishing.
        if (failed || dialog.isShowing() || page.isFinishing())
            return;
        dialog.show();
        // The ad id is stored only after the dialog is actually shown.
        PrefsHelper.putString(page, "previousadid", adId);
        try {
            AnalyticsUtils.logEvent(page, "showIaa", new JSONObject().put("iaaId", adId).put("openTimeCount", openTimeCount));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Dialog dialog = ((MyFocusableWebView) view).parentDialog;
        // Redirects while the ad itself loads stay in the view.
        if (!dialog.isShowing())
            return false;
        // Once the ad is on screen, any link goes to an outside app via ACTION_VIEW. Returning
        // true keeps the WebView from loading it.
        MainPage.startActivitySafely(page, new Intent(Intent.ACTION_VIEW, request.getUrl()));
        dialog.dismiss();
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors count, so a failed image or script inside the ad does not block
        // it.
        if (request.isForMainFrame())
            failed = true;
    }
}
