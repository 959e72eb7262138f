/*
 * Only the release matters. Past 90% of max it calls enlargePlayerDefault, and every release
 * resets the bar to 0.
 */
package unnamed;

import android.widget.SeekBar;

import lanmevia.mb32.player.WindowMusicService;

/** Slide-to-unlock of the power-save screen: released near the end it leaves the lock screen; it always springs back. */
public class LockSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final WindowMusicService service;

    public LockSeekListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Integer math multiplies before dividing: max 100 needs 90, and max 15 needs 13.
        if (seekBar.getProgress() >= seekBar.getMax() * 9 / 10) {
            service.enlargePlayerDefault();
        }
        seekBar.setProgress(0);
    }
}
