/*
 * A Runnable posted with a selector that picks one of two chores. run reads and changes
 * WindowMusicService's public view fields directly, so it must run on the thread that owns those
 * views. Any selector other than 0 takes the duration branch.
 */
package unnamed;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Delayed window-player chores, by selector: 0 lays the window out again once a new window state has
 * been applied; 1 fills the seek bars and end times with the song's duration once the page reported it.
 */
public class WindowUpdateTask implements Runnable {
    private final WindowMusicService service;
    private final int selector;

    public WindowUpdateTask(WindowMusicService service, int selector) {
        this.service = service;
        this.selector = selector;
    }

    @Override
    public void run() {
        if (selector == 0) {
            // The window root may not exist yet, or may already be gone, when the posted task
            // runs.
            if (service.windowRoot != null) {
                service.windowRoot.requestLayout();
            }
            return;
        }
        // With no current song there is no duration to show.
        if (service.currentSong == null) {
            return;
        }
        try {
            // The duration arrives as a string. A null or non-numeric value throws
            // NumberFormatException, which is caught below.
            int duration = Integer.parseInt(service.currentSong.durationSeconds);
            // A zero or negative duration leaves the bars and texts as they were. For example,
            // "245" sets both seek bars' max to 245.
            if (duration > 0) {
                service.seekBar.setMax(duration);
                service.subFullscreenSeekBar.setMax(duration);
                service.endTimeText.setText(AnalyticsUtils.formatTime(service.currentSong.durationSeconds));
                service.subFullscreenEndText.setText(AnalyticsUtils.formatTime(service.currentSong.durationSeconds));
            }
        } catch (NumberFormatException ignored) {
            // the page has not reported a duration yet
        }
    }
}
