/*
 * Looks up every view of MainPage's layout once and keeps them as public final fields, so the page
 * reads its views without repeated id searches. Parts that come from included layouts are wrapped
 * in their own binding objects, and the web button binding is built from a view found inside the
 * tab bar binding. All lookups happen in the private constructor; callers get an instance only
 * through bind and reach the inflated tree again through getRoot.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;
import mb32u.music.player.free.download.R;

/** MainPage's views in layout_mainpage, looked up once by id (bind); includes are bindings of their own. */
public class MainPageBinding {
    /**
     * The view given to bind; every lookup below searches beneath it.
     */
    private final View root;
    /**
     * Each field is typed by the class the layout uses for its id; findChildViewById returns a
     * generic type, so a mismatch between field type and layout shows up as a ClassCastException
     * when bind runs, not later.
     */
    public final Toolbar toolbar;
    public final FrameLayout fragmentContainer;
    public final RelativeLayout interstitialLayout;
    public final LinearLayout firstTabLayout;
    public final PopInfoView popInfoView;
    public final RelativeLayout touchOverlay;
    public final RelativeLayout bannerLayout;
    public final RelativeLayout adContainer;
    public final RelativeLayout adBannerLayout;
    public final LinearLayout contentLayout;
    public final RelativeLayout continuePlayContainer;
    public final SearchDropDownView searchDropDown;
    public final View searchBar;
    public final View dimOverlay;
    public final View homeHeader;
    public final View homeIndicator;
    public final View newMessageIndicator;
    public final View loadingView;
    public final View headerBar;
    public final View bannerArea;
    public final View episodeAnchor;
    public final TextView statusText;
    public final TextView statusHighlightText;
    public final View statusProgress;
    public final View promoBanner;
    public final View promoBadge;
    public final View promoHint;
    public final View promoButton;
    /**
     * Each banner keeps its outer view and its text views as separate fields, so the page can
     * toggle a banner and fill its texts without searching inside it.
     */
    public final View connectBanner;
    public final TextView connectBannerTitle;
    public final TextView connectBannerMessage;
    public final TextView connectBannerButton;
    public final View connectBannerContent;
    public final View loginBanner;
    public final TextView loginBannerTitle;
    public final TextView loginBannerSubtitle;
    public final TextView loginBannerMessage;
    public final TextView loginBannerButton;
    public final View loginBannerContent;
    public final View emsBanner;
    public final TextView emsBannerTitle;
    public final TextView emsBannerSubtitle;
    public final TextView emsBannerMessage;
    public final TextView emsBannerButton;
    public final TextView mbIdBannerTitle;
    public final TextView mbIdBannerSubtitle;
    public final TextView mbIdBannerButton;
    public final View topLoginBanner;
    /**
     * MainPageRunnable shows either topLoginBanner or stuckTopLoginBanner, choosing by login state
     * when it runs.
     */
    public final View stuckTopLoginBanner;
    public final TextView stuckTopLoginBannerButton;
    public final View mbIdBindingBanner;
    public final View emsPromotionBanner;
    /**
     * Included layouts are wrapped in their own binding objects; their inner views are looked up
     * inside the include, not here.
     */
    public final ViewDataBinding homeContent;
    public final ViewDataBinding overlayContainer;
    public final TabBarBinding tabBar;
    public final WebButtonBinding webButton;

