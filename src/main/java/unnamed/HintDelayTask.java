/*
 * Sets the tooltip through TooltipCompat, which also covers API levels without
 * View.setTooltipText; service.alarmButton must be non-null when run() executes.
 */
package unnamed;

import androidx.appcompat.widget.TooltipCompat;

import lanmevia.mb32.player.WindowMusicService;
import mb32u.music.player.free.download.R;

/** Gives the window player's alarm button its "sleep timer" tooltip once the window has been built. */
public class HintDelayTask implements Runnable {
    private final WindowMusicService service;

    public HintDelayTask(WindowMusicService service, int selector) {
        this.service = service;
    }

    @Override
    public void run() {
        TooltipCompat.setTooltipText(service.alarmButton, service.getString(R.string.sleep_timer));
    }
}
