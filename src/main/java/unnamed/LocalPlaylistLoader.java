/*
 * Runs LocalPlaylistStore.loadSongs on the io scheduler and delivers the list to the callback on
 * the main thread, once per call.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import lanmevia.mb32.classes.SongItem;

/** Loads a device (MediaStore) playlist's songs off the UI thread and hands them to the callback on the main thread. */
public class LocalPlaylistLoader {

    public interface Callback {
        void onLoaded(ArrayList<SongItem> songs);
    }

    public static void load(Context context, String playlistId, Callback callback) {
        // The application context is captured so the background work holds no activity.
        Context app = context.getApplicationContext();
        // Any error, such as a non-numeric id rejected by parseLong, arrives as an empty list, so
        // the callback always gets a list.
        Observable.fromCallable(() -> LocalPlaylistStore.loadSongs(app, playlistId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onLoaded, error -> callback.onLoaded(new ArrayList<>()));
    }
}
