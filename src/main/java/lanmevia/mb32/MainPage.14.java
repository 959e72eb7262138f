package lanmevia.mb32;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchEditText;
import org.json.JSONObject;
import unnamed.AdAwareFragment;
import unnamed.AdController;
import unnamed.AdHolder;
import unnamed.AdStateListener;
import unnamed.AdViewHolder;
import unnamed.AddSongRecommendFragment;
import unnamed.AppConfig;
import unnamed.AppEvent;
import unnamed.AppEventBus;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BannerAdManager;
import unnamed.BannerCardItem;
import unnamed.BrowsingPage;
import unnamed.BundleUtils;
import unnamed.CardItem;
import unnamed.CommentsFragment;
import unnamed.ContentFragment;
import unnamed.DataImporter;
import unnamed.DbHelper;
import unnamed.DialogBuilder;
import unnamed.DialogCallback;
import unnamed.DialogUtils;
import unnamed.DiscoverFragment;
import unnamed.DiscoverItem;
import unnamed.DjPageFragment;
import unnamed.EditInfoFragment;
import unnamed.ForYouMode;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageDialogListener;
import unnamed.MainPageHandler;
import unnamed.MainPageHost;
import unnamed.MainPageRunnable;
import unnamed.MainTab;
import unnamed.NativeAdController;
import unnamed.PageFragment;
import unnamed.PlayerConnection;
import unnamed.PlayerStateListener;
import unnamed.PlaylistManager;
import unnamed.Prefs;
import unnamed.PressedTab;
import unnamed.SearchController;
import unnamed.SessionManager;
import unnamed.TabBarBinding;
import unnamed.VectorFragment;
import unnamed.VipUtils;
import unnamed.WidgetAction;

public class MainPage extends AppCompatActivity implements MainPageHost, PlayerStateListener, AdStateListener, DialogCallback {
    public static final int DEFAULT_VALUE;
    public PageFragment discoverTabModel;
    public PageFragment contentFragmentHolder;
    public MainFragmentType currentFragmentType;
    public AdController adController;
    public RelativeLayout adContainer;
    public DialogBuilder dialogBuilder;
    public boolean needsRefresh;
    public Boolean adVisibleState;
    public ArrayList cardItems;
    public PopInfoView popInfoView;
    public AdViewHolder adViewHolder;
    public ArrayList playlistItems;
    public RelativeLayout bannerContainer;
    public AdHolder adHolder;
    public ArrayList followingArtists;
    public NativeAdController adController2;
    public ArrayList followingUsers;
    public Bundle launchExtras;
    public RelativeLayout overlayLayout;
    public Menu optionsMenu;
    public MainPageBinding binding;
    public RelativeLayout adContainer3;
    public RelativeLayout adContainer4;
    public RelativeLayout extraTabLayout;
    public SessionManager sessionManager;
    public LinearLayout bottomBar;
    public ArrayList pendingTabs;
    public SearchController searchController;
    public PlaylistItem currentPlaylist2;
    public RelativeLayout bannerLayout;
    public PlaylistManager playlistManager;
    public ArrayList pendingSongs;
    public FrameLayout fragmentContainer;
    public DiscoverFragment adHelper2;
    public RelativeLayout adBannerLayout;
    public LinearLayout clubroomBannerLayout;
    public ContentFragment activeFragment;
    public AppState appState;
    public PageFragment analyticsTracker;
    public final MainPageHandler uiHandler = new MainPageHandler(0, this);
    public String currentPageName;
    public boolean isLoading;
    public String pageSource;
    public boolean sponsorInFirstSlot;
    public int followerCount;
    public boolean defaultPlaylistHighlighted;
    public boolean defaultPlaylistPending;
    public ArrayList recommendedMusicList;
    public ArrayList recentItems;
    public boolean hasOpenFragment;
    public boolean isAdBlocking;
    public boolean isFirstLaunch;
    public boolean isRefreshing;
    public int dialogCounter;
    public boolean pendingPlay;
    public int adRetryCount;
    public boolean pendingNotification;
    public boolean hasInterstitial;
    public boolean adsEnabled;
    public SearchEditText searchEditText;
    public PlayerConnection playerConnection;
    public boolean forceAdShow;
    public long lastAdImpressionTime;
    public boolean isSyncing;
    public boolean isRecognitionRunning;
    public String currentFragmentTag;
    public boolean hideChampionItem;
    public String pendingPlaylistId;
    public String lastSearchQuery;
    public String bannerType;

