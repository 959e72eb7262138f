/*
 * A DialogFragment whose dialog is an AlertDialog titled with the loading string and holding an
 * indeterminate spinner.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mb32u.music.player.free.download.R;

/** A "loading" dialog with a spinner that the user cannot dismiss; its owner dismisses it. */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is set on the fragment, so back presses and outside taps cannot close the dialog;
        // only a dismiss call ends it.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.dialog_loading).setView(new ProgressBar(requireContext())).create();
    }
}
