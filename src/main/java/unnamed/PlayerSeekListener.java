/*
 * Keeps the window player's two seek bars and time labels in step during a drag. On release it
 * stores the position and sends it to the player page as a seekTo script.
 */
package unnamed;

import android.widget.SeekBar;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Seek bars of the window player: while dragged the page's time updates are ignored; on release the page seeks. */
public class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final WindowMusicService service;

    public PlayerSeekListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the labels; programmatic setProgress calls, like the ones on
        // release, arrive with fromUser false.
        if (fromUser) {
            String time = AnalyticsUtils.formatTime(String.valueOf(progress));
            service.startTimeText.setText(time);
            service.subFullscreenStartText.setText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Raised for the whole drag and cleared on release.
        service.pendingSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        service.pendingSeek = false;
        int position = seekBar.getProgress();
        // Both bars get the position, whichever one was dragged, so the main and fullscreen views
        // agree; releasing at 90 sends "javascript:seekTo(90)".
        service.seekBar.setProgress(position);
        service.subFullscreenSeekBar.setProgress(position);
        service.playbackPosition = position;
        service.loadScript("javascript:seekTo(" + position + ")");
    }
}
