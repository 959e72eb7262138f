/*
 * Picks the header picture from the playlist's own thumbnail, or from the first song's thumbnail
 * when that is null or empty. The picture is loaded into the blurred background view, and the
 * header info visibility is then refreshed.
 */
package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;

/** After SongFragment's header is laid out: its background shows the playlist's picture and the fan line is settled. */
public class SharedRunnable implements Runnable {
    private final SongFragment fragment;
    private final MainPage page;

    public SharedRunnable(int selector, SongFragment fragment, MainPage page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        String picture = fragment.playlist.thumbnailUrl;
        // With no playlist picture and no songs, picture stays null or empty and is still handed
        // to the loader.
        if ((picture == null || picture.isEmpty()) && !fragment.songs.isEmpty()) {
            picture = ((SongItem) fragment.songs.get(0)).thumbnailUrl;
        }
        ImageLoader.load(page, picture, fragment.blurredBackground, ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL.ordinal());
        fragment.updateHeaderInfoVisibility();
    }
}
