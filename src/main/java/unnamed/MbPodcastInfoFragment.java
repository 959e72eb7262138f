/*
 * Sets the source type and id before super.onCreate so the base podcast page loads by the app's
 * id; without an "id" argument the existing podcastId stays.
 */
package unnamed;

import android.os.Bundle;

/** The podcast page for a podcast known by the app's own id (argument "id"). */
public class MbPodcastInfoFragment extends PodcastInfoFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sourceType = PodcastSourceType.MB_ID.ordinal();
        if (getArguments() != null)
            podcastId = getArguments().getString("id", podcastId);
        super.onCreate(savedInstanceState);
    }
}
