/*
 * Built from a SongItem whose JSON goes to ListItem; the constructor copies playable and derives
 * musicSource. createView builds the row from the public flags each time it is called, so changes
 * to those flags show on the next bind.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;

/**
 * A song row: title and artist, a check box in multi-choice mode, and either an add button (rows
 * recommended for a playlist) or a menu button (editable rows) that asks the listener for the menu.
 */
public class SongListItem extends ListItem {
    private final SongItem song;
    public boolean selectable, checked, editable, fixedPlaylist, recommended, showAddButton, emptyStateItem, playable;
    public int selectionState, backgroundColor, musicSource;
    public ItemActionListener listener;
    public String source = "", targetPlaylistId = "";

    public SongListItem(SongItem song) {
        super(song.toJson());
        this.song = song;
        playable = song.playable;
        // An empty videoId means MP3 and any other value means YouTube; the enum's ordinal is what
        // gets stored.
        musicSource = (song.videoId.isEmpty() ? MusicSource.MUSIC_SOURCE_MP3 : MusicSource.MUSIC_SOURCE_YOUTUBE).ordinal();
    }

    public SongItem getSongItem() {
        return song;
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 0 means no color was set, so the row keeps its default background.
        if (backgroundColor != 0)
            row.setBackgroundColor(backgroundColor);
        // The check box appears only when the row is selectable and selectionState is 2; it is not
        // clickable and only shows checked.
        if (selectable && selectionState == 2) {
            CheckBox box = new CheckBox(context);
            box.setChecked(checked);
            box.setClickable(false);
            row.addView(box);
        }
        // displayTitle wins when it is non-empty; otherwise getTitle is used.
        String title = song.displayTitle != null && !song.displayTitle.isEmpty() ? song.displayTitle : song.getTitle();
        TextView text = textRow(context, title + "\n" + song.artist, 16);
        // Unplayable songs are dimmed to 40% opacity.
        text.setAlpha(playable ? 1f : 0.4f);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The add button needs a MainPage context, because its click calls addSongToPlaylist with
        // targetPlaylistId. showAddButton is checked first, so a row gets at most one button.
        if (showAddButton && context instanceof MainPage) {
            View add = textRow(context, "+", 20);
            add.setOnClickListener(v -> ((MainPage) context).addSongToPlaylist(targetPlaylistId, song));
            row.addView(add);
        } else if (editable && listener != null) {
            View menu = textRow(context, "\u22ee", 20);
            // The click hands this row to the listener, which shows the menu.
            menu.setOnClickListener(v -> listener.showItemMenu(this));
            row.addView(menu);
        }
        return row;
    }
}
