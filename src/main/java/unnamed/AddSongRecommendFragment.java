/*
 * Sends the ids of the given songs to the server and shows the answer's rows, marking each song
 * row as a recommendation whose add button targets playlistId.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;

/**
 * Songs recommended for a playlist, from the songs it already has (server action
 * "getRecommendSongs" with their ids); each row's add button puts the song into the playlist.
 */
public class AddSongRecommendFragment extends ListPageFragment {
    /**
     * Both fields are set before onCreate: the songs' ids are read there and playlistId when rows
     * arrive.
     */
    public String playlistId = "";
    public ArrayList recommendSongs = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder ids = new StringBuilder();
        // Non-song entries are skipped: songs with ids a and b give "&ids=a,b", and an empty list
        // gives "&ids=".
        for (Object song : recommendSongs)
            if (song instanceof SongItem)
                ids.append(ids.length() > 0 ? "," : "").append(((SongItem) song).id);
        fetch("getRecommendSongs", "&ids=" + ids);
    }

    @Override
    protected void onData(JSONObject data) {
        ArrayList<ListItem> list = rowsOf(data.optJSONArray("items"));
        for (ListItem row : list) {
            if (row instanceof SongListItem) {
                ((SongListItem) row).recommended = ((SongListItem) row).showAddButton = true;
                ((SongListItem) row).targetPlaylistId = playlistId;
            }
        }
        setRows(data.optString("title"), list);
    }
}
