package lanmevia.mb32;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Stack;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AcpsLauncher;
import unnamed.AchievementManager;
import unnamed.AdHost;
import unnamed.ApiClient;
import unnamed.BrowsingPage;
import unnamed.ButtonState;
import unnamed.ConfigManager;
import unnamed.ContinueCardController;
import unnamed.EventHub;
import unnamed.FloatingWindowOutput;
import unnamed.IaaLoader;
import unnamed.InnerPageId;
import unnamed.LeaderboardPage;
import unnamed.LibraryData;
import unnamed.ListeningEntry;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageCallback;
import unnamed.MainPageListener;
import unnamed.MainPageReceiver;
import unnamed.MainPageTask;
import unnamed.MainPageUiTask;
import unnamed.MenuId;
import unnamed.NavigationHost;
import unnamed.OpenMusicTask;
import unnamed.OverlayFragment;
import unnamed.OverlayState;
import unnamed.PlayerConnection;
import unnamed.PlayerFragment;
import unnamed.PlayerHost;
import unnamed.PlayerOutput;
import unnamed.PlaylistLoadCallback;
import unnamed.PodcastFragment;
import unnamed.PodcastHintMode;
import unnamed.PrefsHelper;
import unnamed.PromoEvent;
import unnamed.PushDataHandler;
import unnamed.QueueFragment;
import unnamed.ReferralFragment;
import unnamed.RefreshableFragment;
import unnamed.ScrollHost;
import unnamed.ScrollListener;
import unnamed.SearchHost;
import unnamed.SearchItemClickListener;
import unnamed.SearchSuggestionController;
import unnamed.SessionManager;
import unnamed.ThemeFragment;
import unnamed.UiUtils;
import unnamed.VideoFragment;
import unnamed.WebFragment;

public class MainPage extends AppCompatActivity implements SearchHost, PlayerHost, AdHost, NavigationHost {
    public FragmentManager fragmentManager;
    public MainFragmentType currentFragmentType;
    public Stack backStack;
    public boolean hasStarted;
    public Toolbar toolbar;
    public SearchDropDownView searchDropDown;
    public SongItem currentSong;
    public JSONArray itemsArray;
    public ArrayList adLoaderList;
    public ArrayList pendingItems;
    public RelativeLayout contentLayout;
    public ArrayList pendingTabs;
    public RelativeLayout socialFeedTabLayout;
    public ContinueCardController adController2;
    public Bundle launchExtras;
    public RelativeLayout overlayLayout;
    public RelativeLayout headerLayout;
    public Menu optionsMenu;
    public MainPageBinding binding;
    public RelativeLayout bottomLayout;
    public Animation fadeAnimation;
    public RelativeLayout adContainer3;
    public FirebaseAnalytics firebaseAnalytics;
    public SessionManager sessionManager;
    public SearchSuggestionController dropdownAdapter;
    public ArrayList extraItems;
    public FrameLayout fragmentContainer;
    public RelativeLayout bannerLayout;
    public LibraryData appState;
    public MainPageReceiver sysInfoReceiver;
    public final MainPageCallback pageCallback = new MainPageCallback(0, this);
    public String currentPageName;
    public int pageNumberForLog;
    public boolean isInForeground;
    public final Stack fragmentStack;
    public boolean isLoaded;
    public boolean hasLaunched;
    public int bannerHeight;
    public int bottomPadding;
    public boolean isSpecialFragment;
    public boolean hasOpenFragment;
    public View overlayView;
    public SearchEditText searchEditText;
    public PlayerConnection playerConnection;
    public ProgressDialog progressDialog;
    public PlaylistItem currentPlaylist;
    public boolean isReviewedDirectly;
    public boolean isSearchOnboarding;
    public boolean hasPendingTab;
    public boolean createRoomEnabled;
    public String currentMusicId;
    public String bannerType;

    /**
     * Sets the banner slot to the adaptive banner height, or 0 when hidden, then pushes the new
     * height into the scroll listeners and the container's bottom padding, so content ends above
     * the banner.
     */
    public final void setBannerVisible2(boolean visible) {
        if (visible) {
            // The adaptive size is in dp and is converted to pixels for the layout, e.g. 50 dp at
            // density 3.0 gives 150 px.
            bannerHeight = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            lp.height = bannerHeight;
            bannerLayout.setLayoutParams(lp);
        } else {
            bannerHeight = 0;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            lp.height = bannerHeight;
            bannerLayout.setLayoutParams(lp);
        }
        // Each listener re-applies its current offset so it picks up the new bannerHeight. Every
        // element of adLoaderList must be a ScrollListener, or the loop throws ClassCastException.
        for (ScrollListener listener : (ArrayList<ScrollListener>) adLoaderList) {
            listener.update(listener.offset);
        }
        // Padding is bottomPadding plus bannerHeight, e.g. 120 + 150 = 270 px while shown and 120
        // px once hidden.
        fragmentContainer.setPadding(0, 0, 0, bottomPadding + bannerHeight);
    }

