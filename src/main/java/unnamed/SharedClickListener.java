/*
 * Sends the button in SongFragment's empty state to MainPage's search view.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;

/** SongFragment's empty-state search button opens the search field. */
public class SharedClickListener implements View.OnClickListener {
    private final SongFragment fragment;

    public SharedClickListener(SongFragment fragment, int selector) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the fragment is detached or is hosted by an activity other than
        // MainPage.
        if (fragment.getActivity() instanceof MainPage) {
            ((MainPage) fragment.getActivity()).expandSearchView();
        }
    }
}
