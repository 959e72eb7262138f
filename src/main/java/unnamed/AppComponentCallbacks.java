/*
 * Registered for system memory callbacks, it empties MainPage's two row-view pools and the app
 * state's item cache.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import lanmevia.mb32.MainPage;

/** Frees MainPage's recycled list rows and cached items when the system runs low on memory. */
public class AppComponentCallbacks implements ComponentCallbacks2 {
    private final MainPage page;

    public AppComponentCallbacks(MainPage page) {
        this.page = page;
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels rise with severity: RUNNING_MODERATE (5) keeps the caches, while RUNNING_LOW
        // (10), RUNNING_CRITICAL (15), UI_HIDDEN (20) and higher clear them.
        if (level >= TRIM_MEMORY_RUNNING_LOW)
            onLowMemory();
    }

    @Override
    public void onLowMemory() {
        page.songViewPool.clear();
        page.playlistViewPool.clear();
        page.appState.cachedItems.clear();
    }

    /** MainPage handles configuration changes itself. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
