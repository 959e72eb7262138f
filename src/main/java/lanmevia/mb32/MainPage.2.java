package lanmevia.mb32;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.ArrayList;
import java.util.Stack;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AdCallback;
import unnamed.AdController;
import unnamed.AdHelper;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdSlotListener;
import unnamed.AdUtils;
import unnamed.AsyncResult;
import unnamed.BackgroundSchedulers;
import unnamed.BannerAd;
import unnamed.BannerAdManager;
import unnamed.BrowsingPage;
import unnamed.ConfigManager;
import unnamed.ContinuePlayCard;
import unnamed.ContinuePlayData;
import unnamed.DialogButtonListener;
import unnamed.DialogCallback;
import unnamed.DialogUtils;
import unnamed.DisposableBag;
import unnamed.DontAskAgainListener;
import unnamed.EmptyItem;
import unnamed.FloatingPlayerFragment;
import unnamed.FloatingPlayerState;
import unnamed.FollowItem;
import unnamed.HistoryLoadedCallback;
import unnamed.LargeNativeAdItem;
import unnamed.LibraryData;
import unnamed.LoginCallback;
import unnamed.MainFragmentType;
import unnamed.MainHandler;
import unnamed.MainPageBinding;
import unnamed.MainPageClickListener;
import unnamed.MainPageRunnable;
import unnamed.MainThreadScheduler;
import unnamed.MenuId;
import unnamed.NavBarController;
import unnamed.NavigationCallback;
import unnamed.PageFragment;
import unnamed.PageScrollState;
import unnamed.PlaybackCallback;
import unnamed.PlayerConnection;
import unnamed.PlayerFragment;
import unnamed.PlayerLyricsFragment;
import unnamed.PlayerQueueFragment;
import unnamed.PlayerServiceConnection;
import unnamed.PrefsHelper;
import unnamed.ScrollHost;
import unnamed.SessionManager;
import unnamed.SimpleVectorFragment;
import unnamed.SmallNativeAdItem;
import unnamed.SyncManager;
import unnamed.TaskHandle;
import unnamed.TaskScheduler;
import unnamed.TextUtil;
import unnamed.UiHelper;
import unnamed.UrlDialogListener;
import unnamed.UserAccountManager;
import unnamed.ViewUtils;

