/*
 * Serves both as a Runnable and as a dialog click listener; either entry point branches on the
 * selector given at construction and acts on the WindowMusicService.
 */
package unnamed;

import android.content.DialogInterface;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Small actions of the window player, picked by selector: 24 runs a script (or about:blank) in the
 * player's WebView; 25 is the "go to page" button of the lyrics-browser offer and opens its store page.
 */
public class ActionHandler implements Runnable, DialogInterface.OnClickListener {
    private final int selector;
    private final WindowMusicService service;
    private final Object argument;

    public ActionHandler(int selector, WindowMusicService service, Object argument) {
        this.selector = selector;
        this.service = service;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (selector == 24) {
            // argument must be a String for selector 24; the load is skipped while the service has
            // no WebView.
            if (service.webView != null) {
                service.webView.loadUrl((String) argument);
            }
        } else {
            // Every selector other than 24 takes this branch, not only 25.
            service.openBrowserStorePage();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, so any click runs the same action.
        run();
    }
}
