/*
 * onClick dismisses the dialog it was called for, whatever the button index, and does nothing
 * more.
 */
package unnamed;

import android.content.DialogInterface;

import lanmevia.mb32.player.WindowMusicService;

/** "Later" button of the window player's lyrics-browser offer: just closes the offer. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(WindowMusicService service, int selector) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
