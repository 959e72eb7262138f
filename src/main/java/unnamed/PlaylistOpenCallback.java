/*
 * Keeps only the play flag and the fragment; with playNow false, running it does nothing.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;

/** Runs once a playlist page has its songs (6): starts playing them when asked to. */
public class PlaylistOpenCallback implements Runnable {
    private final boolean playNow;
    private final SongFragment fragment;

    public PlaylistOpenCallback(MainPage page, boolean playNow, SongFragment fragment, int kind) {
        this.playNow = playNow;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (playNow)
            fragment.playAll(true);
    }
}
