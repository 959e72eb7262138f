/*
 * Requests the missing-song list once, at creation, with no extra parameters; ListPageFragment
 * shows the results and handles taps.
 */
package unnamed;

import android.os.Bundle;

/**
 * Songs of the account's playlists that can no longer play, each paired by the server
 * ("findMissingSongs") with a playable song of the same title; tapping one plays the replacements.
 */
public class FindMissingSongsFragment extends ListPageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetch("findMissingSongs", "");
    }
}
