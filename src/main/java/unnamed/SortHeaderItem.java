/*
 * createView reads the current sort order for listType and the "filteroption" pref when the row is
 * built, and shows their names from string arrays indexed by ordinal. The click handlers write the
 * next value and run action. Because order and filter are captured at build time, each click steps
 * forward from the value shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/**
 * The sort/filter header of a song list. Tapping the sort label moves to the next sort order of the
 * list type, tapping the filter label to the next filter option (pref "filteroption"); either way the
 * action then re-binds the list.
 */
public class SortHeaderItem extends ListItem {
    private final ListType listType;
    private final Runnable action;

    public SortHeaderItem(MainPage mainPage, ListType listType, boolean isOwnList, Runnable action) {
        this.listType = listType;
        this.action = action;
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        final SortOrder order = SortPreferences.getSortOrder(context, listType);
        final int filter = PrefsHelper.getInt(context, "filteroption", FilterOption.SHOW_ALL.ordinal());
        LinearLayout row = new LinearLayout(context);
        // sort_order_names needs an entry for every SortOrder ordinal, in enum order.
        View sort = textRow(context, context.getResources().getStringArray(R.array.sort_order_names)[order.ordinal()], 14);
        sort.setOnClickListener(v -> {
            // Wraps past the last order: with three orders, ARTIST (2) goes to (2+1)%3 = 0, which
            // is MANUALLY.
            SortPreferences.setSortOrder(context, listType, SortOrder.values()[(order.ordinal() + 1) % SortOrder.values().length]);
            action.run();
        });
        View filterView = textRow(context, context.getResources().getStringArray(R.array.filter_option_names)[filter], 14);
        filterView.setOnClickListener(v -> {
            // Wraps the same way as the sort, so the last filter option goes back to 0.
            PrefsHelper.putInt(context, "filteroption", (filter + 1) % FilterOption.values().length);
            action.run();
        });
        row.addView(sort, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(filterView);
        return row;
    }
}
