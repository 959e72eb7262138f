/*
 * Looks up every view of the bottom tab bar once, starting from the bar's root, so MainPage can
 * reach the tab cells, labels, icons, dots and badges as typed fields. Some fields are second
 * names for one view, so writing through either changes the same widget. For example, changing the
 * home label also changes what sponsorTabText shows. A field is null when its id is absent from
 * the inflated bar, so callers must check before use.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import mb32u.music.player.free.download.R;

/**
 * MainPage's bottom tab bar (part of layout_mainpage): the tab cells and their labels, icons and
 * badges. Names that stand for the same view in different parts of MainPage share it: the home
 * cell is also the first sponsor slot, and its label is also homeTabTitle.
 */
public class TabBarBinding {
    /**
     * Root of the bar; every other field is found beneath it.
     */
    public final LinearLayout bottomBar;
    public final RelativeLayout libraryTab;
    public final RelativeLayout discoverTab;
    public final RelativeLayout musicShowTab;
    public final RelativeLayout extraTabLayout;
    public final RelativeLayout homeTab;
    /**
     * This is the sponsor cell itself, while sponsorTabText and sponsorTabIcon below point at the
     * home cell's views.
     */
    public final RelativeLayout sponsorTab;
    public final RelativeLayout podcastTab;
    public final RelativeLayout socialFeedTab;
    public final RelativeLayout newsFeedTab;
    public final RelativeLayout tvTab;
    public final RelativeLayout webTabLayout;
    public final TextView libraryTabTitle;
    public final ImageView libraryTabIcon;
    public final CardView noticeCard;
    public final TextView discoverTabText;
    public final ImageView discoverTabIcon;
    public final View discoverNewDot;
    public final TextView searchTabTitle;
    public final TextView musicShowLabel;
    public final ImageView musicShowIcon;
    public final CardView newBadge;
    public final View musicShowNewBadge;
    public final TextView musicTabLabel;
    public final TextView profileTabTitle;
    public final TextView homeLabel;
    public final ImageView homeIcon;
    public final TextView homeTabTitle;
    public final TextView sponsorTabText;
    public final ImageView sponsorTabIcon;
    public final TextView sponsorTabTextAlt;
    public final ImageView sponsorTabIconAlt;
    public final View sponsorNewDot;
    public final CardView sponsorNewBadge;
    public final TextView podcastTabText;
    public final ImageView podcastTabIcon;
    public final TextView socialFeedTitle;
    public final ImageView socialFeedIcon;
    public final TextView tvTabText;
    public final ImageView tvTabIcon;
    public final TextView webTabName;
    public final ImageView webTabIcon;

    /**
     * Each lookup searches the descendants of bottomBar, not bottomBar itself, and yields null for
     * a missing id. A view of another type than the field throws ClassCastException at assignment.
     */
    public TabBarBinding(LinearLayout bottomBar) {
        this.bottomBar = bottomBar;
        libraryTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_library);
        discoverTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_discover);
        musicShowTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_music_show);
        extraTabLayout = ViewBindings.findChildViewById(bottomBar, R.id.tab_extra);
        homeTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_home);
        sponsorTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_sponsor);
        podcastTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_podcast);
        socialFeedTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_social);
        newsFeedTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_extra2);
        tvTab = ViewBindings.findChildViewById(bottomBar, R.id.tab_tv);
        webTabLayout = ViewBindings.findChildViewById(bottomBar, R.id.tab_web);
        libraryTabTitle = ViewBindings.findChildViewById(bottomBar, R.id.tab_library_title);
        libraryTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_library_icon);
        noticeCard = ViewBindings.findChildViewById(bottomBar, R.id.tab_notice_card);
        discoverTabText = ViewBindings.findChildViewById(bottomBar, R.id.tab_discover_text);
        discoverTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_discover_icon);
        discoverNewDot = ViewBindings.findChildViewById(bottomBar, R.id.tab_discover_dot);
        // This is a second lookup of tab_discover_text, so searchTabTitle and discoverTabText are
        // the same TextView.
        searchTabTitle = ViewBindings.findChildViewById(bottomBar, R.id.tab_discover_text);
        musicShowLabel = ViewBindings.findChildViewById(bottomBar, R.id.tab_music_show_text);
        musicShowIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_music_show_icon);
        // newBadge and musicShowNewBadge are one view; the CardView field needs that id to be a
        // CardView in the layout.
        newBadge = ViewBindings.findChildViewById(bottomBar, R.id.tab_music_show_badge);
        musicShowNewBadge = ViewBindings.findChildViewById(bottomBar, R.id.tab_music_show_badge);
        // These are the labels of the tab_extra and tab_extra2 cells, which are extraTabLayout and
        // newsFeedTab.
        musicTabLabel = ViewBindings.findChildViewById(bottomBar, R.id.tab_extra_text);
        profileTabTitle = ViewBindings.findChildViewById(bottomBar, R.id.tab_extra2_text);
        // homeLabel, homeTabTitle and sponsorTabText all resolve to tab_home_text; homeIcon and
        // sponsorTabIcon both resolve to tab_home_icon.
        homeLabel = ViewBindings.findChildViewById(bottomBar, R.id.tab_home_text);
        homeIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_home_icon);
        homeTabTitle = ViewBindings.findChildViewById(bottomBar, R.id.tab_home_text);
        // These two borrow the home cell's label and icon, which is how the home cell doubles as
        // the first sponsor slot.
        sponsorTabText = ViewBindings.findChildViewById(bottomBar, R.id.tab_home_text);
        sponsorTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_home_icon);
        // The sponsor cell's own label and icon, distinct from sponsorTabText and sponsorTabIcon.
        sponsorTabTextAlt = ViewBindings.findChildViewById(bottomBar, R.id.tab_sponsor_text);
        sponsorTabIconAlt = ViewBindings.findChildViewById(bottomBar, R.id.tab_sponsor_icon);
        // UpdateHashCallback makes this dot visible when the sponsor page's content hash changes.
        sponsorNewDot = ViewBindings.findChildViewById(bottomBar, R.id.tab_sponsor_dot);
        sponsorNewBadge = ViewBindings.findChildViewById(bottomBar, R.id.tab_sponsor_badge);
        podcastTabText = ViewBindings.findChildViewById(bottomBar, R.id.tab_podcast_text);
        podcastTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_podcast_icon);
        socialFeedTitle = ViewBindings.findChildViewById(bottomBar, R.id.tab_social_text);
        socialFeedIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_social_icon);
        tvTabText = ViewBindings.findChildViewById(bottomBar, R.id.tab_tv_text);
        tvTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_tv_icon);
        webTabName = ViewBindings.findChildViewById(bottomBar, R.id.tab_web_text);
        webTabIcon = ViewBindings.findChildViewById(bottomBar, R.id.tab_web_icon);
    }
}