public class MainPage extends AppCompatActivity
        implements NavigationCallback, PlaybackCallback, AdCallback, DialogCallback {

    public PageFragment homePage;
    public FragmentManager fragmentManager;
    public PageFragment extraPage;
    public MainFragmentType currentFragmentType;
    public AdController adController;
    public Stack fragmentTypeStack;
    public SyncManager syncManager;
    public RelativeLayout bannerContainer;
    public AlertDialog alertDialog;
    public AdManager adManager;
    public Boolean adVisibleState;
    public ArrayList cardItems;
    public Toolbar toolbar;
    public SongItem currentSong;
    public AlertDialog webDialog;
    public ArrayList scrollStates;
    public AlertDialog redirectDialog;
    public RelativeLayout interstitialLayout;
    public ArrayList playlistItems;
    public ArrayList adLoaderList;
    public RelativeLayout overlayLayout;
    public AdHolder adHolder;
    public ArrayList followingArtists;
    public ContinuePlayCard adController2;
    public ArrayList followingUsers;
    public RelativeLayout adContainer;
    public RelativeLayout contentLayout;
    public Menu menu2;
    public View continueCardView;
    public MainPageBinding binding;
    public RelativeLayout adBannerLayout;
    public SessionManager sessionManager;
    public LinearLayout bottomBar;
    public PlaylistItem currentPlaylist;
    public RelativeLayout bannerPlaceholder;
    public AdHelper adHelper;
    public LibraryData appState;
    public PageFragment genresPage;
    public NavBarController navBarController;
    public final MainHandler handler = new MainHandler(0, this);
    public final ArrayList pendingItems;
    public String pendingPlaylistId;
    public boolean isLoading;
    public boolean homeTabEnabled;
    public int tabIndex;
    public int scrollOffset;
    public int backupPosition;
    public final Stack browsingPageStack;
    public boolean isAdShown;
    public boolean hasOpenFragment;
    public boolean isSyncing;
    public boolean isFetching;
    public boolean canRestore;
    public boolean isAdBlocking;
    public boolean hideBottomBar;
    public View overlayView;
    public PlayerConnection playerConnection;
    public boolean bannerRequested;
    public long lastAdImpressionTime;
    public AlertDialog loginDialog;
    public ProgressDialog progressDialog;
    public boolean hasResumed;
    public boolean isFirstLaunch;
    public UserAccountManager accountManager;
    public String pageId;
    public String pageTitle;
    public final DisposableBag disposables;
    public boolean isBound;
    public final LoginCallback loginCallback;
    public final PlayerServiceConnection serviceConnection;
    public final AdSlotListener adSlotListener;
    public String currentPageName;

    // The remote config may override the requested first tab.
    public final void selectInitialTab(int initialTab) {
        // With this config flag, these three pages are opened in turn before the chosen first tab,
        // so the tab opened below is the one left on top.
        if (ConfigManager.getInstance().getShouldInitAllTab()) {
            showLibrary();
            openSocialFeed();
            openRecommendPage();
        }

        // -2 means the config names no tab, so the caller's choice is used. -1, from either
        // source, opens no tab at all.
        int tab = ConfigManager.getInstance().getFirstTab() == null ? -2 : (
                ConfigManager.getInstance().getFirstTab());
        if (tab == -2) {
            tab = initialTab;
        }
        // Start modes 0 and 1 override both the config and the caller with tab 9.
        if (((MyApplication) getApplicationContext()).startMode == 0 || ((MyApplication) getApplicationContext()).startMode == 1) {
            tab = 9;
        }

        // Tabs 2, 3 and 4, and every value not listed, including 7, open the recommend page. Tabs
        // 9 and 10 open home only when homeTabEnabled is set; otherwise they fall back to
        // recommend and podcast genres. The tracked label always names the page actually opened.
        if (tab != -1) {
            if (tab == 1) {
                showLibrary();
                trackFirstTab("playlist");
            } else if (tab == 2) {
                openRecommendPage();
                trackFirstTab("recommend");
            } else if (tab == 3) {
                openRecommendPage();
                trackFirstTab("recommend");
            } else if (tab == 4) {
                openRecommendPage();
                trackFirstTab("recommend");
            } else if (tab == 5) {
                showSettingsFragment();
                trackFirstTab("setting");
            } else if (tab == 6) {
                showTv();
                trackFirstTab("tv");
            } else if (tab == 8) {
                openSocialFeed();
                trackFirstTab("socialFeed");
            } else if (tab == 9) {
                if (homeTabEnabled) {
                    showHome();
                    trackFirstTab("home");
                } else {
                    openRecommendPage();
                    trackFirstTab("recommend");
                }
            } else if (tab == 10) {
                if (homeTabEnabled) {
                    showHome();
                    trackFirstTab("home");
                } else {
                    openPodcastGenres();
                    trackFirstTab("podcast");
                }
            } else {
                openRecommendPage();
                trackFirstTab("recommend");
            }
        }
    }

    /**
     * Each missing ContinuePlayData field is filled once, from the database or preferences. The
     * value stays on the shared instance, so later calls skip the lookup.
     */
    public final void showContinuePlayCard() {
        ContinuePlayData continueData = ContinuePlayData.getInstance();
        contentLayout = binding.continuePlayContainer;
        if (continueData.lastSong == null) {
            continueData.lastSong = getDatabase().getLastPlayedSong();
        }
        if (continueData.lastPlaylistId == null) {
            continueData.lastPlaylistId = PrefsHelper.getString(this, "lastplayedplaylistid", null);
        }
        if (continueData.lastPlaylistName == null) {
            continueData.lastPlaylistName = PrefsHelper.getString(this, "lastplayedplaylistname", null);
        }
        // Keys are added only for non-null values, and "type" is always set. A JSONException is
        // ignored, and the card is still built from whatever keys were written.
        JSONObject jSONObject = new JSONObject();
        try {
            if (continueData.lastSong != null) {
                jSONObject.put("sItem", continueData.lastSong.toJson());
            }
            if (continueData.lastPlaylistId != null) {
                jSONObject.put("pId", continueData.lastPlaylistId);
            }
            if (continueData.lastPlaylistName != null) {
                jSONObject.put("pName", continueData.lastPlaylistName);
            }
            jSONObject.put("type", "continue_play");
        } catch (JSONException e) {
        }
        adController2 = new ContinuePlayCard(jSONObject, this);
        adController2.bind();
        continueCardView = adController2.createView(getLayoutInflater(), null, 0);
        continueCardView.setOnClickListener(new MainPageClickListener(16, this));
        contentLayout.addView(continueCardView);
    }

    /**
     * Inserts at most one item at index. A type other than "nativeAd" inserts nothing. Ad-free
     * users, a missing or unknown style, or any exception get an EmptyItem, so the list still
     * grows by one, as it would for an ad.
     */
    public final void addNativeAdItem(int index, JSONObject adData) {
        try {
            String type = adData.getString("type");
            if (type.equals("nativeAd")) {
                if (AdUtils.isAdFree(this)) {
                    cardItems.add(index, new EmptyItem());
                } else if (adData.isNull("style") || !adData.getString("style").equals("large")) {
                    if (!adData.isNull("style") && adData.getString("style").equals("small")) {
                        cardItems.add(index, new SmallNativeAdItem(adData, this));
                    } else {
                        cardItems.add(index, new EmptyItem());
                    }
                } else {
                    cardItems.add(index, new LargeNativeAdItem(adData, this));
                }
            }
        } catch (Exception e) {
            cardItems.add(index, new EmptyItem());
        }
    }

    public final void reloadSongList() {
        SimpleVectorFragment fragment = openSimpleVectorFragment(false);
        fragment.reloadRequested = true;
        fragment.items = buildFollowedShows();
        fragment.reload();
        checkPodcastUpdates(fragment);
    }

    public final void shareSong(PlaylistItem playlistItem, SongItem songItem) {
        // A null song shares nothing; a null playlist always gives the shareId link.
        if (songItem == null) {
            return;
        }
        // The playlist-and-song link is used when playlist sharing is allowed or the playlist is
        // not the user's own, but never for the history playlist. Otherwise the link is built from
        // the song's shareId.
        boolean isContribute = false;
        if (playlistItem != null) {
            String pid = playlistItem.id;
            LibraryData appState = this.appState;
            if ((appState.allowPlaylistShare || !appState.isOwnPlaylist(pid)) && !pid.equals("PLAYLISTHISTORYID")) {
                isContribute = true;
            }
        }
        String shareURL = !isContribute ? "https://www.music-player.example/music/" + songItem.shareId : "https://www.music-player.example/music/" + playlistItem.id + "/" + songItem.id;
        String openFromMsg = getResources().getString(mb32u.music.player.free.download.R.string.share_msg_0) + getResources().getString(mb32u.music.player.free.download.R.string.share_msg_1);
        String fromMsg = getResources().getString(mb32u.music.player.free.download.R.string.share_msg_2);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, TextUtil.builderOf(openFromMsg).append(songItem.getTitle()).append(fromMsg).toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        startActivitySafely(this, Intent.createChooser(shareIntent, null));
    }

    /**
     * isUser picks followingUsers, otherwise followingArtists. A null or empty list gives false,
     * and null entries are skipped.
     */
    public final boolean containsItem(String id, boolean isUser) {
        if (isUser) {
            ArrayList arrayList = this.followingUsers;
            if (arrayList != null && arrayList.size() != 0) {
                for (int i = 0; i < this.followingUsers.size(); i++) {
                    FollowItem item = (FollowItem) this.followingUsers.get(i);
                    if (item != null && item.id.equals(id)) {
                        return true;
                    }
                }
            }
            return false;
        }
        ArrayList arrayList2 = this.followingArtists;
        if (arrayList2 != null) {
            if (arrayList2.size() == 0) {
                return false;
            }
            for (int i2 = 0; i2 < this.followingArtists.size(); i2++) {
                FollowItem item2 = (FollowItem) this.followingArtists.get(i2);
                if (item2 != null && item2.id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each adProvider entry describes one run of ads. It gives indices.first plus step and count,
     * both defaulting to 1. It also gives view.style (default "small"), view.margin (default
     * false) and view.unitId, which is left out of the ad item when empty. An entry that fails to
     * parse, including one without indices.first, is printed and skipped, and the remaining
     * entries still run.
     */
    public final void insertNativeAds(int baseIndex, JSONArray adProvider) {
        for (int k = 0; k < adProvider.length(); k++) {
            try {
                JSONObject jsonObject = adProvider.getJSONObject(k);
                int firstPosition = jsonObject.getJSONObject("indices").getInt("first");
                int interval = 1;
                int maxCount = 1;
                if (!jsonObject.isNull("indices")) {
                    if (!jsonObject.getJSONObject("indices").isNull("step")) {
                        interval = jsonObject.getJSONObject("indices").getInt("step");
                    } else {
                        interval = 1;
                    }
                    if (!jsonObject.getJSONObject("indices").isNull("count")) {
                        maxCount = jsonObject.getJSONObject("indices").getInt("count");
                    } else {
                        maxCount = 1;
                    }
                }
                String style = "small";
                boolean margin = false;
                String unitId = "";
                if (!jsonObject.isNull("view")) {
                    if (!jsonObject.getJSONObject("view").isNull("style")) {
                        style = jsonObject.getJSONObject("view").getString("style");
                    } else {
                        style = "small";
                    }
                    if (!jsonObject.getJSONObject("view").isNull("margin")) {
                        margin = jsonObject.getJSONObject("view").getBoolean("margin");
                    } else {
                        margin = false;
                    }
                    if (!jsonObject.getJSONObject("view").isNull("unitId")) {
                        unitId = jsonObject.getJSONObject("view").getString("unitId");
                    } else {
                        unitId = "";
                    }
                }

                // A negative first index counts from the end of the list.
                int insertIndex = baseIndex + firstPosition;
                // A negative first ignores baseIndex and counts from the end. On a 10-item list,
                // first -1 gives 10, which appends, and first -2 gives 9. A positive first is
                // relative to baseIndex: base 3 and first 2 give 5.
                if (firstPosition < 0) {
                    insertIndex = cardItems.size() + firstPosition + 1;
                }
                int i = 0;
                // The loop stops once count ads are placed or the index leaves 0..size; an index
                // equal to size appends. Each insert grows the list by one, so later positions
                // count the ads already placed. For example, first 2, step 5 and count 3 on a
                // 10-item list insert at 2, 7 and 12, with the list growing to 11, 12 and 13.
                while (i < maxCount && insertIndex >= 0 && insertIndex <= cardItems.size()) {
                    JSONObject adItem = new JSONObject();
                    adItem.put("type", "nativeAd");
                    adItem.put("style", style);
                    adItem.put("margin", margin);
                    if (!unitId.equals("")) {
                        adItem.put("unitId", unitId);
                    }
                    addNativeAdItem(insertIndex, adItem);
                    insertIndex += interval;
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // keepStack: push onto the current stack instead of starting a new top-level page.
    public final void showFragment(Fragment fragment, boolean keepStack, BrowsingPage browsingPage) {
        // currentFragmentType must already describe the incoming page. It is pushed onto
        // fragmentTypeStack here and drives the menu, the toolbar scroll and the home header
        // below.
        FragmentTransaction transaction = fragmentManager.d();
        Fragment currentFragment = appState.getCurrentFragment();
        boolean floatingPlayerWasShowing;
        // The outgoing page saves its offset from the shared scroll state first, because that
        // state is reset and handed to the incoming fragment further down.
        if (currentFragment != null) {
            if (currentFragment instanceof ScrollHost) {
                int offset = (int) ((PageScrollState) scrollStates.get(0)).offset;
                ((ScrollHost) currentFragment).saveScrollOffset(offset);
            }
            // Whether the floating player was open is captured before it is closed. It decides at
            // the end whether the continue-play card comes back.
            if (currentFragment instanceof FloatingPlayerFragment) {
                floatingPlayerWasShowing = FloatingPlayerState.getInstance().wasShowing;
                FloatingPlayerState.getInstance().close();
            } else {
                floatingPlayerWasShowing = false;
            }
            transaction.k(currentFragment);
        } else {
            floatingPlayerWasShowing = false;
        }
        // A top-level page empties both fragmentStack and fragmentTypeStack. Every stacked
        // fragment is popped, but only those that isKnownFragment rejects are passed to the
        // transaction; the others are just dropped from the stack.
        if (!keepStack) {
            fragmentTypeStack.clear();
            while (!appState.fragmentStack.isEmpty()) {
                Fragment stackedFragment = (Fragment) appState.fragmentStack.pop();
                if (!isKnownFragment(stackedFragment)) {
                    transaction.l(stackedFragment);
                }
            }
            transaction.h();
            transaction = fragmentManager.d();
            UiHelper.resetToolbar(this);
            runOnUiThread(new MainPageRunnable(1, this));
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            toolbar.setVisibility(View.VISIBLE);
            supportActionBar.v();
            supportActionBar.x(2131231466);
            supportActionBar.t(true);
            supportActionBar.u();
            View view = supportActionBar.i();
            if (view != null) {
                ViewParent parent = view.getParent();
                // Zero content insets let the custom action bar view span the full toolbar width.
                if (parent instanceof Toolbar) {
                    ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
                }
            }
        }
        // A fragment already added is reused rather than added a second time.
        if (fragment.isAdded()) {
            transaction.p(fragment);
        } else {
            transaction.j(io.intercom.android.sdk.R.id.fragment, fragment, null, 1);
        }
        if (hideBottomBar) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        Menu menu = menu2;
        if (menu != null) {
            MenuItem item = menu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
            if (item != null) {
                item.isActionViewExpanded();
            }
            UiHelper.updateMenu(this, menu2, currentFragmentType);
        }
        transaction.h();
        appState.fragmentStack.add(fragment);
        fragmentTypeStack.add(currentFragmentType);
        browsingPageStack.add(browsingPage);
        ((PageScrollState) scrollStates.get(0)).reset();
        if (fragment instanceof ScrollHost) {
            ((ScrollHost) fragment).attachScrollState((PageScrollState) scrollStates.get(0));
        }
        // Any player screen hides the card. It is only restored when the floating player was
        // closed on the way here and the new page is not a player screen.
        boolean isPlayerFragment = fragment instanceof PlayerFragment;
        if (isPlayerFragment || fragment instanceof PlayerQueueFragment || fragment instanceof PlayerLyricsFragment) {
            ContinuePlayCard card = this.adController2;
            if (card != null && !card.hidden) {
                hideContinuePlayCard();
            }
        }
        if (floatingPlayerWasShowing) {
            ContinuePlayCard card = this.adController2;
            if (card != null && card.hidden && !isPlayerFragment && !(fragment instanceof PlayerQueueFragment)
                    && !(fragment instanceof PlayerLyricsFragment) && !(fragment instanceof FloatingPlayerFragment)) {
                restoreContinuePlayCard();
            }
        }
        ViewUtils.updateStatusBar(this, false, 16);
        refreshMenu();
        MainFragmentType type = currentFragmentType;
        // The simple vector page returns to backupPosition. Home, my playlists and social feed
        // keep the toolbar scroll as it is, and every other page resets it.
        if (type == MainFragmentType.FRAGMENT_SIMPLE_VECTOR) {
            restoreScrollPosition(backupPosition);
        } else if (type != MainFragmentType.FRAGMENT_HOME && type != MainFragmentType.FRAGMENT_MY_PLAYLISTS
                && type != MainFragmentType.FRAGMENT_SOCIAL_FEED) {
            resetToolbarScroll();
        }
        if (currentFragmentType == MainFragmentType.FRAGMENT_HOME) {
            binding.homeHeader.setVisibility(View.VISIBLE);
        } else {
            binding.homeHeader.setVisibility(View.GONE);
        }
    }

    public final void showLoginDialog(boolean hideDontAskAgain) {
        // With hideDontAskAgain set, both the label and its listener are null, so the dialog has
        // no don't-ask-again option.
        loginDialog = DialogUtils.createConfirmDialog(this,
                getResources().getString(mb32u.music.player.free.download.R.string.dialog_ask_login_title),
                getResources().getString(mb32u.music.player.free.download.R.string.dialog_ask_login_context),
                getResources().getString(mb32u.music.player.free.download.R.string.dialog_yes),
                getResources().getString(mb32u.music.player.free.download.R.string.dialog_no),
                new DialogButtonListener(1, this),
                new DialogButtonListener(2, this),
                hideDontAskAgain ? null
                        : getResources().getString(mb32u.music.player.free.download.R.string.dialog_ask_login_dont_ask_again),
                false, true, hideDontAskAgain ? null : new DontAskAgainListener(this));
        if (!isFinishing()) {
            loginDialog.show();
        }
        // The event is logged even when the activity is finishing and the dialog is not shown.
        AnalyticsUtils.logEvent(this, "showDataTransferLoginDialog", null);
    }

    public final boolean containsPlaylistId(String id) {
        for (String playlistId : (ArrayList<String>) appState.playlistIds) {
            if (playlistId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * byShareId compares against shareId instead of id. No player connection or no current song
     * gives false.
     */
    public final boolean isCurrentSong(String songId, boolean byShareId) {
        PlayerConnection connection = playerConnection;
        if (connection == null) {
            return false;
        }
        SongItem item = connection.getCurrentSong();
        if (byShareId) {
            return item != null && item.shareId.equals(songId);
        }
        return item != null && item.id.equals(songId);
    }

    public final void showGenres() {
        if (!isReadyForNavigation()) {
            return;
        }
        prepareNavigation();
        currentFragmentType = MainFragmentType.FRAGMENT_PAGE;
        if (!genresPage.isCreated()) {
            // Genres is pushed onto the current stack, while Home clears it. The page is created
            // and loaded only the first time; later calls show the same fragment again.
            genresPage = openPage(null, "Genres", true);
            genresPage.loadModule("Genres");
        } else {
            showFragment(genresPage, true, BrowsingPage.BROWSING_PAGE_PAGE);
        }
    }

    public final void showBannerAd() {
        if (bannerContainer == null || bannerPlaceholder == null) {
            return;
        }
        if (bannerPlaceholder.getVisibility() == View.VISIBLE) {
            bannerPlaceholder.setVisibility(View.GONE);
            handler.removeMessages(3);
        }
        if (bannerContainer.getVisibility() == View.GONE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        JSONObject event = new JSONObject();
        try {
            event.put("type", "MoPubBanner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logEvent(this, "AdImpression", event);
        // The impression is logged and timed on every call, before the banner view is attached.
        lastAdImpressionTime = System.currentTimeMillis();
        setBannerVisible(true);
        BannerAd banner = BannerAdManager.getInstance(this).banner;
        View bannerView;
        if (banner != null) {
            bannerView = banner.view;
        } else {
            bannerView = null;
        }
        // The banner view may still be attached to a previous container.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        // The container is emptied first so it holds only this banner.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);
        BannerAdManager.getInstance(this).setShown(true);
        adVisibleState = Boolean.TRUE;
    }

    public final void updateUnreadBadge() {
        if (overlayView == null) return;
        // A missing count reads as 0, which hides the badge.
        if (PrefsHelper.getInt(0, this, "unreadmessagenum") > 0) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    public final boolean hasLoadedPlayback() {
        if (playerConnection == null) {
            return false;
        }
        if (playerConnection.player.hasLoaded()) {
            return true;
        }
        return false;
    }

    public final void showHistory(boolean refresh) {
        // The history list is cleared before the page opens and is refilled when the load, run on
        // the io scheduler, is delivered on the main thread.
        appState.historyItems.clear();
        SongFragment fragment = openPlaylist("PLAYLISTHISTORYID", true, BrowsingPage.BROWSING_PAGE_HISTORY, false);
        AsyncResult historySource = getDatabase().loadPlaylist("PLAYLISTHISTORYID").runOn(BackgroundSchedulers.io);
        TaskScheduler mainThread = MainThreadScheduler.get();
        TaskHandle handle = new AsyncResult(historySource, mainThread, 0).subscribe(new HistoryLoadedCallback(refresh, this, fragment));
        disposables.add(handle);
    }

    public final void showInfoDialog(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("info");
        // Without an "info" object no dialog is built.
        if (optJSONObject == null) {
            return;
        }
        Dialog dialog = DialogUtils.createInfoDialog(optJSONObject, this);
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    public final void showRedirectDialog(String str) {
        Dialog webDialog = this.webDialog;
        // While the web dialog is open, the URL is loaded into it instead of asking again.
        if (webDialog != null && webDialog.isShowing()) {
            ((WebView) this.webDialog.findViewById(mb32u.music.player.free.download.R.id.wv_dialog)).loadUrl(str);
            return;
        }
        Dialog redirectDialog = this.redirectDialog;
        // Only one redirect dialog exists at a time, and an open one is cancelled before the new
        // one is built.
        if (redirectDialog != null && redirectDialog.isShowing()) {
            this.redirectDialog.cancel();
        }
        this.redirectDialog = DialogUtils.createMessageDialog(this, null, getResources().getString(mb32u.music.player.free.download.R.string.dialog_redirect) + "\n\n" + str, getResources().getString(mb32u.music.player.free.download.R.string.dialog_ok), getResources().getString(mb32u.music.player.free.download.R.string.dialog_cancel), new UrlDialogListener(this, str, 1), null);
        if (!isFinishing()) {
            this.redirectDialog.show();
        }
    }

    public final boolean isPlaybackReady() {
        if (playerConnection == null) {
            return false;
        }
        int state = MixerBoxMusicPlayerService.playbackState;

        if (playerConnection.player.isReady()) {
            return true;
        }
        return false;
    }

    public final void showHome() {
        if (!isReadyForNavigation()) {
            return;
        }
        prepareNavigation();
        currentFragmentType = MainFragmentType.FRAGMENT_HOME;
        // Home is shown as a top-level page, so opening it empties the fragment stack.
        if (!homePage.isCreated()) {
            homePage = openPage(AnalyticsUtils.getHomeParams(this), "Home", false);
            homePage.loadModule("Home", "mainPageSetHome", AnalyticsUtils.getHomeParams(this));
        } else {
            showFragment(homePage, false, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        updateHomeState(Boolean.TRUE);
    }

    // The continue-play card stays hidden while a player screen is on top.
    public final void restoreContinuePlayCard() {
        Fragment fragment = appState.getCurrentFragment();
        if (!(fragment instanceof PlayerFragment) && !(fragment instanceof PlayerQueueFragment)
                && !(fragment instanceof PlayerLyricsFragment) && !(fragment instanceof FloatingPlayerFragment)) {
            ContinuePlayCard card = this.adController2;
            // hidden is cleared even when the card has no view yet.
            card.hidden = false;
            View view = card.view;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
