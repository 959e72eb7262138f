/*
 * Routes the window player's WebView navigation. Main-frame loads outside the service's playerUrls
 * go to an external activity. Main-frame load errors mark the player unloaded and not ready.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Keeps the window player's WebView on its player pages: other links (the video site's own links)
 * open in the browser and shrink the player. A failed player page shows the no-network view until
 * the reload watchdog brings it back.
 */
public class PlayerWebViewClient extends WebViewClient {
    private final WindowMusicService service;

    public PlayerWebViewClient(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Subframe requests always load in place. A main-frame URL must match a playerUrls entry
        // exactly, so one that differs only in a query parameter goes out to the browser.
        if (!request.isForMainFrame() || Arrays.asList(service.playerUrls).contains(url)) {
            return false;
        }
        WindowMusicService.startActivityIfPresent(service,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        service.shrinkPlayer();
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors on subresources are ignored; only a failed page clears both flags, so a later
        // isPlayerReady check fails.
        if (request.isForMainFrame()) {
            service.playerLoaded = false;
            service.playerReady = false;
            service.noNetworkView.setVisibility(View.VISIBLE);
        }
    }
}
