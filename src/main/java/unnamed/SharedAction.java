/*
 * Rebuilds SongFragment's rows by passing a new copy of the library's song list to setSongs. The
 * other constructor arguments are not kept.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;

/** The sort header's action in SongFragment: after a sort or filter change the rows are built again from the songs. */
public class SharedAction implements Runnable {
    private final SongFragment fragment;

    public SharedAction(SongFragment fragment, ArrayList resultItems, boolean isOwnList, MainPage page, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A new list is passed, so changes to the list that setSongs receives do not reach
        // libraryData.songs.
        fragment.setSongs(new ArrayList(fragment.libraryData.songs));
    }
}
