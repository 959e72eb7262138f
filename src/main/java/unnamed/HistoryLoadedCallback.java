/*
 * Takes the loaded history list and makes it the fragment's playlist. It keeps three holders in
 * step: the app-wide history items, the fragment's song list and the shared current song list.
 */
package unnamed;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Consumer;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * Receives the history songs from the database: fills appState.historyItems and the history page
 * (its playlist is the history).
 */
public class HistoryLoadedCallback implements Consumer<Object> {
    private final boolean refresh;
    private final MainPage page;
    private final SongFragment fragment;

    public HistoryLoadedCallback(boolean refresh, MainPage page, SongFragment fragment) {
        this.refresh = refresh;
        this.page = page;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        // The result must be an ArrayList; any other type throws ClassCastException here.
        ArrayList songs = (ArrayList) result;
        page.appState.historyItems.clear();
        page.appState.historyItems.addAll(songs);
        // The song count is turned into a string (12 songs give "12"), and the fixed id marks this
        // playlist as the history.
        fragment.playlist = new PlaylistItem("PLAYLISTHISTORYID", page.getString(R.string.history), "", "",
                String.valueOf(songs.size()), "", false, false);
        // fragment.songs gets a copy, while appState.songs holds the loaded list itself.
        fragment.songs = new ArrayList(songs);
        page.appState.songs = songs;
        fragment.setSongs(songs);
        if (refresh)
            fragment.refreshAdapter();
    }
}
