/*
 * Shows the device's music library from the media store in a three-page pager. onCreateView
 * returns the pager at once and runs query on an IO thread, which fills songs, paths and
 * playlists. showPages then builds the page lists on the main thread. Clicks hand off to play,
 * which posts a PlaylistPlayEvent, or to openPlaylist, which opens a SongFragment and fills it
 * from LocalPlaylistLoader. Set pageMode and folder before the view is created, because both are
 * read only then.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * The device's music, from the media store: songs (only those under `folder` when set), the
 * device's playlists and a folder view, as pages of a pager that opens on pageMode.
 */
public class Mp3Fragment extends Fragment {
    /**
     * Its ordinal selects the pager page shown once the pages are built.
     */
    public Mp3PageType pageMode = Mp3PageType.MP3_PAGE_SONGS;
    /**
     * Matched as a path prefix with a trailing slash: "/music" keeps "/music/a.mp3" but not
     * "/music2/a.mp3".
     */
    public String folder;
    public ViewPager viewPager;
    public FolderBrowser folderBrowser;
    /**
     * Filled on the IO thread by query and read on the main thread by showPages after query has
     * finished.
     */
    private final ArrayList<SongItem> songs = new ArrayList<>();
    /**
     * Runs in step with songs, so paths.get(i) is the file of songs.get(i).
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<PlaylistItem> playlists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(ThemeUtils.getBackgroundColor(context));
        addTitles(viewPager);
        // Both success and failure show the pages, so a failed query still shows whatever rows
        // were read before the error.
        Observable.fromCallable(() -> query(context.getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> showPages(context), error -> showPages(context));
        // The pager is empty until showPages sets its adapter.
        return viewPager;
    }

    /** Shows the pager's page titles in a strip over its pages. */
    static void addTitles(ViewPager pager) {
        PagerTitleStrip strip = new PagerTitleStrip(pager.getContext());
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // Added as a child view with top gravity, so the strip sits above the pages.
        pager.addView(strip, params);
    }

    /** Reads the tracks and playlists; blocks, so it runs off the UI thread. */
    private boolean query(Context context) throws Exception {
        // The reads below use these column positions: 0 id, 1 title, 2 artist, 3 duration, 4 data
        // path.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor skips the loop, leaving the lists empty.
            while (c != null && c.moveToNext()) {
                // A null path becomes "". It never passes a folder filter but is kept when no
                // folder is set.
                String path = c.getString(4) == null ? "" : c.getString(4);
                if (folder != null && !path.startsWith(folder + "/"))
                    continue;
                paths.add(path);
                // Duration goes from milliseconds to whole seconds as text (215300 becomes "215").
                // The index is the song's 0-based position in songs. The URI is built from the row
                // id.
                songs.add(new SongItem(new JSONObject().put("id", c.getString(0)).put("title", c.getString(1)).put("uri",
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)).toString())
                        .put("artistName", c.getString(2)).put("duration", String.valueOf(c.getLong(3) / 1000)).put("index", songs.size())));
            }
        }
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME)) {
            // Device playlists are read by id and name, sorted by name.
            while (c != null && c.moveToNext()) {
                PlaylistItem playlist = new PlaylistItem(new JSONObject().put("id", c.getString(0)).put("name", c.getString(1)));
                // Marks these playlists as coming from the content resolver.
                playlist.source = PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal();
                playlists.add(playlist);
            }
        }
        return true;
    }

    private void showPages(Context context) {
        // Query results can arrive after the fragment has left its activity, and getString would
        // then fail, so nothing is built.
        if (getActivity() == null)
            return;
        ListView songList = new ListView(context);
        ArrayList<String> songNames = new ArrayList<>();
        for (SongItem song : songs)
            songNames.add(song.getTitle() + "\n" + song.artist);
        songList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, songNames));
        // Tapping a row queues the whole song list, starting at that row.
        songList.setOnItemClickListener((parent, view, position, id) -> play(songs, position));
        ListView playlistList = new ListView(context);
        ArrayList<String> playlistNames = new ArrayList<>();
        for (PlaylistItem playlist : playlists)
            playlistNames.add(playlist.title);
        playlistList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, playlistNames));
        playlistList.setOnItemClickListener((parent, view, position, id) -> openPlaylist(playlists.get(position)));
        folderBrowser = new FolderBrowser(context, paths, songs, this);
        // The page order must match Mp3PageType, because pageMode's ordinal selects the page.
        final View[] pages = {songList, playlistList, folderBrowser.listView};
        final String[] titles = {getString(R.string.offline_songs), getString(R.string.mp3_playlists), getString(R.string.mp3_folders)};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views serve as their own keys: instantiateItem returns the view it
                // added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Opens on the page chosen by pageMode, songs by default.
        viewPager.setCurrentItem(pageMode.ordinal());
    }

    /**
     * Wraps the tracks in a synthetic playlist with a fixed id and this page's title. It posts a
     * play event starting at index, and whoever listens on the event bus does the playing.
     */
    void play(ArrayList<SongItem> tracks, int index) {
        PlaylistItem playlist = new PlaylistItem(new JSONObject());
        playlist.id = "PLAYLISTMP3ID";
        playlist.title = getString(R.string.offline_songs);
        EventBus.getDefault().post(new PlaylistPlayEvent(index, 0, tracks, playlist, false));
    }

    private void openPlaylist(PlaylistItem playlist) {
        // The SongFragment is shown first and filled when the loader hands back the playlist's
        // songs.
        SongFragment page = ((MainPage) requireActivity()).showSongFragment(playlist.id, true, BrowsingPage.BROWSING_PAGE_MP3, false);
        page.playlist = playlist;
        LocalPlaylistLoader.load(requireContext(), playlist.id, loaded -> {
            // The loaded list is put into all three song holders of the fragment.
            page.songs = loaded;
            page.libraryData.songs = loaded;
            page.setSongs(loaded);
        });
    }
}