    /**
     * Handles launch extras in a fixed order: tracing, tab, push data, inner page, playlist and
     * music routing, page, leaderboard rank, then iaa. launchExtras must be non-null, since the
     * getInt calls are outside any try.
     */
    public final void handleLaunchBundle(boolean isFromMailbox) {
        String trace;

        try {
            trace = launchExtras.getString("trace", "");
        } catch (Exception e) {
            trace = "";
        }
        // A malformed trace is dropped silently so the rest of the launch handling still runs.
        if (trace != null && trace.length() > 0) {
            try {
                JSONArray jArr = new JSONArray(trace);
                ArrayList<Pair<String, String>> extra = new ArrayList<>();
                if (isFromMailbox) {
                    extra.add(new Pair<>("isFromMailbox", "true"));
                }
                AnalyticsUtils.logTrace(this, jArr, extra);
            } catch (Exception ignored) {
            }
        }

        try {
            // This read has no default, so a missing key gives null, which is checked before use.
            String key = launchExtras.getString("simpleTrace");
            if (key != null) {
                if (!key.isEmpty()) {
                    AnalyticsUtils.logEvent(this, key, null);
                }
            }
        } catch (Exception ignored) {
        }

        // A missing "tab" reads as 0.
        int tab = launchExtras.getInt("tab");
        selectInitialTab(tab);

        String dataStr;
        try {
            dataStr = launchExtras.getString("data", "");
        } catch (Exception e) {
            dataStr = "";
        }
        if (!dataStr.equals("")) {
            new PushDataHandler(this).handle(dataStr);
            // Removing the payload means a later pass over the same extras does not handle it a
            // second time.
            launchExtras.remove("data");
        }

        int innerPage = launchExtras.getInt("innerPage", 0);
        // innerPage is matched against an enum ordinal, with 0 meaning none. Reordering
        // InnerPageId changes which value opens personalized settings.
        if (innerPage != 0) {
            if (innerPage == InnerPageId.INNER_PAGE_ID_PERSONALIZED_SETTINGS.ordinal()) {
                showPersonalizedFragment();
            }
        }

        String playlistId;
        try {
            playlistId = launchExtras.getString("playlistId", "");
        } catch (Exception e) {
            playlistId = "";
        }
        // Three exclusive cases, chosen by which ids are present: playlist only opens the playlist
        // page, playlist plus music opens that song within the playlist, and music only plays the
        // song. "break routing" skips the other cases. The page handling below runs in every case.
        routing:
        {
            if (playlistId.length() > 0) {
                String musicId;
                try {
                    musicId = launchExtras.getString("musicId", "");
                } catch (Exception e) {
                    musicId = "";
                }
                if (musicId.length() == 0) {
                    // A playlist without a song: open the playlist page
                    String url;
                    try {
                        url = launchExtras.getString("url", "");
                    } catch (Exception e) {
                        url = "";
                    }
                    if (url.isEmpty()) {
                        try {
                            url = launchExtras.getString("thumbnail", "");
                        } catch (Exception e) {
                            url = "";
                        }
                    }

                    String pid;
                    try {
                        pid = launchExtras.getString("playlistId", "");
                    } catch (Exception e) {
                        pid = "";
                    }
                    String pname;
                    try {
                        pname = launchExtras.getString("playlistName", "");
                    } catch (Exception e) {
                        pname = "";
                    }
                    String aid;
                    try {
                        aid = launchExtras.getString("artistId", "");
                    } catch (Exception e) {
                        aid = "";
                    }
                    String aname;
                    try {
                        aname = launchExtras.getString("artist", "");
                    } catch (Exception e) {
                        aname = "";
                    }
                    String count;
                    try {
                        count = launchExtras.getString("itemCount", "");
                    } catch (Exception e) {
                        count = "";
                    }

                    PlaylistItem pitem = new PlaylistItem(pid, pname, aid, aname, count, "", url, false);

                    // The shared item list is cleared before the pushed playlist page is shown.
                    appState.items.clear();
                    BrowsingPage browsing = BrowsingPage.BROWSING_PAGE_PUSH;
                    if (launchExtras.getBoolean("fromSearchOnboarding", false)) {
                        browsing = BrowsingPage.BROWSING_PAGE_SEARCHONBOARDING;
                        isSearchOnboarding = true;
                    }

                    // playlistItem is assigned before loadPlaylist, so the fragment already holds
                    // the item when loading starts.
                    SongFragment sf = showSongFragment(pitem.id, false, browsing, false);
                    sf.playlistItem = pitem;
                    // play == 1 passes 0 and play == -1 passes -1. Any other value, including a
                    // missing key, passes -1 when hasLoadedPlayback() is true and 0 otherwise.
                    int play = launchExtras.getInt("play", 0);
                    if (play == 1) {
                        sf.loadPlaylist(pitem.id, 0, -1, false);
                    } else if (play == -1) {
                        sf.loadPlaylist(pitem.id, -1, -1, false);
                    } else if (hasLoadedPlayback()) {
                        sf.loadPlaylist(pitem.id, -1, -1, false);
                    } else {
                        sf.loadPlaylist(pitem.id, 0, -1, false);
                    }
                    if (launchExtras.getBoolean("subscribe", false)) {
                        subscribePlaylist(pitem);
                    }
                    break routing;
                }
            }

            String p2;
            try {
                p2 = launchExtras.getString("playlistId", "");
            } catch (Exception e) {
                p2 = "";
            }
            if (p2.length() > 0) {
                String musicId2;
                try {
                    musicId2 = launchExtras.getString("musicId", "");
                } catch (Exception e) {
                    musicId2 = "";
                }
                if (musicId2.length() > 0) {
                    String p3;
                    try {
                        p3 = launchExtras.getString("playlistId", "");
                    } catch (Exception e) {
                        p3 = "";
                    }
                    String m;
                    try {
                        m = launchExtras.getString("musicId", "");
                    } catch (Exception e) {
                        m = "";
                    }
                    // Both ids are present, so the song opens at position 0 of the playlist.
                    loadSongFragment(p3, m, 0, launchExtras.getBoolean("subscribe", false), BrowsingPage.BROWSING_PAGE_PUSH, false);
                    break routing;
                }
            }

            String valueToTest;
            try {
                valueToTest = launchExtras.getString("playlistId", "");
            } catch (Exception e) {
                valueToTest = "";
            }
            if (valueToTest.length() == 0) {
                String t;
                try {
                    t = launchExtras.getString("musicId", "");
                } catch (Exception e) {
                    t = "";
                }
                if (t.length() > 0) {
                    String recoPlaylistId;
                    try {
                        recoPlaylistId = launchExtras.getString("recommendedNextPlaylist", "");
                    } catch (Exception e) {
                        recoPlaylistId = "";
                    }
                    // With no recommended playlist, the onboarding flag decides whether the song
                    // is built from songItemData or opened by id.
                    if (recoPlaylistId.length() == 0) {
                        if (launchExtras.getBoolean("fromSearchOnboarding", false)) {
                            final ListeningEntry listenEntry = ListeningEntry.LISTENING_ENTRY_SEARCHONBOARDING;
                            isSearchOnboarding = true;
                            String songItemStr;
                            try {
                                songItemStr = launchExtras.getString("songItemData", "");
                            } catch (Exception e) {
                                songItemStr = "";
                            }
                            try {
                                // A missing songItemData reads as "", which fails JSON parsing, so
                                // nothing is played and only the stack trace is printed.
                                SongItem songItem = new SongItem(new JSONObject(songItemStr));
                                ArrayList<SongItem> arr = new ArrayList<>();
                                arr.add(songItem);
                                playItemAutoplay(null, 0, arr, true, listenEntry, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            final ListeningEntry listenEntry = ListeningEntry.LISTENING_ENTRY_PUSH;
                            String mid;
                            try {
                                mid = launchExtras.getString("musicId", "");
                            } catch (Exception e) {
                                mid = "";
                            }
                            openMusicWhenReady(mid, 0, listenEntry, false);
                        }
                    } else {
                        try {
                            launchExtras.getString("musicId", "");
                        } catch (Exception e) {
                        }
                        String reco;
                        try {
                            reco = launchExtras.getString("recommendedNextPlaylist", "");
                        } catch (Exception e) {
                            reco = "";
                        }
                        final ListeningEntry listenEntry = ListeningEntry.LISTENING_ENTRY_SEARCHONBOARDING;
                        String baseUrl = ApiClient.baseUrl;
                        // The recommended playlist is fetched, and PlaylistLoadCallback carries on
                        // with the onboarding listening entry.
                        ApiClient.get(ApiClient.buildUrl("playlist") + "&id=" + reco + "&type=playlist",
                                new PlaylistLoadCallback(this, this, listenEntry, 0));
                    }
                }
            }
        }

        String pageStr;
        try {
            pageStr = launchExtras.getString("page", "");
        } catch (Exception e) {
            pageStr = "";
        }
        if (pageStr.length() > 0) {
            String pageValue;
            try {
                pageValue = launchExtras.getString("page", "");
            } catch (Exception e) {
                pageValue = "";
            }
            // A "leaderboard" prefix picks the tab from the suffix, e.g. "leaderboard_new" gives
            // NEW, a "mybeats" ending gives PERSONAL, and anything else gives HOT.
            if (pageValue.startsWith("leaderboard")) {
                showLibrary();
                LeaderboardPage lbPage = LeaderboardPage.LEADERBOARD_PAGE_HOT;
                if (pageValue.endsWith("new")) {
                    lbPage = LeaderboardPage.LEADERBOARD_PAGE_NEW;
                } else if (pageValue.endsWith("mybeats")) {
                    lbPage = LeaderboardPage.LEADERBOARD_PAGE_PERSONAL;
                }
                openLeaderboard(lbPage);
            } else if (pageValue.equals("theme")) {
                // Settings opens first, so the theme, achievement or referral page is stacked
                // above it. Each of these pages is pushed only when navigation is ready.
                showSettingsFragment();
                if (isReadyForNavigation()) {
                    currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                    showFragment(new ThemeFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
                }
            } else if (pageValue.equals("achievement")) {
                showSettingsFragment();
                if (isReadyForNavigation()) {
                    currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                    PodcastFragment achievementFragment = openSimpleVectorFragment(true);
                    AchievementManager.attach(this, achievementFragment);
                    AchievementManager.show(this);
                }
            } else if (pageValue.equals("referral")) {
                showSettingsFragment();
                ReferralFragment referralFragment = new ReferralFragment();
                if (isReadyForNavigation()) {
                    currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                    showFragment(referralFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
                }
            }
        }

        // containsKey guards this because getInt returns 0 for a missing key. Only ranks 1 to 3
        // unlock anything.
        if (launchExtras.containsKey("leaderboardRank")) {
            try {
                int rank = launchExtras.getInt("leaderboardRank");
                if (rank == 1) {
                    AchievementManager.unlock("gotChampion", this);
                } else if (rank == 2) {
                    AchievementManager.unlock("gotSecondPlace", this);
                } else if (rank == 3) {
                    AchievementManager.unlock("gotThirdPlace", this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String iaaUrl;
        try {
            iaaUrl = launchExtras.getString("iaaUrl", "");
        } catch (Exception e) {
            iaaUrl = "";
        }
        if (!iaaUrl.isEmpty()) {
            String iaaId;
            try {
                iaaId = launchExtras.getString("iaaId", "");
            } catch (Exception e) {
                iaaId = "";
            }
            // Both iaaUrl and iaaId must be non-empty. The "opentimecount" write happens before
            // the launch, so it sticks even if the launch fails.
            if (iaaId.length() > 0) {
                try {
                    PrefsHelper.setInt(-1, this, "opentimecount");
                    String id;
                    try {
                        id = launchExtras.getString("iaaId", "");
                    } catch (Exception e) {
                        id = "";
                    }
                    try {
                        launchExtras.getString("iaaUrl", "");
                    } catch (Exception e) {
                    }
                    boolean appFlag = MyApplication.isInitialized;
                    if (ConfigManager.getInstance().getAcpsv2Enable()) {
                        AcpsLauncher.launch(new MainPageTask(0, this));
                    } else {
                        // A non-numeric id makes parseInt throw into the surrounding catch, and
                        // the launch is dropped without notice. When ACPS v2 is enabled, the id is
                        // never parsed.
                        IaaLoader.load(this, Integer.parseInt(id), new MainPageListener(1, this));
                    }
                } catch (Exception e) {
                }
            }
        }

        // A later pass over the same extras reads tab 0 instead of the pushed tab.
        launchExtras.putInt("tab", 0);
    }

    /**
     * Listens for the "updateSysInfo" broadcast action. On API 26 and up it goes through
     * ContextCompat with the not-exported flag.
     */
    public final void registerSysInfoReceiver() {
        IntentFilter sysInfoFilter = new IntentFilter("updateSysInfo");
        MainPageReceiver receiver = new MainPageReceiver(1, this);
        this.sysInfoReceiver = receiver;
        if (Build.VERSION.SDK_INT >= 26) {
            // 4: receiver is not exported
            ContextCompat.registerReceiver(this, receiver, sysInfoFilter, 4);
        } else {
            registerReceiver(receiver, sysInfoFilter);
        }
    }

    /**
     * isSelected is unboxed, so null throws. When the all-page banner config is on, the banner is
     * shown on every call, selected or not.
     */
    public final void updateSocialFeedTab(Boolean isSelected) {
        TextView tabTitle = binding.bottomBar.socialFeedTitle;
        tabTitle.setText(mb32u.music.player.free.download.R.string.tab_social_feed);
        ImageView tabIcon = binding.bottomBar.socialFeedIcon;
        if (ConfigManager.getInstance().getAllPageBanner()) {
            showBanner();
        }
        if (isSelected) {
            AnalyticsUtils.selectTab(this, tabTitle, ButtonState.PRESSED_SOCIAL_FEED, 2131231430, tabIcon, socialFeedTabLayout);
        } else {
            AnalyticsUtils.deselectTab(this, tabTitle, ButtonState.PRESSED_SOCIAL_FEED, 2131231430, tabIcon, socialFeedTabLayout);
        }
    }

    /**
     * Each link is made only when both ends exist, so calling this early does nothing, and it can
     * be repeated once the views are set. The controller and the edit text end up referencing each
     * other.
     */
    public final void bindSearchViews() {
        if (searchDropDown != null && searchEditText != null) {
            searchDropDown.setOnItemClickListener(new SearchItemClickListener(searchDropDown.suggestionAdapter, searchEditText));
        }
        if (dropdownAdapter != null && searchEditText != null) {
            dropdownAdapter.editText = searchEditText;
            dropdownAdapter.suggestionView.inputView = searchEditText;
            searchEditText.suggestionController = dropdownAdapter;
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        PlayerConnection connection = playerConnection;
        if (connection != null) {
            FloatingWindowOutput holder = connection.service.floatingOutput;
            // The overlay is dismissed only when the floating output is also the player's current
            // output.
            if (holder == null ? false : holder.windowService.isOverlayShowing()) {
                AnalyticsUtils.logEvent(this, "onUserLeaveHintDismissOnBoardingOverlay", null);
                MixerBoxMusicPlayerService player = playerConnection.service;
                PlayerOutput currentPlayer = player.currentOutput();
                FloatingWindowOutput activePlayer = player.floatingOutput;
                if (currentPlayer == activePlayer && activePlayer != null) {
                    WindowMusicService service = activePlayer.windowService;
                    if (service.isOverlayShowing()) {
                        service.dismissOverlay();
                    }
                }
            }
            // Picture-in-picture is entered whenever a player connection exists, whether or not an
            // overlay was showing.
            enterPictureInPicture();
        }
    }

    public final void hideMainTabs() {
        // The sticky PromoEvent is removed first so it is not delivered again and does not bring
        // the promo views back. 8 is View.GONE.
        EventHub.getDefault().removeSticky(PromoEvent.class);
        binding.promoBanner.setVisibility(8);
        postEvent31(0);
        binding.promoBadge.setVisibility(8);
        postEvent31(0);
        binding.promoHint.setVisibility(8);
        postEvent31(0);
        binding.promoButton.setVisibility(8);
        postEvent31(0);
    }

    /**
     * Pops the top page and shows the one beneath it. hasPendingTab is reset on every call and set
     * only for a podcast page showing its hint; it stays false if navigation isn't ready.
     */
    public final void popFragment() {
        Fragment current;
        FragmentTransaction op;
        hasPendingTab = false;
        if (!isReadyForNavigation()) {
            return;
        }
        boolean shouldShowInterstitial = false;
        boolean continueCardFlag = false;
        op = fragmentManager.d();
        current = appState.topFragment();
        if (current != null) {
            if (current instanceof PodcastFragment && ((PodcastFragment) current).showsPodcastHint) {
                hasPendingTab = true;
            }
            if (current instanceof WebFragment) {
                WebView wv = ((WebFragment) current).webView;
                if (wv != null) {
                    // Loading about:blank replaces the web page before it is removed. Closing a
                    // web page also skips the maybeShowInterstitial call below.
                    wv.loadUrl("about:blank");
                }
                shouldShowInterstitial = true;
            }
            if (current instanceof OverlayFragment) {
                OverlayState st = OverlayState.getInstance();
                // isActive is read before clear(), because clearing first would lose whether the
                // overlay was active.
                continueCardFlag = st.isActive;
                OverlayState st2 = OverlayState.getInstance();
                st2.clear();
            }
            if (isKnownFragment(current)) {
                op.k(current);
            } else {
                op.l(current);
            }
            // fragmentStack, appState.pageStack and backStack are popped together and must stay
            // the same depth. backStack needs an entry left after the pop, or lastElement() throws
            // NoSuchElementException.
            fragmentStack.pop();
            appState.pageStack.pop();
            backStack.pop();
            currentFragmentType = (MainFragmentType) backStack.lastElement();
        }

        Fragment next = appState.topFragment();
        if (next != null) {
            op.p(next);
        }
        op.h();

        // A page stack of size 1 means the root page is showing again.
        if (appState.pageStack.size() == 1) {
            UiUtils.refreshHomeState(this);
            if (hasPendingTab) {
                PodcastHintMode orig = PodcastHintMode.ORIGINAL;
                PodcastHintMode search = PodcastHintMode.SEARCH;
                if (orig == search && PrefsHelper.getBoolean(this, "hasshowmypodcasthint", false)) {
                    expandSearchView();
                } else if (orig != search) {
                    expandSearchView();
                }
            }
            runOnUiThread(new MainPageUiTask(2, this));
        }

        if (!backStack.isEmpty() && optionsMenu != null) {
            // Menu items are looked up by MenuId ordinal, so the menu's item order must match that
            // enum.
            MenuItem searchItem = optionsMenu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
            if (searchItem != null) {
                searchItem.isActionViewExpanded();
            }
            MainFragmentType lastType = (MainFragmentType) backStack.lastElement();
            UiUtils.updateMenu(this, optionsMenu, lastType);
        }

        // The continue card appears only if an overlay was active, the controller is enabled, and
        // the page now showing is not a player, video, queue or overlay page.
        if (continueCardFlag) {
            ContinueCardController ad2 = adController2;
            if (ad2 != null && ad2.isEnabled) {
                if (next == null) {
                    // skip
                } else if (next instanceof PlayerFragment) {
                    // skip
                } else if (next instanceof VideoFragment) {
                    // skip
                } else if (next instanceof QueueFragment) {
                    // skip
                } else if (next instanceof OverlayFragment) {
                    // skip
                } else {
                    showContinueCardView();
                }
            }
        }

        toolbar.setVisibility(0);
        if (!shouldShowInterstitial) {
            maybeShowInterstitial(false);
        }

        // The first scroll listener is reset on every pop, even when no page remains. adLoaderList
        // must not be empty.
        ScrollListener listener = (ScrollListener) adLoaderList.get(0);
        listener.reset();
        if (next == null) {
            return;
        }

        // The same listener is then attached to the page now showing, if that page scrolls.
        if (next instanceof ScrollHost) {
            ScrollListener l2 = (ScrollListener) adLoaderList.get(0);
            ((ScrollHost) next).setScrollListener(l2);
        }
        if (next instanceof PodcastFragment) {
            boolean flag = ((PodcastFragment) next).needsUpdateCheck;
            if (flag) {
                checkPodcastUpdates((PodcastFragment) next);
            }
        }
        if (next instanceof RefreshableFragment) {
            ((RefreshableFragment) next).refresh();
        }
    }

    /**
     * Without a player connection, the task is posted once after 2500 ms and is not re-checked
     * here. new Handler() binds to the calling thread's Looper, so this must run on a thread that
     * has one, such as the main thread.
     */
    public final void openMusicWhenReady(String musicId, int playState, ListeningEntry entry, boolean isOnboarding) {
        Runnable task = new OpenMusicTask(this, musicId, playState, entry, isOnboarding, 0);
        // Wait for the player connection before opening the song
        if (playerConnection == null) {
            Handler h = new Handler();
            h.postDelayed(task, 2500L);
        } else {
            task.run();
        }
    }
}
