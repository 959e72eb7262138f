/*
 * Builds the web dialog's content view and links it to its AlertDialog through the view's tags.
 * The WebView sits under a keyed tag and the dialog under the plain tag. setupDialog must
 * therefore run after createWebDialogView before the button can close anything. The native ad
 * helper wraps any ready ad view in a full-screen Dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import mb32u.music.player.free.download.R;

/** Pieces of MainPage's web dialog (a page with a close button) and the full-screen native ad. */
public class DialogHelper {
    /** The page view (layout_dialog_web); its WebView is also its tag under R.id.dialog_webview_item_id. */
    public static View createWebDialogView(Context context, String title, String url, Runnable onButton, String buttonText,
                                           WebViewClient client) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_web, null);
        WebView webView = view.findViewById(R.id.wv_dialog);
        // Setting a WebViewClient, the default one when client is null, keeps link navigation
        // inside this WebView instead of handing it to a browser.
        webView.setWebViewClient(client != null ? client : new WebViewClient());
        webView.loadUrl(url);
        view.setTag(R.id.dialog_webview_item_id, webView);
        TextView button = view.findViewById(R.id.dialog_web_button);
        button.setText(buttonText);
        // The click runs onButton first. It then dismisses only if setupDialog has already stored
        // the dialog as the plain tag; before that, the button just runs onButton.
        button.setOnClickListener(v -> {
            if (onButton != null) {
                onButton.run();
            }
            if (view.getTag() instanceof Dialog) {
                ((Dialog) view.getTag()).dismiss();
            }
        });
        return view;
    }

    /** Wires the dialog holding such a view: its listeners; the view's button then also closes it. */
    public static void setupDialog(AlertDialog dialog, View view, DialogInterface.OnDismissListener onDismiss,
                                   DialogInterface.OnCancelListener onCancel, DialogInterface.OnShowListener onShow) {
        dialog.setOnDismissListener(onDismiss);
        dialog.setOnCancelListener(onCancel);
        dialog.setOnShowListener(onShow);
        // The plain tag is separate from the keyed WebView tag, so both can live on the same view
        // without overwriting each other.
        view.setTag(dialog);
    }

    /** Shows a ready native ad view over the whole screen; anything that is not a view is ignored. */
    public static void showFullscreenNative(Activity activity, Object adView) {
        // A finishing activity is skipped, because showing a dialog on a window that is going away
        // can fail with a bad window token.
        if (adView instanceof View && !activity.isFinishing()) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView((View) adView);
            dialog.show();
        }
    }
}
