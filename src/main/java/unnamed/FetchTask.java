/*
 * Loops on a background thread, sleeping one second per pass, and publishes progress on each pass
 * while isRunning is set. onProgressUpdate runs on the main thread and injects reportTime into the
 * service's page only when playbackState is 1 and fastBrowsing is off.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Background ticker of the window player: once a second, while running and a video plays (not fast
 * browsing), it asks the player page to report its time. It runs until isCancelled is set.
 */
public class FetchTask extends AsyncTask<Boolean, Void, Void> {
    public boolean isCancelled = false;
    public boolean isRunning;
    private final WindowMusicService service;

    public FetchTask(Context context, WindowMusicService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Boolean... shouldResume) {
        // isRunning starts from the first argument; with no argument it stays off until it is set
        // from outside.
        isRunning = shouldResume.length > 0 && shouldResume[0];
        // Either flag ends the loop, but only at the next check, which can be up to a second
        // later.
        while (!isCancelled && !isCancelled()) {
            SystemClock.sleep(1000L);
            if (isRunning) {
                publishProgress();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (service.playbackState == 1 && !service.fastBrowsing) {
            service.loadScript("javascript:reportTime()");
        }
    }
}
