/*
 * One listener object serves both dismiss and cancel, and cancel forwards to dismiss, so the same
 * cleanup runs however the dialog closes. Each constructor fills only the field its kind reads,
 * leaving the other null.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/**
 * Closing of a MainPage dialog. (View, 1): the web dialog closed or was cancelled, so its page is
 * blanked (stops media). (6, MainPage): the first restore offer closed, so it is not repeated.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private final int kind;
    private final View dialogView;
    private final MainPage page;

    public DialogDismissListener(View dialogView, int kind) {
        this.kind = kind;
        this.dialogView = dialogView;
        this.page = null;
    }

    public DialogDismissListener(int kind, MainPage page) {
        this.kind = kind;
        this.dialogView = null;
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1) {
            // The WebView is found through the tag that DialogHelper.createWebDialogView puts on
            // the view. If the tag is absent, nothing is loaded.
            WebView webView = (WebView) dialogView.getTag(R.id.dialog_webview_item_id);
            if (webView != null)
                webView.loadUrl("about:blank");
        } else if (kind == 6) {
            PrefsHelper.putBoolean(page, "shouldremindrestore", false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel also dismisses the dialog, so both callbacks can fire and the cleanup can run
        // twice. Loading the blank page or writing the same preference again gives the same
        // result.
        onDismiss(dialog);
    }
}
