/*
 * Displays the continue-play card from a JSON data object. bind turns data into a song and a
 * playlist name, and createView draws them into a recycled or newly inflated card. bind must run
 * before createView, or the song is null and the card stays hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import mb32u.music.player.free.download.R;

/**
 * The continue-play card: the last played song ("sItem") and its playlist ("pName"), shown above
 * the tab bar and as a row of the home cards. hidden tells whether MainPage has put it away.
 */
public class ContinuePlayCard extends ListItem {
    public JSONObject data;
    public boolean hidden;
    public View view;
    private SongItem song;
    private String playlistName = "";

    public ContinuePlayCard(JSONObject data, MainPage page) {
        super(data);
        this.data = data;
    }

    /** Reads data (set again when the last song changes). */
    public void bind() {
        JSONObject item = data.optJSONObject("sItem");
        // Without sItem the song is null, which createView treats as nothing to show.
        song = item != null ? new SongItem(item) : null;
        playlistName = data.optString("pName", "");
    }

    /** Fills convertView (or a new card) with the song and playlist; it becomes this card's view. */
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // Reuses convertView when given; whichever view is used is kept in the public view field.
        view = convertView != null ? convertView : inflater.inflate(R.layout.listitem_continue_play, null);
        ((TextView) view.findViewById(R.id.continue_title)).setText(song != null ? song.getTitle() : "");
        ((TextView) view.findViewById(R.id.continue_subtitle)).setText(playlistName);
        ImageLoader.loadImage(view.getContext(), song != null ? song.thumbnailUrl : "",
                (ImageView) view.findViewById(R.id.continue_thumbnail), 8, 0, 0, ImageType.IMAGE_TYPE_OTHERS.ordinal());
        // The card is visible only when it is not hidden and a song was bound; e.g. hidden=false
        // with no sItem still gives GONE.
        view.setVisibility(hidden || song == null ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return createView(LayoutInflater.from(context), null, 0);
    }
}