    public final void showAddSongRecommend(String str, ArrayList arrayList) {
        if (isReadyForNavigation()) {
            AddSongRecommendFragment recommendFragment = new AddSongRecommendFragment();
            recommendFragment.playlistId = str;
            // The songs are copied, so later changes to the caller's list do not reach the
            // fragment. A null list throws here.
            recommendFragment.recommendSongs = new ArrayList(arrayList);
            currentFragmentType = MainFragmentType.FRAGMENT_ADD_SONG_RECOMMEND;
            showFragment(recommendFragment, true, BrowsingPage.BROWSING_PAGE_ADDSONGPAGE);
        }
    }

    public final SongFragment showSongFragment(String str, boolean z, BrowsingPage browsingPage, boolean z2) {
        SongFragment songFragment = new SongFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocal", z);
        songFragment.setArguments(bundle);
        // The fragment is built and returned even when navigation is refused, so a caller may get
        // one that was never shown.
        if (!isReadyForNavigation()) {
            return songFragment;
        }
        // Ownership is checked before subscription, so a playlist that is both owned and
        // subscribed counts as FRAGMENT_MY_SONG.
        if (appState.isOwnPlaylist(str)) {
            currentFragmentType = MainFragmentType.FRAGMENT_MY_SONG;
        } else {
            if (containsTag(str)) {
                currentFragmentType = MainFragmentType.FRAGMENT_MY_SUBSCRIPTION;
            } else {
                currentFragmentType = MainFragmentType.FRAGMENT_OTHERS_SONG;
            }
        }
        // The default-playlist highlight is cleared only when it is still pending and this default
        // playlist is opened.
        if (str.equals(getResources().getString(mb32u.music.player.free.download.R.string.default_playlist)) && defaultPlaylistPending) {
            defaultPlaylistHighlighted = false;
        }
        showFragment(songFragment, true, browsingPage);
        // The interstitial check runs after the fragment transaction, so it sees the new page
        // type.
        maybeShowInterstitial(z2);
        return songFragment;
    }

    public final void showBanner() {
        // The banner area stays GONE unless exactly one page is on the stack, that is, at top
        // level.
        if (appState.getFragments().isEmpty() || appState.fragmentStack.size() > 1) {
            binding.bannerArea.setVisibility(8);
            return;
        }
        if (binding.bannerArea.getVisibility() == 8) {
            binding.bannerArea.setVisibility(0);
        }
        if (AppConfig.getInstance().getAcpsv2Enable()) {
            String str = bannerType;
            char c = 65535;
            // A switch on a String throws NullPointerException if bannerType is null. An unknown
            // type leaves c at 65535, and nothing is posted.
            switch (str) {
                case "mbIdBanner":
                    c = 0;
                    break;
                case "notLoginBanner":
                    c = 1;
                    break;
                case "customizeBanner":
                    c = 2;
                    break;
                case "emsBanner":
                    c = 3;
                    break;
            }
            if (c != 0) {
                if (c != 1) {
                    if (c != 2) {
                        if (c == 3) {
                            postToggleEvent();
                            return;
                        }
                        return;
                    }
                    AppEvent appEvent = new AppEvent(36);
                    appEvent.visible = true;
                    AppEventBus.getDefault().post(appEvent);
                    return;
                }
                postEvent35();
                return;
            }
            postEvent30();
            return;
        }
        // Without the remote flag, the login type decides the banner: uuid logins first, then
        // account users, then the toggle event.
        if (Prefs.getString(this, "loginType", "").equals("uuid")) {
            postEvent35();
        } else if (AppUtils.isMbIdUser()) {
            postEvent30();
        } else {
            postToggleEvent();
        }
    }

    /**
     * Unlike hideAdBanner, this clears the overlay container and also tells BannerAdManager to
     * hide.
     */
    public final void hideOverlayAd() {
        setBannerVisible2(false);
        adContainer.removeAllViews();
        adVisibleState = false;
        BannerAdManager.getInstance(this).setVisible(false);
    }

