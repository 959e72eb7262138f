/*
 * Builds a plain ListView that shows the window player's queue. It reaches the adapter list of the
 * window service by way of the coordinator's player service. When any link in that chain is
 * missing, the list stays empty. updateNativeAd only clears the public ad flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/** Now-playing queue page. Its native ad is paused and updated by MainPage; no ad network is served, so none shows. */
public class QueueFragment extends Fragment {
    public boolean queueAdPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        MixerBoxMusicPlayerService service = PlaybackCoordinator.getInstance().service;
        // The service, its window holder and the window adapter are checked in turn, and the check
        // stops at the first one that is null.
        if (service != null && service.windowPlayerHolder != null && service.windowPlayerHolder.windowService.adapter != null) {
            // The simple one-line layout shows each queued song by its toString text.
            list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                    service.windowPlayerHolder.windowService.adapter.getItemList()));
        }
        return list;
    }

    public void updateNativeAd() {
        queueAdPaused = false;
    }
}
