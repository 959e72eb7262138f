/*
 * Shows the current song's title in a single TextView. It registers with the service found through
 * PlaybackCoordinator while started, so the service can refresh it. OnStart and onStop each change
 * the service's clientCount by one and set or clear the connection's client.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/** Full player page: shows the playing song; while started it is the service's player client and is refreshed by it. */
public class PlayerFragment extends Fragment {
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TextView is the whole view; refreshPlayerState writes into it, so it needs this view
        // to exist first.
        title = new TextView(inflater.getContext());
        return title;
    }

    @Override
    public void onStart() {
        super.onStart();
        MixerBoxMusicPlayerService service = PlaybackCoordinator.getInstance().service;
        if (service != null) {
            service.clientCount++;
            // Only one client is held, so the page started last is the one the connection
            // refreshes.
            service.connection.client = new PlayerClient(this);
        }
        // Run even without a service, so the title shows a song or empty text right away.
        refreshPlayerState();
    }

    @Override
    public void onStop() {
        MixerBoxMusicPlayerService service = PlaybackCoordinator.getInstance().service;
        if (service != null) {
            service.clientCount--;
            service.connection.client = null;
        }
        super.onStop();
    }

    public void refreshPlayerState() {
        MixerBoxMusicPlayerService service = PlaybackCoordinator.getInstance().service;
        SongItem song = service == null ? null : service.getCurrentSong();
        // A missing service or song shows empty text instead of an old title.
        title.setText(song == null ? "" : song.getTitle());
    }
}
