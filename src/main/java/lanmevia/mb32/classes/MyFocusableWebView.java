/*
 * A web view that presents itself to the input method as a text editor, so the soft keyboard can
 * open for it inside the dialog it is shown in.
 */
package lanmevia.mb32.classes;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/** The in-app ad's web view: takes keyboard input inside its dialog and knows that dialog. */
public class MyFocusableWebView extends WebView {
    public Dialog parentDialog;

    public MyFocusableWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Always true, whatever element in the page has focus.
        return true;
    }
}
