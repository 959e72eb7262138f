/*
 * Holds one playlist's display and ownership data and converts it to and from JSON. Parcelling
 * goes through the same JSON, so toJson and the JSON constructor must stay in step. The positional
 * constructors fill each twin field pair from one argument, and the JSON constructor builds on
 * them, accepting either key spelling, with the item-style key winning. Missing string keys give
 * "" or "0", missing booleans give false, except commentsEnabled, which defaults to true.
 */
package lanmevia.mb32.classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One playlist (a server playlist, an album, a local or a device playlist). The JSON constructor
 * reads both spellings the server and the app use (item style {id, name, ownerName, itemCount,
 * cover} and card style {ref, title, owner, size, thumbnailHQ}); toJson writes the item style, which
 * is also how the playlist parcels. Fields with two names (owner/ownerName, thumbnail/thumbnailUrl,
 * size/itemCount, commentCount/commentsCount) hold the same value.
 */
public class PlaylistItem implements Parcelable {
    public String id = "", title = "", alias = "", ownerId = "", ownerName = "", owner = "";
    public String thumbnailUrl = "", thumbnail = "", itemCount = "0", size = "0", description = "", listId = "";
    public String fans = "0", commentCount = "0", commentsCount = "0";
    public boolean isAlbum, isPub, editable, commentsEnabled = true;
    public int source, tintColor;
    public long lastUpdate;

    /**
     * The short form for a non-album playlist with a description; every other field keeps its
     * default.
     */
    public PlaylistItem(String id, String title, String ownerId, String ownerName, String itemCount, String description,
                        String thumbnailUrl, boolean isPub) {
        this(id, title, ownerId, ownerName, itemCount, thumbnailUrl, false, isPub);
        this.description = description;
    }

    public PlaylistItem(String id, String title, String ownerId, String ownerName, String itemCount, String thumbnailUrl,
                        boolean isAlbum, boolean isPub) {
        this.id = id;
        this.title = title;
        this.ownerId = ownerId;
        // Chained assignment keeps the twin names equal; code that later changes one must change
        // the other too.
        this.ownerName = owner = ownerName;
        this.itemCount = size = itemCount;
        this.thumbnailUrl = thumbnail = thumbnailUrl;
        this.isAlbum = isAlbum;
        this.isPub = isPub;
    }

    public PlaylistItem(JSONObject json) {
        // Each key falls back to its card-style twin. For example,
        // {"ref":"p1","title":"Mix","size":"12","thumbnailHQ":"u"} gives id "p1", title "Mix",
        // itemCount and size "12", and thumbnailUrl and thumbnail "u".
        this(json.optString("id", json.optString("ref")), json.optString("name", json.optString("title")),
                json.optString("ownerId"), json.optString("ownerName", json.optString("owner")),
                json.optString("itemCount", json.optString("size", "0")),
                json.optString("cover", json.optString("thumbnailHQ", json.optString("thumbnail"))),
                json.optBoolean("isAlbum"), json.optBoolean("isPub"));
        alias = json.optString("alias");
        description = json.optString("description");
        listId = json.optString("listId");
        source = json.optInt("source");
        editable = json.optBoolean("editable");
        lastUpdate = json.optLong("lastUpdate");
        fans = json.optString("fans", "0");
        // Both names take one value, and the singular key wins when both are present.
        commentCount = commentsCount = json.optString("commentCount", json.optString("commentsCount", "0"));
        commentsEnabled = json.optBoolean("commentsEnabled", true);
        tintColor = json.optInt("tintColor");
    }

    /**
     * Writes only item-style keys, so owner, size, thumbnail and commentsCount are rebuilt from
     * their twins when the JSON is read back. A JSONException stops the chain and returns the keys
     * written so far.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", title).put("alias", alias).put("ownerId", ownerId).put("ownerName", ownerName)
                    .put("itemCount", itemCount).put("cover", thumbnailUrl).put("description", description)
                    .put("isAlbum", isAlbum).put("isPub", isPub).put("listId", listId).put("source", source)
                    .put("editable", editable).put("lastUpdate", lastUpdate).put("fans", fans)
                    .put("commentCount", commentCount).put("commentsEnabled", commentsEnabled).put("tintColor", tintColor);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object travels as one JSON string, so a new field must be added to toJson and
        // to the JSON constructor or it is lost across a parcel.
        dest.writeString(toJson().toString());
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            // A string that fails to parse gives an empty playlist with defaults instead of an
            // exception.
            try {
                return new PlaylistItem(new JSONObject(in.readString()));
            } catch (JSONException e) {
                return new PlaylistItem(new JSONObject());
            }
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };
}
