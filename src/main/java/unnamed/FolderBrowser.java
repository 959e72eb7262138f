/*
 * Builds a folder tree from flat file paths. The constructor finds the deepest folder shared by
 * all paths, and the ListView then shows the current folder's entries from listFiles. paths and
 * songs are index-aligned, so a tapped file maps back to its SongItem. Entering a folder changes
 * depth and currentPath together.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.TreeSet;

import lanmevia.mb32.classes.SongItem;

/**
 * Folder view of the device's tracks (their media-store paths), starting at the folder that holds
 * them all. Tapping a folder goes in (depth + 1), tapping a track plays that folder's tracks from it;
 * MainPage's BACK goes up one level.
 */
public class FolderBrowser {
    public int depth;
    public String currentPath;
    public final ArrayList items = new ArrayList();
    public final FolderListAdapter adapter = new FolderListAdapter();
    final ListView listView;
    private final ArrayList<String> paths;

    FolderBrowser(Context context, ArrayList<String> paths, ArrayList<SongItem> songs, Mp3Fragment page) {
        this.paths = paths;
        // Starts at the first path's folder and climbs until every path lies under it; e.g.
        // /a/b/x.mp3 and /a/c/y.mp3 give /a.
        String root = paths.isEmpty() ? "" : parent(paths.get(0));
        for (String path : paths)
            while (!path.startsWith(root + "/") && root.contains("/"))
                root = parent(root);
        currentPath = root;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = String.valueOf(items.get(position));
            if (name.endsWith("/")) {
                // The trailing slash is dropped before joining, so /a plus "b/" gives /a/b.
                currentPath = currentPath + "/" + name.substring(0, name.length() - 1);
                depth++;
                show();
                return;
            }
            ArrayList<SongItem> tracks = new ArrayList<>();
            int start = 0;
            for (int i = 0; i < paths.size(); i++) {
                // Collects, in path order, only the tracks directly in the current folder; start
                // is the tapped track's index in that list.
                if (parent(paths.get(i)).equals(currentPath)) {
                    if (paths.get(i).endsWith("/" + name))
                        start = tracks.size();
                    tracks.add(songs.get(i));
                }
            }
            page.play(tracks, start);
        });
        show();
    }

    /** Sub-folders (ending in "/") and then tracks of the current folder. */
    public ArrayList listFiles() {
        TreeSet<String> folders = new TreeSet<>();
        ArrayList<String> files = new ArrayList<>();
        for (String path : paths) {
            if (!path.startsWith(currentPath + "/"))
                continue;
            String rest = path.substring(currentPath.length() + 1);
            if (rest.contains("/"))
                folders.add(rest.substring(0, rest.indexOf('/') + 1));
            else
                files.add(rest);
        }
        ArrayList list = new ArrayList(folders);
        list.addAll(files);
        return list;
    }

    private void show() {
        items.clear();
        items.addAll(listFiles());
        adapter.setItems(items);
    }

    private static String parent(String path) {
        // For a path without "/", lastIndexOf gives -1, which is clamped to 0, so the parent is
        // empty.
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }
}
