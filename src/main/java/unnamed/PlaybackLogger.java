/*
 * The service feeds play events into this logger. Each one is sent to AnalyticsUtils as a JSON
 * object built from alternating keys and values. Song starts also add to a count per video id held
 * in records. Those counts live as long as this object and decide which songs oftenPlayed returns.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;

/** Play analytics of the music service, and how often each song was played while it runs. */
public class PlaybackLogger {
    /** Listening counts by video id. */
    public final HashMap<String, ListeningRecord> records = new HashMap<>();
    /** Referral of the next logged list play; cleared once logged. */
    public ReferralSource referralSource;
    private final Context context;

    public PlaybackLogger(Context context) {
        this.context = context;
    }

    /** A list started playing from the given page (previous may be null). */
    public void logPlay(WindowPlayType type, BrowsingPage current, BrowsingPage previous) {
        // A null previous page or referral is logged as an empty string, so the keys are always
        // present.
        log("PlayList", "type", type.name(), "page", current.name(), "previousPage", previous == null ? "" : previous.name(),
                "referral", referralSource == null ? "" : referralSource.name);
        // Cleared after one list play, so a referral never carries over to the next list.
        referralSource = null;
    }

    public void onSongStarted(SongItem song, boolean userTriggered) {
        // Keyed by videoId; the first start creates the record with the song object of that start.
        ListeningRecord record = records.get(song.videoId);
        if (record == null) {
            record = new ListeningRecord(song);
            records.put(song.videoId, record);
        }
        // Counted before logging; the second start of a song puts it into oftenPlayed.
        record.playCount++;
        log("PlaySong", "videoId", song.videoId, "userTriggered", userTriggered);
    }

    public void onPlayError(String videoId) {
        log("PlayError", "videoId", videoId);
    }

    /** Songs played at least twice. */
    public ArrayList<SongItem> oftenPlayed() {
        // Built fresh from a HashMap, so the order of songs is not defined.
        ArrayList<SongItem> songs = new ArrayList<>();
        for (ListeningRecord record : records.values()) {
            if (record.playCount >= 2) {
                songs.add(record.song);
            }
        }
        return songs;
    }

    /**
     * Needs an even number of arguments, with a String key at each even index; an odd count throws
     * out of range on the last pair.
     */
    private void log(String event, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // If put throws, the remaining pairs are skipped, and the event is still logged
                // with what was added.
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // keys are literals
        }
        AnalyticsUtils.logEvent(context, event, params);
    }
}
