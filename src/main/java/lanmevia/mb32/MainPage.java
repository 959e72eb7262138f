package lanmevia.mb32;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import lanmevia.mb32.classes.MyFocusableWebView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionDebouncer;
import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdRequester;
import unnamed.AdResponseListener;
import unnamed.ApiClient;
import unnamed.AppEventBus;
import unnamed.AudioFocusHelper;
import unnamed.BackgroundExecutor;
import unnamed.ButtonState;
import unnamed.CastController;
import unnamed.ChannelApiCheck;
import unnamed.ChannelConfigurator;
import unnamed.ChannelFactory;
import unnamed.ChannelSound;
import unnamed.ChartsController;
import unnamed.ConfigManager;
import unnamed.ConnectivityCallback;
import unnamed.ContentPage;
import unnamed.CrashReporter;
import unnamed.DatabaseHelper;
import unnamed.DelayedTask;
import unnamed.DialogFactory;
import unnamed.DialogLauncher;
import unnamed.DialogType;
import unnamed.DownloadController;
import unnamed.DropDownAnimationListener;
import unnamed.FeedController;
import unnamed.GsonProvider;
import unnamed.HistoryFragment;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.InAppAdWebViewClient;
import unnamed.LibraryData;
import unnamed.ListTypes;
import unnamed.LocalMusicScanner;
import unnamed.LoginController;
import unnamed.LogoutClickListener;
import unnamed.LyricsController;
import unnamed.MainBackPressedCallback;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageHandler;
import unnamed.MainPageReceiver;
import unnamed.MainPageTask;
import unnamed.MusicRecognitionListener;
import unnamed.NavigationEvent;
import unnamed.NetworkMonitor;
import unnamed.OptionsMenu;
import unnamed.PlayerBinder;
import unnamed.PlayerClient;
import unnamed.PlayerCommandEvent;
import unnamed.PlayerConnection;
import unnamed.PlaylistCallback;
import unnamed.PodcastController;
import unnamed.PrefsHelper;
import unnamed.ReviewHelper;
import unnamed.ScrollListener;
import unnamed.SearchDropDownAdapter;
import unnamed.SearchDropDownCallback;
import unnamed.SearchRecommendation;
import unnamed.SessionTracker;
import unnamed.SettingsClickListener;
import unnamed.SettingsFragment;
import unnamed.SimpleCallback;
import unnamed.SleepTimer;
import unnamed.SyncManager;
import unnamed.TabItem;
import unnamed.UserStatus;
import unnamed.VideoController;
import unnamed.WebButtonBinding;

/**
 * Main activity hosting the tabbed content pages, search drop-down, player binding, ads and
 * dialogs. It also receives search, playlist, ad and connectivity callbacks.
 */
