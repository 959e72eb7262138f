/*
 * A Runnable that requests one song by id from the API and, if the reply parses, hands it to
 * MainPage.playPlaylistItem as a one-song queue. The onboarding flag is set on the page just
 * before that call, so the play path sees it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import okhttp3.Request;

/**
 * Fetches one song by id (action "music") and plays it as a one-song queue; playState -1 only
 * queues it without starting.
 */
public class OpenMusicTask implements Runnable {
    private final MainPage page;
    private final String musicId;
    private final int playState;
    private final ListeningEntry entry;
    private final boolean isOnboarding;

    public OpenMusicTask(MainPage page, String musicId, int playState, ListeningEntry entry, boolean isOnboarding, int kind) {
        this.page = page;
        this.musicId = musicId;
        this.playState = playState;
        this.entry = entry;
        this.isOnboarding = isOnboarding;
    }

    @Override
    public void run() {
        // The query is built from the music id with the action "music".
        ApiClient.get(ApiClient.buildQuery(musicId, "music"), new ApiCallback(page) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                ArrayList songs = new ArrayList();
                try {
                    // The body must hold a "music" object; it becomes the single song of the
                    // queue.
                    songs.add(new SongItem(new JSONObject(body).getJSONObject("music")));
                } catch (JSONException e) {
                    // An unparsable reply ends the task quietly: nothing is queued or played.
                    return;
                }
                page.isSearchOnboarding = isOnboarding;
                // Any playState other than -1 starts playback; -1 only queues.
                page.playPlaylistItem(null, 0, songs, playState != -1, entry, false, false);
            }
        });
    }
}
