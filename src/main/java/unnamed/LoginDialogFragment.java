/*
 * An AlertDialog with login and cancel buttons. Cancel just dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import mb32u.music.player.free.download.R;

/** Asks the user to log in; "log in" goes to the login screen with the argument "entry" as its source. */
public class LoginDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments, or a missing key, give an empty entry.
        String entry = getArguments() != null ? getArguments().getString("entry", "") : "";
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_ask_login_title)
                .setMessage(R.string.dialog_ask_login_context)
                .setPositiveButton(R.string.settings_btn_login, (dialog, which) -> EventBus.getDefault().post(new FragmentTriggerEvent(102, entry)))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
