/*
 * Holds one song's ids, display data and play options and converts it to and from the server's
 * JSON. Parcels carry that JSON as a string, so the constructor and toJson must use the same keys.
 * Identity is id plus videoId: equals and hashCode use it, and so does the music service to tell
 * whether the loaded song is the queued one. Twin fields (thumbnail/thumbnailUrl,
 * durationSeconds/duration) are set together from one key.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.SongListItem;

/**
 * One song (a video of a site, or a device track), parsed from the server's song JSON. toJson gives
 * the same keys back, so a song survives prefs, extras (it parcels as its JSON) and Gson.
 */
public class SongItem implements Parcelable {
    public String id = "", _id = "", songId = "", shareId = "", itemId = "", videoId = "", site = "";
    public String artist = "", subtitle = "", thumbnail = "", thumbnailUrl = "";
    /** A device track's content URI (empty for other songs). */
    public String uri = "";
    /** Seconds as text; duration is the same value under the name some views use. */
    public String durationSeconds = "0", duration = "0";
    /**
     * Null when the JSON has no such key, unlike the other strings, which default to "".
     */
    public String displayTitle;
    public int startPosition, index, dbIndex, sourceType;
    public boolean playable = true, shareable = true;
    /**
     * Null when the JSON has no array; an empty array gives an empty list, and toJson keeps that
     * difference.
     */
    public ArrayList<String> filterKeywords;
    /**
     * Package-private; other code reads it through getTitle.
     */
    String title = "";

    public SongItem() {
    }

    public SongItem(JSONObject json) {
        id = json.optString("id");
        _id = json.optString("_id");
        // songId, shareId and itemId fall back to id, so a song with only "id":"a" has all four
        // set to "a".
        songId = json.optString("songId", id);
        shareId = json.optString("shareId", id);
        itemId = json.optString("itemId", id);
        videoId = json.optString("videoId");
        site = json.optString("site");
        uri = json.optString("uri");
        title = json.optString("title");
        // Read before subtitle, which falls back to it: {"artist":"X"} gives artist and subtitle
        // "X".
        artist = json.optString("artistName", json.optString("artist"));
        subtitle = json.optString("subtitle", artist);
        thumbnail = thumbnailUrl = json.optString("thumbnail", json.optString("thumbnailHQ"));
        // Both twins hold the seconds as text; a missing key gives "0".
        durationSeconds = duration = json.optString("duration", "0");
        displayTitle = json.optString("displayTitle", null);
        startPosition = json.optInt("startPosition");
        index = json.optInt("index");
        dbIndex = json.optInt("dbIndex");
        sourceType = json.optInt("sourceType");
        playable = json.optBoolean("playable", true);
        shareable = json.optBoolean("shareable", true);
        JSONArray keywords = json.optJSONArray("filterKeywords");
        if (keywords != null) {
            filterKeywords = new ArrayList<>();
            for (int i = 0; i < keywords.length(); i++)
                filterKeywords.add(keywords.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // "type" is always "music", and the artist goes out under "artistName", the key the
            // constructor tries first.
            json.put("type", "music").put("id", id).put("_id", _id).put("songId", songId).put("shareId", shareId)
                    .put("itemId", itemId).put("videoId", videoId).put("site", site).put("uri", uri).put("title", title)
                    .put("artistName", artist).put("subtitle", subtitle).put("thumbnail", thumbnail)
                    .put("duration", durationSeconds).put("displayTitle", displayTitle)
                    .put("startPosition", startPosition).put("index", index).put("dbIndex", dbIndex)
                    .put("sourceType", sourceType).put("playable", playable).put("shareable", shareable);
            if (filterKeywords != null)
                json.put("filterKeywords", new JSONArray(filterKeywords));
        } catch (JSONException ignored) {
        }
        return json;
    }

    public SongListItem toListItem(Context context) {
        return new SongListItem(this);
    }

    @Override
    public boolean equals(Object o) {
        // Only id and videoId count, so two copies of a song with different index or start
        // position are equal; hashCode uses the same pair to stay consistent.
        return o instanceof SongItem && Objects.equals(id, ((SongItem) o).id) && Objects.equals(videoId, ((SongItem) o).videoId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<SongItem> CREATOR = new Creator<SongItem>() {
        @Override
        public SongItem createFromParcel(Parcel in) {
            try {
                // A string that fails to parse gives an empty SongItem with field defaults.
                return new SongItem(new JSONObject(in.readString()));
            } catch (JSONException e) {
                return new SongItem();
            }
        }

        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };
}
