/*
 * Keeps the inputs and outputs of one reorder session in public fields: the host fills them before
 * setAdapter and reads them after the user finishes. setAdapter stores the adapter and points
 * episodes and shows at the liked and followed lists. For a playlist's songs, it also indexes the
 * current song page's songs by id. orderSongs rebuilds songs in songIds order, once at setup and
 * again after every finished drag. onCreateView must run after setAdapter, because it gives the
 * stored adapter to the drag list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * Drag-to-reorder page for one list (MainPage fills the fields of one mode: my playlists' ids, a
 * playlist's song ids, liked episodes or followed shows). The adapter reorders that list in place;
 * MainPage's done button reads the result (getOrderedIds, songs, episodes, shows).
 */
public class ReorderFragment extends Fragment {
    public MainPage host;
    public ArrayList<String> playlistIds, songIds;
    public ArrayList likedEpisodes, followedShows, episodes, shows;
    /** The playlist's songs in the current order of songIds. */
    public final ArrayList songs = new ArrayList();
    public boolean isPlaylists, isLikedEpisodes, isFollowedShows;
    public ReorderAdapter playlistsAdapter, songsAdapter, likedEpisodesAdapter, followedShowsAdapter;
    public String playlistName = "", playlistId = "";
    public int tintColor, source;
    private ReorderAdapter adapter;
    private final HashMap<String, SongItem> songsById = new HashMap<>();

    /** Takes the list's adapter; for a playlist's songs also the playlist shown below this page. */
    public void setAdapter(ReorderAdapter adapter) {
        this.adapter = adapter;
        // These are aliases of the same lists rather than copies, so the reordered items can be
        // read through either name.
        episodes = likedEpisodes;
        shows = followedShows;
        Fragment page = host.appState.getCurrentFragment();
        // The song index needs both song ids and a song page on top; without them songsById stays
        // empty and songs ends up empty.
        if (songIds != null && page instanceof SongFragment) {
            // playlistId and source come from the page's playlist and replace whatever the host
            // set earlier.
            playlistId = ((SongFragment) page).playlist.id;
            source = ((SongFragment) page).playlist.source;
            for (Object song : ((SongFragment) page).songs)
                if (song instanceof SongItem)
                    songsById.put(((SongItem) song).id, (SongItem) song);
        }
        // Runs once now, so songs is already valid if the user saves without dragging.
        orderSongs();
    }

    public ArrayList getOrderedIds() {
        // Only the playlists flag is checked; every other mode returns songIds, which stays null
        // unless the host set it.
        return isPlaylists ? playlistIds : songIds;
    }

    private void orderSongs() {
        songs.clear();
        // Ids with no known song are skipped, so songs can be shorter than songIds. For example,
        // ids [a, x, b] with songs known for a and b give [a, b]. A repeated id adds the same song
        // twice.
        for (int i = 0; songIds != null && i < songIds.size(); i++)
            if (songsById.containsKey(songIds.get(i)))
                songs.add(songsById.get(songIds.get(i)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(ThemeUtils.getBackgroundColor(inflater.getContext()));
        TextView title = ListItem.textRow(inflater.getContext(), playlistName, 20);
        // A tint of 0 counts as unset and falls back to the theme's title color.
        title.setTextColor(tintColor != 0 ? tintColor : ThemeUtils.getTitleTextColor(inflater.getContext()));
        column.addView(title);
        DragListView list = (DragListView) inflater.inflate(R.layout.layout_reorder_list, column, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // false tells the list that rows do not share one fixed size, since ListItem rows draw
        // their own views.
        list.setAdapter(adapter, false);
        list.setCanDragHorizontally(false);
        list.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Rebuilt after each drop so that songs follows the new id order.
                orderSongs();
            }
        });
        column.addView(list);
        return column;
    }
}