    private MainPageBinding(View root) {
        this.root = root;
        // findChildViewById searches below root and returns null when no view has the id, so a
        // field for a view absent from the inflated layout is null and must be checked before use.
        toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
        fragmentContainer = ViewBindings.findChildViewById(root, R.id.fragment);
        interstitialLayout = ViewBindings.findChildViewById(root, R.id.interstitialLayout);
        firstTabLayout = ViewBindings.findChildViewById(root, R.id.firstTabLayout);
        popInfoView = ViewBindings.findChildViewById(root, R.id.popInfoView);
        touchOverlay = ViewBindings.findChildViewById(root, R.id.touchOverlay);
        bannerLayout = ViewBindings.findChildViewById(root, R.id.bannerLayout);
        adContainer = ViewBindings.findChildViewById(root, R.id.adContainer);
        adBannerLayout = ViewBindings.findChildViewById(root, R.id.adBannerLayout);
        contentLayout = ViewBindings.findChildViewById(root, R.id.contentLayout);
        continuePlayContainer = ViewBindings.findChildViewById(root, R.id.continuePlayContainer);
        searchDropDown = ViewBindings.findChildViewById(root, R.id.searchDropDown);
        searchBar = ViewBindings.findChildViewById(root, R.id.searchBar);
        dimOverlay = ViewBindings.findChildViewById(root, R.id.dimOverlay);
        homeHeader = ViewBindings.findChildViewById(root, R.id.homeHeader);
        homeIndicator = ViewBindings.findChildViewById(root, R.id.homeIndicator);
        newMessageIndicator = ViewBindings.findChildViewById(root, R.id.newMessageIndicator);
        loadingView = ViewBindings.findChildViewById(root, R.id.loadingView);
        headerBar = ViewBindings.findChildViewById(root, R.id.headerBar);
        bannerArea = ViewBindings.findChildViewById(root, R.id.bannerArea);
        episodeAnchor = ViewBindings.findChildViewById(root, R.id.episodeAnchor);
        statusText = ViewBindings.findChildViewById(root, R.id.statusText);
        statusHighlightText = ViewBindings.findChildViewById(root, R.id.statusHighlightText);
        statusProgress = ViewBindings.findChildViewById(root, R.id.statusProgress);
        promoBanner = ViewBindings.findChildViewById(root, R.id.promoBanner);
        promoBadge = ViewBindings.findChildViewById(root, R.id.promoBadge);
        promoHint = ViewBindings.findChildViewById(root, R.id.promoHint);
        promoButton = ViewBindings.findChildViewById(root, R.id.promoButton);
        connectBanner = ViewBindings.findChildViewById(root, R.id.connectBanner);
        connectBannerTitle = ViewBindings.findChildViewById(root, R.id.connectBannerTitle);
        connectBannerMessage = ViewBindings.findChildViewById(root, R.id.connectBannerMessage);
        connectBannerButton = ViewBindings.findChildViewById(root, R.id.connectBannerButton);
        connectBannerContent = ViewBindings.findChildViewById(root, R.id.connectBannerContent);
        loginBanner = ViewBindings.findChildViewById(root, R.id.loginBanner);
        loginBannerTitle = ViewBindings.findChildViewById(root, R.id.loginBannerTitle);
        loginBannerSubtitle = ViewBindings.findChildViewById(root, R.id.loginBannerSubtitle);
        loginBannerMessage = ViewBindings.findChildViewById(root, R.id.loginBannerMessage);
        loginBannerButton = ViewBindings.findChildViewById(root, R.id.loginBannerButton);
        loginBannerContent = ViewBindings.findChildViewById(root, R.id.loginBannerContent);
        emsBanner = ViewBindings.findChildViewById(root, R.id.emsBanner);
        emsBannerTitle = ViewBindings.findChildViewById(root, R.id.emsBannerTitle);
        emsBannerSubtitle = ViewBindings.findChildViewById(root, R.id.emsBannerSubtitle);
        emsBannerMessage = ViewBindings.findChildViewById(root, R.id.emsBannerMessage);
        emsBannerButton = ViewBindings.findChildViewById(root, R.id.emsBannerButton);
        mbIdBannerTitle = ViewBindings.findChildViewById(root, R.id.mbIdBannerTitle);
        mbIdBannerSubtitle = ViewBindings.findChildViewById(root, R.id.mbIdBannerSubtitle);
        mbIdBannerButton = ViewBindings.findChildViewById(root, R.id.mbIdBannerButton);
        topLoginBanner = ViewBindings.findChildViewById(root, R.id.topLoginBanner);
        stuckTopLoginBanner = ViewBindings.findChildViewById(root, R.id.stuckTopLoginBanner);
        stuckTopLoginBannerButton = ViewBindings.findChildViewById(root, R.id.stuckTopLoginBannerButton);
        mbIdBindingBanner = ViewBindings.findChildViewById(root, R.id.mbIdBindingBanner);
        emsPromotionBanner = ViewBindings.findChildViewById(root, R.id.emsPromotionBanner);
        homeContent = new ViewDataBinding(ViewBindings.findChildViewById(root, R.id.homeContent));
        overlayContainer = new ViewDataBinding(ViewBindings.findChildViewById(root, R.id.overlayContainer));
        // The tab bar include is found by the id bottomBar although its field is named tabBar.
        tabBar = new TabBarBinding(ViewBindings.findChildViewById(root, R.id.bottomBar));
        // Reads tabBar.webTabLayout, so this line has to stay after tabBar is assigned.
        webButton = new WebButtonBinding(tabBar.webTabLayout);
    }

    /**
     * The only way to create a binding; each call builds a new object and repeats every lookup, so
     * one call per inflated root is enough.
     */
    public static MainPageBinding bind(View root) {
        return new MainPageBinding(root);
    }

    /**
     * Returns the same view that was given to bind.
     */
    public View getRoot() {
        return root;
    }
}
