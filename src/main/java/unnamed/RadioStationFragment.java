/*
 * Reads the station id and the auto-play flag from the arguments. When auto-play is set, it asks
 * the host to play the station. In every case it requests the station's songs through the list
 * page base class. The play action added later makes the same host call with the same id.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mb32u.music.player.free.download.R;

/**
 * A radio station: its songs (server action "getRadioPlaylist") and a play button that starts the
 * station as a radio queue; argument "autoPlay" starts it at once.
 */
public class RadioStationFragment extends ListPageFragment {
    private String radioId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The id defaults to empty, so the fetch below still runs when there are no arguments
            // and sends an empty id.
            radioId = getArguments().getString("radioId", "");
            if (getArguments().getBoolean("autoPlay"))
                host().showRadioPlaylist(radioId);
        }
        fetch("getRadioPlaylist", "&id=" + radioId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The action is added after the base view has been built.
        addAction(R.string.player_play, v -> host().showRadioPlaylist(radioId));
        return view;
    }
}