public class MainPage extends AppCompatActivity
    implements SearchDropDownCallback, PlaylistCallback, AdCallback, ConnectivityCallback {

    public static final int DEFAULT_VALUE;
    public ContentPage chartsPage;
    public OptionsMenu artistOptionsMenu;
    public ContentPage libraryPage;
    public ContentPage searchPage;
    public FragmentManager fragmentManager;
    public ContentPage podcastPage;
    public MainFragmentType currentFragmentType;
    public DownloadController downloadController;
    public Stack pageStack;
    public VideoController videoController;
    public RelativeLayout rootLayout;
    public AlertDialog updateDialog;
    public AdManager adManager;
    public AudioFocusHelper audioFocusHelper;
    public PlayerConnection playerConnection;
    public boolean isPlayerBound;
    public SyncManager syncManager;
    public Boolean isPremiumUser;
    public LocalMusicScanner localMusicScanner;
    public ArrayList localSongs;
    public JSONObject userProfile;
    public CallbackManager facebookCallbackManager;
    public long lastBackPressTime;
    public ACRCloudClient acrCloudClient;
    public MusicRecognitionListener recognitionListener;
    public Toolbar toolbar;
    public PopInfoView popInfoView;
    public SearchDropDownView searchDropDownView;
    public CardView searchCard;
    public SongItem pendingSong;
    public LinearLayout searchBarLayout;
    public Handler uiHandler;
    public ArrayList playlists;
    public View dimView;
    public ProgressDialog loadingDialog;
    public HistoryFragment historyFragment;
    public JSONArray chartsJson;
    public AlertDialog ratingDialog;
    public ArrayList recentSongs;
    public JSONArray genresJson;
    public AlertDialog permissionDialog;
    public ScrollListener scrollListener;
    public RelativeLayout playerLayout;
    public ArrayList favoriteSongs;
    public ArrayList downloadedSongs;
    public RelativeLayout homeTabLayout;
    public ArrayList followedPlaylists;
    public RelativeLayout chartsTabLayout;
    public PlayerBinder playerBinder;
    public ArrayList followedArtists;
    public TabItem[][] tabGroups;
    public RelativeLayout libraryTabLayout;
    public ArrayList podcastEpisodes;
    public TabItem[] tabs;
    public RelativeLayout searchTabLayout;
    public NetworkMonitor networkMonitor;
    public ArrayList subscribedPodcasts;
    public Bundle launchExtras;
    public RelativeLayout podcastTabLayout;
    public RelativeLayout miniPlayerLayout;
    public JSONArray podcastsJson;
    public Menu optionsMenu;
    public RelativeLayout settingsTabLayout;
    public View miniPlayerShadow;
    public RelativeLayout contentLayout;
    public MainPageBinding binding;
    public RelativeLayout fragmentContainer;
    public RelativeLayout loadingLayout;
    public Animation dropDownShowAnimation;
    public RelativeLayout emptyLayout;
    public FirebaseAnalytics firebaseAnalytics;
    public Animation dropDownHideAnimation;
    public RelativeLayout webButtonLayout;
    public SessionTracker sessionTracker;
    public SearchDropDownAdapter searchDropDownAdapter;
    public LinearLayout bottomTabBar;
    public ArrayList pendingActions;
    public SleepTimer sleepTimer;
    public PlaylistItem currentPlaylist;
    public RelativeLayout bannerLayout;
    public FeedController feedController;
    public ArrayList queueSongs;
    public FrameLayout videoContainer;
    public ChartsController chartsController;
    public RelativeLayout castLayout;
    public LinearLayout lyricsLayout;
    public SettingsFragment settingsFragment;
    public LoginController loginController;
    public RelativeLayout overlayLayout;
    public CastController castController;
    public ApiClient apiClient;
    public HashMap playlistCache;
    public LibraryData libraryData;
    public ContentPage homePage;
    public OptionsMenu playlistOptionsMenu;
    public PodcastController podcastController;
    /**
     * Field initializers run before the constructor body, so this handler already holds the
     * activity by the time the constructor starts.
     */
    public final MainPageHandler mainHandler = new MainPageHandler(0, this);
    public final ArrayList listeners;
    public boolean isSearching;
    public String searchKeyword;
    public int currentTab;
    public boolean isUserStatusChecked;
    public int pageSize;
    public boolean isDeepLinkHandled;
    public String deepLinkUrl;
    public String deepLinkType;
    public String deepLinkId;
    public boolean isFirstResume;
    public boolean isAdShowing;
    public boolean showBottomBar;
    public boolean isFullScreen;
    public int playerState;
    public int retryCount;
    public String pendingQuery;
    public int scrollOffset;
    public int selectedIndex;
    public int previousIndex;
    public boolean isRecognizing;
    public boolean isRecognitionCanceled;
    public final Messenger messenger;
    public final JSONObject pendingParams;
    public DatabaseHelper databaseHelper;
    public final Stack titleStack;
    public String initialSearchQuery;
    public ArrayList musicRecommendations;
    public ArrayList podcastRecommendations;
    public ArrayList searchHistory;
    public final RecyclerView.RecycledViewPool songViewPool;
    public final RecyclerView.RecycledViewPool playlistViewPool;
    public boolean isPaused;
    public boolean isStopped;
    public boolean canShowDialog;
    public boolean isPlaylistLoaded;
    public boolean isFirstFocus;
    public boolean shouldCheckUpdate;
    public boolean hasShownRating;
    public boolean hasShownIaa;
    public boolean isLibraryDirty;
    public boolean isChartsDirty;
    public boolean isPodcastMode;
    public int launchCount;
    public boolean isCasting;
    public int pendingTabIndex;
    public int lastTabIndex;
    public boolean hasPendingNotification;
    public boolean isRestoring;
    public boolean isAppLinkOpened;
    public boolean isReviewPending;
    public boolean isOfflineMode;
    public boolean isNetworkAvailable;
    public View lastFocusedView;
    public SearchEditText searchEditText;
    public OptionsMenu songOptionsMenu;
    public LyricsController lyricsController;
    public boolean isSearchEnabled;
    public long lastSyncTime;
    public int unreadCount;
    public int pendingPosition;
    public boolean isDialogShowing;
    public Dialog iaaDialog;
    public AlertDialog logoutDialog;
    public AlertDialog errorDialog;
    public WeakReference activityReference;
    public ProgressDialog progressDialog;
    public boolean isRecognitionStarted;
    public boolean isRecognitionDone;
    public ArrayList recognitionResults;
    public PlaylistItem pendingPlaylist;
    public boolean isPlaylistOpening;
    public boolean isTutorialShown;
    public boolean isAdLoaded;
    public boolean isPlayerExpanded;
    public boolean isKeyboardShown;
    public ReviewHelper reviewHelper;
    public boolean isReviewShown;
    public String pendingDeepLink;
    public String themeName;
    public boolean shouldAutoPlay;
    public String referrer;
    public String campaign;
    public final ActionDebouncer actionDebouncer;
    public boolean isDestroyed;
    public final MainPageReceiver mainReceiver;
    public final DelayedTask delayedTask;
    public final MainBackPressedCallback backPressedCallback;
    public String lastEventName;

    static {
        DEFAULT_VALUE = 0;
    }

    public MainPage() {
        MainPageHandler messageHandler = new MainPageHandler(1, this);
        listeners = new ArrayList<>();
        isSearching = false;
        searchKeyword = "";
        currentTab = 0;
        isUserStatusChecked = false;
        // Page size starts at 10.
        pageSize = 10;
        isDeepLinkHandled = false;
        deepLinkUrl = "";
        deepLinkType = "";
        deepLinkId = "";
        isFirstResume = true;
        isAdShowing = false;
        showBottomBar = true;
        isFullScreen = false;
        playerState = 0;
        retryCount = 0;
        pendingQuery = "";
        scrollOffset = 0;
        selectedIndex = 0;
        previousIndex = 0;
        isRecognizing = false;
        isRecognitionCanceled = false;
        // The messenger delivers to the second handler built at the top of the constructor, not to
        // mainHandler.
        messenger = new Messenger(messageHandler);
        pendingParams = new JSONObject();
        databaseHelper = null;
        titleStack = new Stack<>();
        initialSearchQuery = "";
        musicRecommendations = new ArrayList<>();
        podcastRecommendations = new ArrayList<>();
        searchHistory = null;
        songViewPool = new RecyclerView.RecycledViewPool();
        playlistViewPool = new RecyclerView.RecycledViewPool();
        isPaused = false;
        isStopped = false;
        canShowDialog = true;
        isPlaylistLoaded = false;
        isFirstFocus = true;
        shouldCheckUpdate = true;
        hasShownRating = false;
        hasShownIaa = false;
        isLibraryDirty = false;
        isChartsDirty = false;
        isPodcastMode = false;
        launchCount = 0;
        isCasting = false;
        pendingTabIndex = 0;
        lastTabIndex = 0;
        hasPendingNotification = false;
        isRestoring = false;
        isAppLinkOpened = false;
        isReviewPending = false;
        isOfflineMode = false;
        isNetworkAvailable = true;
        lastFocusedView = null;
        searchEditText = null;
        songOptionsMenu = null;
        lyricsController = null;
        isSearchEnabled = true;
        // Time and position start at -1, so a check for a real value can tell them apart from 0.
        lastSyncTime = -1L;
        unreadCount = 0;
        pendingPosition = -1;
        isDialogShowing = false;
        iaaDialog = null;
        logoutDialog = null;
        errorDialog = null;
        activityReference = null;
        progressDialog = null;
        isRecognitionStarted = false;
        isRecognitionDone = false;
        recognitionResults = null;
        pendingPlaylist = null;
        isPlaylistOpening = false;
        isTutorialShown = false;
        isAdLoaded = false;
        isPlayerExpanded = false;
        isKeyboardShown = false;
        reviewHelper = null;
        isReviewShown = false;
        pendingDeepLink = "";
        themeName = "default";
        shouldAutoPlay = true;
        referrer = "";
        campaign = "";
        actionDebouncer = new ActionDebouncer(0);
        isDestroyed = false;
        mainReceiver = new MainPageReceiver(this);
        delayedTask = new DelayedTask(this, 3);
        backPressedCallback = new MainBackPressedCallback(this);
        lastEventName = "";
    }

    /**
     * Posted sticky with force set, so the bus keeps it for subscribers that register after the
     * post.
     */
    public static void requestPlayerStop() {
        PlayerCommandEvent event = new PlayerCommandEvent(35);
        event.force = true;
        AppEventBus.getDefault().postSticky(event);
    }

    /**
     * Same sticky, forced delivery as requestPlayerStop, with a different command code.
     */
    public static void requestPlayerPause() {
        PlayerCommandEvent event = new PlayerCommandEvent(30);
        event.force = true;
        AppEventBus.getDefault().postSticky(event);
    }

    /**
     * Registers five channels. Any they share only the setup order; the NotificationChannel API
     * needs Android 8.0 or later.
     */
    public static void createNotificationChannels(NotificationManager manager) {
        ChannelApiCheck.verify();
        NotificationChannel channel = ChannelFactory.createPlaybackChannel();
        ChannelConfigurator.enableBadge(channel);
        ChannelFactory.enableVibration(channel);
        ChannelConfigurator.setPublicLockscreen(channel);
        ChannelConfigurator.setSilent(channel);
        // Each channel is fully configured before createNotificationChannel. On the platform,
        // importance, sound and vibration are fixed once a channel id exists, so later changes to
        // these calls do not reach existing installs.
        manager.createNotificationChannel(channel);
        ChannelApiCheck.verify();
        NotificationChannel channel1 = ChannelFactory.createDownloadChannel();
        ChannelConfigurator.disableBadge(channel1);
        ChannelFactory.enableVibration(channel1);
        ChannelConfigurator.setSilent(channel1);
        manager.createNotificationChannel(channel1);
        ChannelApiCheck.verify();
        NotificationChannel channel2 = ChannelConfigurator.createPushChannel();
        ChannelConfigurator.disableBadge(channel2);
        ChannelFactory.enableVibration(channel2);
        ChannelSound.setAlertSound(channel2);
        manager.createNotificationChannel(channel2);
        ChannelApiCheck.verify();
        NotificationChannel channel3 = ChannelConfigurator.createRecognitionChannel();
        ChannelConfigurator.disableBadge(channel3);
        ChannelConfigurator.setSilent(channel3);
        manager.createNotificationChannel(channel3);
        ChannelApiCheck.verify();
        NotificationChannel channel4 = ChannelConfigurator.createReminderChannel();
        ChannelConfigurator.disableBadge(channel4);
        ChannelSound.setAlertSound(channel4);
        manager.createNotificationChannel(channel4);
    }

    /**
     * Safe to call with no player bound: a null connection or client is skipped. Any exception
     * from the refresh, including a null page, is reported to the crash reporter instead of
     * propagating.
     */
    public static void notifyPlayerRefresh(MainPage page) {
        PlayerConnection connection = page.playerConnection;
        if (connection != null) {
            PlayerClient client = connection.client;
            if (client != null) {
                try {
                    client.page.refreshPlayerState();
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Posted as a plain event, not sticky, so only subscribers registered at this moment receive
     * it.
     */
    public static void postPlayerCommand(int value) {
        PlayerCommandEvent event = new PlayerCommandEvent(31);
        event.value = value;
        AppEventBus.getDefault().post(event);
    }

    public final void checkInAppAd() {
        BaseBundle extras = this.launchExtras;
        if (extras != null) {
            String iaaUrl = "";
            try {
                iaaUrl = extras.getString("iaaUrl", "");
            } catch (Exception e) {}
            // Both values are read with "" as the fallback, and read errors keep "". Only a
            // non-empty url together with a non-empty id causes the early return; a url without an
            // id falls through to the config-driven check.
            if (iaaUrl.length() > 0) {
                BaseBundle extras1 = this.launchExtras;
                String iaaId = "";
                try {
                    iaaId = extras1.getString("iaaId", "");
                } catch (Exception e) {}
                // an ad passed in with the launch intent takes precedence
                if (iaaId.length() > 0) {
                    return;
                }
            }
        }
        // Any exception anywhere in the ad check is swallowed, so a failure here only means no ad
        // is shown.
        try {
            if (!ConfigManager.getConfig().getAcpsv2Enable()) {
                ConfigManager.getConfig().getShowACPSIaaWithPlayer();
                boolean isVip = UserStatus.isVip(this);
                // Logged before the request, whatever the request's outcome.
                lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "checkACPSIaa", null);
                String groupId = PrefsHelper.getString(this, "localgroupid", "");
                JSONObject params = lanmevia.mb32.utils.AnalyticsUtils.getUserProperties(this);
                // Only the two known group ids add an ABTestingGroup property. Any other stored id
                // sends the user properties unchanged.
                if (groupId.equals("20161116groupA")) {
                    params.put("ABTestingGroup", "A");
                } else if (groupId.equals("20161116groupB")) {
                    params.put("ABTestingGroup", "B");
                }
                AdRequester.requestInAppAd(this, isVip, params, new AdResponseListener(0, this));
            } else {
                int sessionThreshold = PrefsHelper.getInt(3, this, "iaasessionthreshold");
                int openTimeCount = PrefsHelper.getInt(-1, this, "opentimecount");
                // Runs only when the open count has reached the threshold and an ad is cached.
                // Defaults are a threshold of 3 and a count of -1, so a missing count never
                // qualifies, while a stored count of 3 against the default threshold does.
                if (openTimeCount >= sessionThreshold && !PrefsHelper.getString(this, "lastad", "").equals("")) {
                    try {
                        JSONObject lastAd = new JSONObject(PrefsHelper.getString(this, "lastad", ""));
                        // show the cached ad only once and only when it is marked open
                        if (!lastAd.getString("id").equals("")
                                && !lastAd.getString("id").equals(PrefsHelper.getString(this, "previousadid", ""))
                                && lastAd.getBoolean("open")) {
                            String link = lastAd.getString("link");
                            JSONObject eventParams = new JSONObject();
                            try {
                                eventParams.put("iaaURL", link);
                            } catch (JSONException ignored) {}
                            lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "PopFullPage", eventParams);
                            String adId = lastAd.getString("id");
                            MyFocusableWebView webView = new MyFocusableWebView(this);
                            webView.getSettings().setJavaScriptEnabled(true);
                            // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the ad page is always
                            // fetched from the network.
                            webView.getSettings().setCacheMode(2);
                            webView.getSettings().setDomStorageEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.setWebViewClient(new InAppAdWebViewClient(adId, this, openTimeCount));
                            int headerHeight = lanmevia.mb32.utils.AnalyticsUtils.dpToPx(this, 40);
                            RelativeLayout layout = new RelativeLayout(this);
                            layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                            ViewGroup.MarginLayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
                            webParams.setMargins(0, headerHeight, 0, 0);
                            webView.setLayoutParams(webParams);
                            RelativeLayout header = new RelativeLayout(this);
                            header.setBackgroundColor(getResources()
                                    .getColor(mb32u.music.player.free.download.R.color.blue));
                            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, headerHeight);
                            headerParams.addRule(10);
                            header.setLayoutParams(headerParams);
                            ImageView closeView = new ImageView(this);
                            closeView.setId(mb32u.music.player.free.download.R.id.iaa_iv_dialog_close);
                            ImageLoader.loadImage(this, 2131231503, closeView, ImageType.IMAGE_TYPE_OTHERS.ordinal());
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(headerHeight, headerHeight);
                            // These margins are raw pixels, unlike the 40 dp header height.
                            closeParams.setMargins(10, 10, 10, 10);
                            closeParams.addRule(11);
                            closeView.setLayoutParams(closeParams);
                            TextView titleView = new TextView(this);
                            titleView.setText(getResources()
                                    .getString(mb32u.music.player.free.download.R.string.mixerbox_announcement));
                            titleView.setTextSize(18.0F);
                            titleView.setGravity(16);
                            titleView.setTextColor(-1);
                            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, headerHeight);
                            titleParams.setMargins(20, 0, 0, 0);
                            // Puts the title to the left of the close button. This relies on the
                            // id set on closeView above; without that id the title would span the
                            // full width under the button.
                            titleParams.addRule(0, mb32u.music.player.free.download.R.id.iaa_iv_dialog_close);
                            titleView.setLayoutParams(titleParams);
                            header.addView(closeView);
                            header.addView(titleView);
                            // The web view is added before the header, so the header draws on top.
                            // The web view's top margin equals the header height so the header
                            // does not cover the page.
                            layout.addView(webView);
                            layout.addView(header);
                            Dialog dialog = new Dialog(this);
                            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                            // setContentView.
                            dialog.requestWindowFeature(1);
                            dialog.setContentView(layout);
                            dialog.getWindow().setSoftInputMode(16);
                            dialog.getWindow().setSoftInputMode(2);
                            // A transparent window background lets the full-screen layout define
                            // the whole look.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            webView.parentDialog = dialog;
                            closeView.setOnClickListener(new SettingsClickListener(dialog, 28));
                            webView.loadUrl(link);
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void initSearchDropDown() {
        searchDropDownView = binding.searchDropDown;
        (dropDownShowAnimation = AnimationUtils.loadAnimation(this, mb32u.music.player.free.download.R.anim.anim_search_dropdown_show))
                .setAnimationListener(new DropDownAnimationListener(this, 0));
        (dropDownHideAnimation = AnimationUtils.loadAnimation(this, mb32u.music.player.free.download.R.anim.anim_search_dropdown_hide))
                .setAnimationListener(new DropDownAnimationListener(this, 1));
        SearchDropDownAdapter adapter = this.searchDropDownAdapter = new SearchDropDownAdapter(this, null);
        searchDropDownView.setAdapter(adapter);
        if (this.searchDropDownAdapter != null) {
            String query = this.initialSearchQuery;
            if (query != null && query.length() > 0) {
                SearchDropDownAdapter dropDownAdapter = this.searchDropDownAdapter;
                String initialQuery = this.initialSearchQuery;
                // The keyword is set before updateSearchDropDown so the first refresh already sees
                // it.
                dropDownAdapter.keywordHolder.keyword = initialQuery;
            }
        }
        updateSearchDropDown();
        long timestamp = PrefsHelper.getLong(-1L, "dropdownrecommendationtimestamp", this);
        // cached recommendations are reused for one day
        int expired = System.currentTimeMillis() - timestamp > 86400000L ? 1 : 0;
        // -1 is the default when no timestamp was ever saved, so a first run always goes to the
        // background task.
        if (timestamp != -1L && expired == 0) {
            try {
                com.google.gson.a gson = GsonProvider.GSON;
                this.musicRecommendations = (ArrayList) gson.e(PrefsHelper.getString(this, "dropdownrecommendationmusic", ""),
                        ListTypes.of(SearchRecommendation.class).type);
                // Both cached lists are parsed, but only the one matching the "search_podcast"
                // preference is shown. The null checks cover a parse that yields no list.
                if (!PrefsHelper.getBoolean(this, "search_podcast", false)) {
                    SearchDropDownAdapter dropDownAdapter = this.searchDropDownAdapter;
                    if (dropDownAdapter != null) {
                        ArrayList recommendations = this.musicRecommendations;
                        if (recommendations != null) {
                            dropDownAdapter.setRecommendations(recommendations, false);
                        }
                    }
                }
                this.podcastRecommendations = (ArrayList) gson.e(PrefsHelper.getString(this, "dropdownrecommendationpodcast", ""),
                        ListTypes.of(SearchRecommendation.class).type);
                if (PrefsHelper.getBoolean(this, "search_podcast", false)) {
                    SearchDropDownAdapter dropDownAdapter = this.searchDropDownAdapter;
                    if (dropDownAdapter != null) {
                        ArrayList recommendations = this.podcastRecommendations;
                        if (recommendations != null) {
                            dropDownAdapter.setRecommendations(recommendations, true);
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().recordException(e);
            }
        } else {
            // Also reached when the cache has expired.
            BackgroundExecutor.execute(new MainPageTask(14, this));
        }
    }

    public final void onLogoutClicked() {
        // Does nothing unless settings is the current fragment. In that case settingsFragment must
        // be non-null, since it is dereferenced without a check.
        if (currentFragmentType == MainFragmentType.FRAGMENT_SETTINGS) {
            Fragment fragment = this.settingsFragment;
            FragmentActivity activity = fragment.getActivity();
            // getActivity returns null once the fragment is detached; the click is then ignored.
            if (activity != null) {
                if (lanmevia.mb32.utils.AnalyticsUtils.isLoggedIn(activity)) {
                    DialogFactory.createConfirmDialog(activity,
                            fragment.getResources().getString(mb32u.music.player.free.download.R.string.confirm_logout_title),
                            fragment.getResources().getString(mb32u.music.player.free.download.R.string.confirm_logout),
                            fragment.getResources().getString(mb32u.music.player.free.download.R.string.dialog_yes),
                            fragment.getResources().getString(mb32u.music.player.free.download.R.string.dialog_no),
                            new LogoutClickListener(activity, 0), null).show();
                } else if (PrefsHelper.getBoolean(activity, "keyislocallogin", false)) {
                    Dialog dialog = SettingsFragment.createLocalAccountDialog(activity, new SimpleCallback(23), true);
                    dialog.setCancelable(false);
                    // Showing a dialog on a finishing activity throws a BadTokenException, so the
                    // show is skipped.
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    AppEventBus.getDefault().post(new NavigationEvent(102, "Setting"));
                }
            }
        }
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public final void updateWebButton(Boolean selected) {
        WebButtonBinding webButton = binding.webButton;
        TextView label = webButton.label;
        ImageView icon = webButton.icon;
        if (selected) {
            lanmevia.mb32.utils.AnalyticsUtils.setButtonSelected(this, label, ButtonState.NORMAL_WEB,
                    mb32u.music.player.free.download.R.drawable.ic_web, icon, webButtonLayout);
        } else {
            lanmevia.mb32.utils.AnalyticsUtils.setButtonNormal(this, label, ButtonState.NORMAL_WEB,
                    mb32u.music.player.free.download.R.drawable.ic_web, icon, webButtonLayout);
        }
    }

    public final void checkNewMessage() {
        // The flag is only read here; it is not cleared, so the dialog comes back on every call
        // until something else resets it.
        if (PrefsHelper.getBoolean(this, "hasnewmessage", false)) {
            DialogLauncher.show(this, DialogType.DIALOG_DAILY_PUSH, 1, null);
        }
    }

    public final void refreshUserStatus() {
        // Cleared before the refresh so the flag does not stay true from an earlier check while a
        // new one is running.
        isUserStatusChecked = false;
        UserStatus.refresh(this);
    }
}
