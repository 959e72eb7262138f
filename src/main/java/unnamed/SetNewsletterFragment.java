/*
 * Shows url in a new WebView each time the view is created and logs one event that records where
 * the page was opened from.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import lanmevia.mb32.utils.AnalyticsUtils;

/** The newsletter sign-up web page at url; isFromMyArtist tells where it was opened from (logged). */
public class SetNewsletterFragment extends Fragment {
    /**
     * url and isFromMyArtist are read only in onCreateView, so they must be set before the
     * fragment's view is created.
     */
    public String url = "";
    public boolean isFromMyArtist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // put declares JSONException; if it throws, the event is not logged and the page still
        // shows.
        try {
            AnalyticsUtils.logEvent(getContext(), "showNewsletter", new JSONObject().put("fromMyArtist", isFromMyArtist));
        } catch (Exception ignored) {
        }
        return webView;
    }
}
