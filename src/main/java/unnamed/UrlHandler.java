/*
 * handleUrl rejects schemeless, http(s) and opaque links. It copies every query parameter into a
 * fresh Bundle, replaces MainPage's launchExtras with it and asks the page to handle it. For a
 * repeated key, only the first value is kept.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import lanmevia.mb32.MainPage;

/**
 * In-app links of the in-app ad page (any scheme but http/https, e.g. "app://open?playlistId=x"): their query
 * becomes MainPage's launch extras and MainPage opens what they name, as for a push.
 */
public class UrlHandler {
    private final MainPage mainPage;

    public UrlHandler(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    /** True when the link was handled here; web links are left to the page. */
    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        // startsWith("http") also covers https. Opaque URIs such as mailto: are skipped because
        // getQueryParameterNames throws for them.
        if (uri.getScheme() == null || uri.getScheme().startsWith("http") || uri.isOpaque())
            return false;
        Bundle extras = new Bundle();
        for (String key : uri.getQueryParameterNames())
            DataImporter.put(extras, key, uri.getQueryParameter(key));
        mainPage.launchExtras = extras;
        mainPage.handleLaunchBundle(false);
        return true;
    }
}
