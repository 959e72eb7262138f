/*
 * Opens a podcast page from feedId and feedTitle, copying them and autoPlay into
 * PodcastInfoFragment's fields before super.onCreate, which reads them to fetch.
 */
package unnamed;

import android.os.Bundle;

/** The episodes of a podcast feed; autoPlay opens the newest episode to play. */
public class PodcastFeedFragment extends PodcastInfoFragment {
    public String feedId = "", feedTitle = "";
    public boolean autoPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        podcastId = feedId;
        title = feedTitle;
        shouldPlay = autoPlay;
        super.onCreate(savedInstanceState);
    }
}
