/*
 * Loads url into the WebView when the view is created and again when the fragment is unhidden. A
 * load is skipped when url equals the page last loaded, so switching back to an unchanged tab
 * keeps the page and its scroll state.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** An in-app web page: shows url (one instance is reused, so a new url loads when it is shown again). */
public class WebFragment extends Fragment {
    public WebView webView;
    public String url;
    private String shownUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Each onCreateView builds a new, empty WebView, so shownUrl is reset. Otherwise a
        // recreated view would stay blank because url equals shownUrl.
        shownUrl = null;
        showUrl();
        return webView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUrl();
        }
    }

    private void showUrl() {
        // With no view yet or no url, nothing loads. The url is picked up when the view is created
        // or the fragment is next shown.
        if (webView != null && url != null && !url.equals(shownUrl)) {
            shownUrl = url;
            webView.loadUrl(url);
        }
    }
}
