/*
 * Binds the player service's queue to draggable single-line text rows built in code. A row is
 * tinted blue when its song is the same object the service reports as current, and white
 * otherwise. A short tap passes the row's position at that moment to the service, which plays it.
 * A long press starts a drag, and the drag library moves the row within the adapter's item list.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import mb32u.music.player.free.download.R;

/**
 * The play queue as shown in the window player's "now playing" list: the current song is
 * highlighted, a tap plays a song, a long press drags it to another place in the queue.
 */
public class QueueAdapter extends DragItemAdapter<SongItem, QueueAdapter.Holder> {
    private final MixerBoxMusicPlayerService service;

    public QueueAdapter(MixerBoxMusicPlayerService service, List<SongItem> queue) {
        this.service = service;
        setItemList(queue);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Ids come from object identity rather than content, so a row keeps its id while it moves
        // during a drag.
        return System.identityHashCode(mItemList.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // This id is also the handle id passed to Holder, so the whole row serves as the drag
        // handle.
        row.setId(android.R.id.text1);
        int padding = (int) parent.getResources().getDimension(R.dimen.new_player_padding);
        // Horizontal padding is double the vertical one: a dimension of 8px gives left 16, top 8,
        // right 16, bottom 8.
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setSingleLine(true);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The super call lets the drag library prepare the row before its text and color are set.
        super.onBindViewHolder(holder, position);
        SongItem song = mItemList.get(position);
        holder.title.setText(song.getTitle());
        // The comparison is by reference, so only the exact object the service holds as current is
        // highlighted, not an equal copy.
        holder.title.setTextColor(song == service.getCurrentSong() ? holder.title.getResources().getColor(R.color.blue) : Color.WHITE);
    }

    public class Holder extends DragItemAdapter.ViewHolder {
        final TextView title;

        Holder(TextView row) {
            // true makes a long press start the drag, which leaves a short tap free for
            // onItemClicked.
            super(row, android.R.id.text1, true);
            title = row;
        }

        @Override
        public void onItemClicked(View view) {
            // The position is read at tap time, so a row that was dragged plays from its new
            // place.
            service.playQueueItem(getAdapterPosition());
        }
    }
}
