/*
 * onLongClick always returns true, which marks every long press as consumed, so the view's default
 * long-press handling never runs.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

/** Swallows long presses on the player's WebView, so no text selection or context menu appears. */
public class WebLongClickListener implements View.OnLongClickListener {
    public WebLongClickListener(WindowMusicService service, int selector) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
