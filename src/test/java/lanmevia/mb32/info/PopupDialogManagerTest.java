/*
 * Checks PopupDialogManager's queue on its own, on a plain Activity. A request for the play moment
 * is stored in the `popupdialogrequests` preference. It survives a consume call for another
 * moment, shows on its own moment, and leaves the queue as `[]`. The manager stops reporting the
 * dialog as showing once it is dismissed.
 */
package lanmevia.mb32.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32.info.PopupDialogManager.DialogType;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogManagerTest {

    @Test
    public void queuedPopupWaitsForItsMomentThenShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupDialogManager.queueDialog(activity, DialogType.DIALOG_FAST_BROWSE, PopupDialogManager.FLAG_ON_PLAY);

        // Resuming is not its moment: nothing shows and the request stays queued.
        PopupDialogManager.consumeRequests(activity, PopupDialogManager.FLAG_ON_RESUME, false);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PrefsHelper.getString(activity, "popupdialogrequests", "").contains("DIALOG_FAST_BROWSE"));

        PopupDialogManager.consumeRequests(activity, PopupDialogManager.FLAG_ON_PLAY, false);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(PopupDialogManager.isDialogShowing(DialogType.DIALOG_FAST_BROWSE));
        // After it shows, the stored queue is an empty JSON array, not a missing key.
        assertEquals("[]", PrefsHelper.getString(activity, "popupdialogrequests", ""));

        shown.dismiss();
        // The main looper must run before the manager sees the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupDialogManager.isDialogShowing(DialogType.DIALOG_FAST_BROWSE));
    }
}
