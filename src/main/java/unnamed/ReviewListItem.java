/*
 * Builds a new text row each time it is asked. The click handler keeps a reference to this item,
 * so the removal finds this exact row in the fragment's displayed list.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import mb32u.music.player.free.download.R;

/**
 * A "rate us" row in a song list. A tap opens the app's store page, stops the row from being
 * offered again (pref "nextshowreviewitemopentime") and removes it from the list.
 */
public class ReviewListItem extends ListItem {
    private final MainPage mainPage;
    private final SongFragment fragment;

    public ReviewListItem(MainPage mainPage, SongFragment fragment) {
        this.mainPage = mainPage;
        this.fragment = fragment;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = textRow(context, context.getString(R.string.review_item_text), 16);
        view.setOnClickListener(v -> {
            // The app's own package name fills in the store query, so the link always points to
            // this app's listing.
            String pkg = mainPage.getPackageName();
            try {
                mainPage.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                mainPage.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
            // Integer.MAX_VALUE is written as the next show time, and this happens before the row
            // is removed.
            PrefsHelper.putInt(mainPage, "nextshowreviewitemopentime", Integer.MAX_VALUE);
            fragment.displayItems.remove(this);
            // The whole list is redrawn, because the removed row's position is not tracked.
            fragment.listAdapter.notifyDataSetChanged();
        });
        return view;
    }
}
