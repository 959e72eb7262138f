/*
 * Decides whether a pull may start by searching its own view tree, depth first, for the first
 * visible list and asking whether that list can still scroll up. With no visible list it falls
 * back to the default check on its direct target.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a container that holds the list (SongFragment): a pull starts only
 * when the list inside is scrolled to its top.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The search runs on every call, so a list swapped in or shown later is found without
        // being registered.
        AbsListView list = findList(this);
        // canScrollVertically(-1) is true when content lies above the top edge, and that blocks
        // the refresh gesture.
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }

    /**
     * A hidden list is not returned, but as a ViewGroup its own children are still searched;
     * returns null when nothing matches.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.getVisibility() == VISIBLE) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