    public final void showComments(PlaylistItem playlistItem) {
        if (!isReadyForNavigation()) {
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_COMMENTS;
        Fragment commentsFragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        // If serialising the playlist throws, the fragment still opens, but without its arguments.
        try {
            bundle.putString("playlistItemJson", playlistItem.toJson().toString());
            bundle.putString("commentsCnt", playlistItem.commentsCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentsFragment.setArguments(bundle);
        showFragment(commentsFragment, true, BrowsingPage.BROWSING_PAGE_COMMENTS);
    }

    public final void showSponsor(boolean z) {
        if (!isReadyForNavigation()) {
            return;
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_SPONSOR;
        // The sponsor page is created and loaded only once. After that the loaded instance is
        // shown again. The field is assigned before loading, so the next call finds it.
        if (!contentFragmentHolder.isLoaded()) {
            PageFragment openPage = openPage(new JSONObject(), "Sponsor", z);
            contentFragmentHolder = openPage;
            openPage.loadPage("Sponsor", "mainPageSetSponsor", new JSONObject());
        } else {
            showFragment(contentFragmentHolder, z, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        updateSponsorTab(true);
        // Clearing the new-dot or badge is stored in prefs, so the marker stays hidden after a
        // restart.
        if (binding.tabBar.sponsorNewDot.getVisibility() == 0 || binding.tabBar.sponsorNewBadge.getVisibility() == 0) {
            binding.tabBar.sponsorNewDot.setVisibility(8);
            binding.tabBar.sponsorNewBadge.setVisibility(8);
            Prefs.putBoolean(this, "sponsortabupdatehashclick", true);
        }
    }

    /**
     * Any previous clubroom view is replaced instead of stacked.
     */
    public void showClubroomBannerView(View view) {
        clubroomBannerLayout.removeAllViews();
        clubroomBannerLayout.addView(view);
        if (clubroomBannerLayout.getVisibility() == 8) {
            clubroomBannerLayout.setVisibility(0);
        }
    }

    /**
     * Only banner cards are touched, and a null list is a no-op. Every element must be a CardItem,
     * or the loop throws ClassCastException.
     */
    public final void resetCardItems() {
        ArrayList arrayList = cardItems;
        if (arrayList == null) {
            return;
        }
        for (CardItem cardItem : (ArrayList<CardItem>) arrayList) {
            if (cardItem instanceof BannerCardItem) {
                ((BannerCardItem) cardItem).state = 2;
            }
        }
    }

    /**
     * The native ad is marked dismissed even when no ad view exists yet.
     */
    public final void hideNativeAd() {
        NativeAdController nativeAdController = this.adController2;
        nativeAdController.dismissed = true;
        View view = nativeAdController.adView;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    public final void showDjPage(String str) {
        DjPageFragment djPageFragment = new DjPageFragment();
        djPageFragment.djId = str;
        if (!isReadyForNavigation()) {
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_DJPAGE;
        showFragment(djPageFragment, true, BrowsingPage.BROWSING_PAGE_DJPAGE);
    }

    public final void updateSponsorTab(Boolean bool) {
        // sponsorInFirstSlot chooses which of the two tab views carries the sponsor tab. The text,
        // icon and container must all come from the same slot.
        TextView textView = sponsorInFirstSlot ? binding.tabBar.sponsorTabText : binding.tabBar.sponsorTabTextAlt;
        textView.setText(mb32u.music.player.free.download.R.string.sponsor_tab_name);
        ImageView imageView = sponsorInFirstSlot ? binding.tabBar.sponsorTabIcon : binding.tabBar.sponsorTabIconAlt;
        if (AppConfig.getInstance().getAllPageBanner()) {
            bool.booleanValue();
            showBanner();
        }
        if (bool.booleanValue()) {
            lanmevia.mb32.utils.AnalyticsUtils.setTabPressed(this, textView, PressedTab.PRESSED_SPONSOR, 2131231477, imageView, sponsorInFirstSlot ? adContainer3 : adContainer4);
        } else {
            lanmevia.mb32.utils.AnalyticsUtils.setTabNormal(this, textView, PressedTab.PRESSED_SPONSOR, 2131231477, imageView, sponsorInFirstSlot ? adContainer3 : adContainer4);
        }
    }

    public final synchronized void updateAdVisibility() {
        int i;
        if (adContainer == null) {
            return;
        }
        // Ads are shown only when the remote banner flag is on, the user is not VIP, the app is
        // active, and a refresh is needed or playback is neither loaded nor ready. The checks
        // below can then only turn this off, never on.
        if (AppConfig.getInstance().getAd().getBanner().getShouldShowAd() && !VipUtils.isVip(this) && appState.isActive && ((needsRefresh || (!hasLoadedPlayback() && !isPlaybackReady())) && (appState.isActive || forceAdShow))) {
            i = 1;
        } else {
            i = 0;
        }
        if (currentFragmentType == MainFragmentType.FRAGMENT_ADD_SONG_RECOMMEND) {
            i = 0;
        }
        if (currentFragmentType == MainFragmentType.FRAGMENT_AD) {
            i = 0;
        }
        // Without an interstitial, these page types keep the banner hidden. The override applies
        // whatever the checks above decided.
        if (!hasInterstitial && (currentFragmentType == MainFragmentType.FRAGMENT_DISCOVER || currentFragmentType == MainFragmentType.FRAGMENT_DJPAGE || currentFragmentType == MainFragmentType.FRAGMENT_MB_PODCAST_INFO || currentFragmentType == MainFragmentType.FRAGMENT_RECOMMEND || currentFragmentType == MainFragmentType.FRAGMENT_PAGE || currentFragmentType == MainFragmentType.FRAGMENT_MY_SONG || currentFragmentType == MainFragmentType.FRAGMENT_MY_SUBSCRIPTION || currentFragmentType == MainFragmentType.FRAGMENT_VECTOR || currentFragmentType == MainFragmentType.FRAGMENT_SEARCH_RESULT || currentFragmentType == MainFragmentType.FRAGMENT_OTHERS_SONG || currentFragmentType == MainFragmentType.FRAGMENT_WEB)) {
            i = 0;
        }
        if (!adsEnabled) {
            i = 0;
        }
        if (i != 0) {
            Boolean bool = adVisibleState;
            // A banner load starts only when no banner is known to be visible. A repeat call while
            // the banner is showing just re-marks it as shown.
            if (bool == null || !bool.booleanValue()) {
                BannerAdManager.getInstance(this).loadAd();
            }
            setBannerAdShown(true);
            sendBroadcast(new Intent("action_should_show_ads"));
        } else {
            // A hide follows one of three paths. If the banner layout is on screen it is torn down
            // at once. If the state is unknown (null) the overlay is cleared. If the state is true
            // the hide is delayed.
            if (bannerLayout.getVisibility() == 0) {
                hideAdBanner(false);
                setBannerAdShown(false);
            } else {
                Boolean bool2 = adVisibleState;
                if (bool2 == null) {
                    hideOverlayAd();
                    setBannerAdShown(false);
                } else if (bool2.booleanValue()) {
                    // Wait until the banner has been shown for at least 1100 ms.
                    long currentTimeMillis = 1100 - (System.currentTimeMillis() - lastAdImpressionTime);
                    if (currentTimeMillis < 0) {
                        currentTimeMillis = 0;
                    }
                    new Handler().postDelayed(new MainPageRunnable(12, this), currentTimeMillis);
                }
            }
            sendBroadcast(new Intent("action_should_hide_ads"));
        }
        // The current fragment is told about every change, shown or hidden, so it can adjust its
        // layout.
        Fragment currentFragment = appState.getCurrentFragment();
        if (currentFragment instanceof AdAwareFragment) {
            ((AdAwareFragment) currentFragment).onAdVisibilityChanged();
        }
    }

    /**
     * The tag marks the ad view as loaded. Nothing happens when no holder exists.
     */
    public final void markAdViewLoaded() {
        AdViewHolder holder = this.adViewHolder;
        if (holder != null) {
            holder.adView.setTag(true);
        }
    }

    public final void showDiscover() {
        if (!isReadyForNavigation()) {
            return;
        }
        // A placeholder item keeps the list non-empty. As a result, a size greater than 1 means
        // real discover items have arrived.
        if (appState.getDiscoverItems().size() == 0) {
            appState.getDiscoverItems().add(new DiscoverItem());
        }
        View view = binding.tabBar.discoverNewDot;
        if (view.getVisibility() == 0) {
            view.setVisibility(8);
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_DISCOVER;
        if (appState.getDiscoverItems().size() > 1 && this.adHelper2.isLoaded) {
            // A loaded discover page is refreshed only when its last update is more than one day
            // old. For example, 30 hours since lastupdatediscover triggers a refresh and 10 hours
            // does not.
            if (Calendar.getInstance().getTimeInMillis() - Prefs.getLong(0L, "lastupdatediscover", this) > TimeUnit.DAYS.toMillis(1L)) {
                DiscoverFragment discoverFragment = this.adHelper2;
                if (discoverFragment != null) {
                    discoverFragment.refresh();
                }
            }
        } else {
            DiscoverFragment discoverFragment2 = this.adHelper2;
            if (discoverFragment2 != null) {
                discoverFragment2.refresh();
            }
        }
        showFragment(this.adHelper2, true, BrowsingPage.BROWSING_PAGE_DISCOVER);
    }

    public final void showTv() {
        if (!isReadyForNavigation()) {
            return;
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_TV;
        // Same reuse rule as the sponsor tab. The TV page is opened and loaded only the first
        // time, and later shown without adding to the back stack.
        if (!discoverTabModel.isLoaded()) {
            PageFragment openPage = openPage(null, "VideoContent", false);
            discoverTabModel = openPage;
            openPage.loadContent("VideoContent");
        } else {
            showFragment(discoverTabModel, false, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        updateTvTab(true);
    }

    public final synchronized void handleLaunchIntent(boolean z) {
        int i;
        Bundle bundle = launchExtras;
        // Launch extras are tried in a fixed order, and the first match returns: tab, imported
        // data, backup status, widget, notification, recognition hint. Reordering changes which
        // request wins when several keys are present.
        if (bundle != null && bundle.getInt("tab", 0) != 0) {
            handleLaunchBundle(z);
            return;
        }
        String str = "";
        if (launchExtras != null) {
            try {
                str = launchExtras.getString("data", "");
            } catch (Exception unused) {
            }
            if (str.length() > 0) {
                String data = "";
                try {
                    data = launchExtras.getString("data", "");
                } catch (Exception unused2) {
                }
                new DataImporter(this).importData(data);
                // The data is blanked after import so that a later call with the same extras does
                // not import it a second time.
                launchExtras.putString("data", "");
                return;
            }
        }
        // The default of 1 keeps this branch closed unless backupStat is explicitly 0 or negative.
        // 0 means replace or confirm. A negative value is shown to the user as an error code.
        if (launchExtras != null && launchExtras.getInt("backupStat", 1) <= 0) {
            int i2 = launchExtras.getInt("backupStat", 1);
            if (i2 == 0) {
                // Only the default playlist, and it is empty: nothing to lose by replacing.
                if (playlistItems.size() == 1 && Integer.parseInt(((PlaylistItem) playlistItems.get(0)).songCount) == 0) {
                    i = 1;
                } else {
                    i = 0;
                }
                // The backup replaces the playlists without asking when the list is empty or holds
                // only one empty playlist. Otherwise the user must confirm.
                if (playlistItems.size() <= 0 || i != 0) {
                    replacePlaylistsWithBackup();
                    return;
                }
                // The playlist names are joined for the dialog. For example, "Mix" and "Road" give
                // "[Mix, Road]".
                String str2 = "[";
                for (int i3 = 0; i3 < playlistItems.size(); i3++) {
                    if (i3 == 0) {
                        str = "";
                    } else {
                        str = ", ";
                    }
                    str2 = str2 + str + ((PlaylistItem) playlistItems.get(i3)).name;
                }
                String str3 = str2 + "]";
                String message = getResources().getString(mb32u.music.player.free.download.R.string.playlists_replace_confirm) + str3;
                DialogUtils.createConfirmDialog(this, getResources().getString(mb32u.music.player.free.download.R.string.ask_multi_mb), message, getResources().getString(mb32u.music.player.free.download.R.string.dialog_yes), getResources().getString(mb32u.music.player.free.download.R.string.dialog_no), new MainPageDialogListener(this, message, 0), null).show();
                return;
            }
            DialogUtils.createMessageDialog(this, getResources().getString(mb32u.music.player.free.download.R.string.data_transfer), getResources().getString(mb32u.music.player.free.download.R.string.error_code) + i2, getResources().getString(mb32u.music.player.free.download.R.string.dialog_ok), null).show();
            return;
        }
        if (launchExtras != null && launchExtras.getBoolean("widgetTrigger", false)) {
            int i4 = launchExtras.getInt("widgetAction");
            if (i4 == WidgetAction.WIDGET_ACTION_RESUME_PLAY_PLAY.ordinal()) {
                // pendingPlay is set before the connection check, so the request stays recorded
                // when no player connection exists yet.
                pendingPlay = true;
                if (playerConnection == null) {
                    return;
                }
                resumeWidgetPlayback();
                if (AppUtils.isServiceRunning(this)) {
                    AppUtils.sendServiceCommand(4, this);
                }
                if (!AppUtils.isServiceRunning(this)) {
                    moveTaskToBack(true);
                }
                return;
            }
            if (i4 == WidgetAction.WIDGET_ACTION_RESUME_PLAY_SEARCH.ordinal()) {
                selectInitialTab(3);
                // If the options menu has not been created yet, the search is deferred through
                // isRefreshing instead of being run now.
                if (optionsMenu == null) {
                    isRefreshing = true;
                    return;
                } else {
                    runOnUiThread(new MainPageRunnable(3, this));
                    return;
                }
            }
            if (i4 == WidgetAction.WIDGET_ACTION_RESUME_PLAY_RECOG.ordinal()) {
                selectInitialTab(3);
                startRecognition();
                return;
            }
            return;
        }
        if (launchExtras != null && launchExtras.getBoolean("notificationTrigger", false)) {
            // Without a player connection the notification action is only flagged as pending. The
            // action code is not acted on in this call.
            if (playerConnection == null) {
                pendingNotification = true;
                return;
            } else {
                playerConnection.controller.handleNotificationAction(launchExtras.getInt("notificationAction"));
                return;
            }
        }
        if (launchExtras != null && launchExtras.getBoolean("showRecognitionHint", false)) {
            lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "clickRecognitionNotification", null);
            if (ForYouMode.AT_FORYOU == ForYouMode.RESUME_FORYOU) {
                selectInitialTab(MainTab.TAB_FOR_YOU.ordinal());
            } else {
                int e = Prefs.getInt(MainTab.TAB_DISCOVER.ordinal(), this, "lasttab");
                if (e == MainTab.TAB_MORE.ordinal()) {
                    selectInitialTab(MainTab.TAB_PLAYLISTS.ordinal());
                } else {
                    selectInitialTab(e);
                }
            }
            DialogUtils.showRecognitionHint(this);
        }
    }

    /**
     * The banner is torn down in full: pending uiHandler messages with what 3 are dropped, the
     * views are removed, and the state is set to false. Passing true starts a fresh load
     * afterwards.
     */
    public final void hideAdBanner(boolean z) {
        setBannerVisible2(false);
        uiHandler.removeMessages(3);
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(8);
        adVisibleState = Boolean.FALSE;
        if (z) {
            BannerAdManager.getInstance(this).loadAd();
        }
    }

    public final void updateDiscoverTab(Boolean bool) {
        TabBarBinding tabBarBinding = binding.tabBar;
        TextView textView = tabBarBinding.discoverTabText;
        ImageView imageView = tabBarBinding.discoverTabIcon;
        if (AppConfig.getInstance().getAllPageBanner()) {
            bool.booleanValue();
            showBanner();
        }
        if (bool.booleanValue()) {
            lanmevia.mb32.utils.AnalyticsUtils.setTabPressed(this, textView, PressedTab.PRESSED_DISCOVER, 2131231324, imageView, bannerContainer);
        } else {
            lanmevia.mb32.utils.AnalyticsUtils.setTabNormal(this, textView, PressedTab.PRESSED_DISCOVER, 2131231324, imageView, bannerContainer);
        }
    }

    public final void updateTvTab(Boolean bool) {
        TextView textView = binding.tabBar.tvTabText;
        textView.setText(mb32u.music.player.free.download.R.string.tv_movies);
        ImageView imageView = binding.tabBar.tvTabIcon;
        if (AppConfig.getInstance().getAllPageBanner()) {
            bool.booleanValue();
            showBanner();
        }
        if (bool.booleanValue()) {
            lanmevia.mb32.utils.AnalyticsUtils.setTabPressed(this, textView, PressedTab.PRESSED_TV, 2131231959, imageView, overlayLayout);
        } else {
            lanmevia.mb32.utils.AnalyticsUtils.setTabNormal(this, textView, PressedTab.PRESSED_TV, 2131231959, imageView, overlayLayout);
        }
    }

    /**
     * Returns true while the playlist still has room, that is, fewer than 500 songs. An unknown id
     * in cloud mode, or a closed database, gives false.
     */
    public final boolean isSongLimitReached(String str) {
        DbHelper db;
        Cursor query;
        boolean z = false;
        if (appState.isCloudSync) {
            for (PlaylistItem playlistItem : (ArrayList<PlaylistItem>) playlistItems) {
                if (playlistItem.id.equals(str)) {
                    // In cloud mode the stored songCount is trusted instead of the database. A
                    // non-numeric count throws NumberFormatException.
                    if (Integer.parseInt(playlistItem.songCount) < 500) {
                        z = true;
                    }
                    return z;
                }
            }
            return false;
        }
        db = getDbHelper();
        if (db.database.isOpen()) {
            // Rows are counted through a full cursor on tableSong filtered by PID. The cursor is
            // closed before returning.
            query = db.database.query("tableSong", null, "PID=?", new String[]{str}, null, null, null);
            if (query.getCount() < 500) {
                z = true;
            }
            query.close();
        }
        return z;
    }

    /**
     * The pop-info view is dismissed only once, during the first launch while the app is active.
     * isFirstLaunch is cleared so that later calls do nothing.
     */
    public final void hidePopInfo() {
        if (appState.isActive) {
            PopInfoView view = this.popInfoView;
            if (view != null && view.isShowing && isFirstLaunch) {
                view.isShowing = false;
                view.dismiss();
                isFirstLaunch = false;
            }
        }
    }

    public final void showEditInfo() {
        if (!isReadyForNavigation()) {
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_EDITINFO;
        showFragment(new EditInfoFragment(), true, BrowsingPage.BROWSING_PAGE_EDITINFO);
    }

    public final VectorFragment showVectorPage(int i, String str, String str2, String str3) {
        int mode = VectorFragment.DEFAULT_MODE;
        Bundle n = BundleUtils.withString("title", str3);
        VectorFragment vectorFragment = new VectorFragment();
        vectorFragment.setArguments(n);
        vectorFragment.vectorId = str;
        vectorFragment.vectorType = str2;
        vectorFragment.tab = i;
        if (!isReadyForNavigation()) {
            return vectorFragment;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_VECTOR;
        BrowsingPage browsingPage = BrowsingPage.BROWSING_PAGE_VECTOR;
        // The search id takes precedence over the vector type when choosing the browsing page. Any
        // other type falls back to BROWSING_PAGE_VECTOR.
        if (str.equals("VECTORIDSEARCH")) {
            browsingPage = BrowsingPage.BROWSING_PAGE_SEARCH;
        } else if (str2.equals("genre")) {
            browsingPage = BrowsingPage.BROWSING_PAGE_GENRE;
        } else if (str2.equals("dj")) {
            browsingPage = BrowsingPage.BROWSING_PAGE_ARTIST;
        }
        showFragment(vectorFragment, true, browsingPage);
        return vectorFragment;
    }

    // Navigation is allowed once a fragment is open, or after three refused attempts.
    public final boolean isReadyForNavigation() {
        // Every false return uses up one attempt. Calls 1 to 3 return false, and from call 4 on
        // the method always returns true. Calling it twice for one action therefore uses up two
        // attempts.
        if (hasOpenFragment) {
            return true;
        }
        int i = dialogCounter;
        if (i >= 3) {
            return true;
        }
        dialogCounter = i + 1;
        return false;
    }
}
