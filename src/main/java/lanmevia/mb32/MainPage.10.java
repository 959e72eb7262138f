package lanmevia.mb32;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.x;

import io.sentry.d4;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Stack;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.model.BannerType;
import lanmevia.mb32.model.WebTabInfo;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtils;
import unnamed.AdController;
import unnamed.AdEventListener;
import unnamed.AdHelper;
import unnamed.AdHolder;
import unnamed.AdViewHolder;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient;
import unnamed.AppComponentCallbacks;
import unnamed.AsyncQuery;
import unnamed.AuthEventListener;
import unnamed.AuthListener;
import unnamed.AuthManager;
import unnamed.BackgroundTask;
import unnamed.BottomBarHelper;
import unnamed.ChartController;
import unnamed.CompatHelper;
import unnamed.ConfigManager;
import unnamed.ConsumeTouchListener;
import unnamed.ContentFragment;
import unnamed.DialogButtonListener;
import unnamed.DialogManager;
import unnamed.DismissListener;
import unnamed.DisposableSet;
import unnamed.ErrorHandlers;
import unnamed.EventHub;
import unnamed.FeedView;
import unnamed.ImageType;
import unnamed.ImageUtils;
import unnamed.InterstitialManager;
import unnamed.LayoutMainpageBinding;
import unnamed.LibraryData;
import unnamed.LibraryObserver;
import unnamed.MainPageClickListener;
import unnamed.NextUpFragment;
import unnamed.NoticeCompanion;
import unnamed.NoticeManager;
import unnamed.NotificationPermission;
import unnamed.OverlayManager;
import unnamed.PageFragment;
import unnamed.PageNavigator;
import unnamed.PageRunnable;
import unnamed.PlayerEventListener;
import unnamed.PlayerServiceConnection;
import unnamed.PrefsHelper;
import unnamed.QueryObserver;
import unnamed.ResultConsumer;
import unnamed.ResumeMode;
import unnamed.SchedulerProvider;
import unnamed.ScrollListener;
import unnamed.SecondaryAdHelper;
import unnamed.SessionManager;
import unnamed.SettingsFragment;
import unnamed.SettingsObserver;
import unnamed.SettingsViewModel;
import unnamed.StartupCallback;
import unnamed.StartupHelper;
import unnamed.StartupTask;
import unnamed.StatusManager;
import unnamed.SyncEventDispatcher;
import unnamed.SyncListener;
import unnamed.TabBarBinding;
import unnamed.TabTracker;
import unnamed.TabType;
import unnamed.TaskDescriptionFactory;
import unnamed.TaskRunner;
import unnamed.ThemeManager;
import unnamed.ThemeStore;
import unnamed.ThreadScheduler;
import unnamed.UiHandler;
import unnamed.UiUtils;
import unnamed.UpdateHashCallback;
import unnamed.UrlBuilder;
import unnamed.WebTabClickListener;

/**
 * Main screen activity. It builds the page only when the static splash flag is set and the launch
 * extras hold an "isLogIn" key. Otherwise it forwards its extras through a CLEAR_TOP relaunch and
 * finishes without building anything.
 */
public class MainPage extends AppCompatActivity implements PlayerEventListener, PageNavigator, AdEventListener, AuthEventListener {
    public ContentFragment discoverTabModel;
    public ContentFragment bottomDialogHolder;
    public ContentFragment contentFragment;
    public FragmentManager fragmentManager;
    public ContentFragment contentFragmentHolder;
    public AdController adController;
    public Stack backStack;
    public FeedView feedView;
    public RelativeLayout adContainer;
    public BottomBarHelper bottomBarHelper;
    public boolean showBannerWithPlayer;
    public PageFragment pageFragment;
    public Boolean adVisibleState;
    public ArrayList cardItems;
    public CallbackManager facebookCallbackManager;
    public Toolbar toolbar;
    public PopInfoView popInfoView;
    public CardView cardView;
    public LinearLayout firstTabLayout;
    public ArrayList likedSongs;
    public View homeContentView;
    public AdViewHolder adViewHolder;
    public ArrayList adLoaderList;
    public ScrollListener bannerView;
    public RelativeLayout interstitialLayout;
    public ArrayList pendingItems;
    public ArrayList adminChannelIds;
    public RelativeLayout headerLayout;
    public ArrayList playlistItems;
    public RelativeLayout bannerContainer;
    public AdHolder adHolder;
    public ArrayList libraryItems;
    public StatusManager[][] arrayOfArrays;
    public RelativeLayout pageLayout;
    public RelativeLayout bottomLayout;
    public NextUpFragment nextUpFragment;
    public Bundle launchExtras;
    public RelativeLayout overlayLayout;
    public RelativeLayout extraTabLayout;
    public RelativeLayout bannerContainer1;
    public LayoutMainpageBinding binding;
    public RelativeLayout overlayLayout2;
    public RelativeLayout adContainer2;
    public RelativeLayout adContainer1;
    public FirebaseAnalytics analytics;
    public RelativeLayout webTabLayout;
    public SessionManager sessionManager;
    public LinearLayout bottomBar;
    public ArrayList pendingTabs;
    public DialogManager dialogManager;
    public RelativeLayout adBannerLayout;
    public AdHelper adHelper;
    public FrameLayout fragmentContainer;
    public SecondaryAdHelper adHelper2;
    public RelativeLayout bannerLayout;
    public LinearLayout contentLayout;
    public SettingsFragment activeFragment;
    public RelativeLayout adContainer5;
    public SettingsViewModel eventViewModel;
    public ChartController chartController;
    public HashMap fragmentMap;
    public LibraryData appState;
    public ContentFragment analyticsTracker;
    public AnalyticsHelper analyticsHelper;
    public final UiHandler uiHandler = new UiHandler(0, this);
    public boolean needsRefresh;
    public int counter;
    public String currentTabName;
    public boolean createRoomEnabled;
    public int currentScrollY;
    public String pendingDeepLink;
    public String pendingQuery;
    public ArrayList adItems;
    public final RecyclerView.RecycledViewPool viewPool;
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public boolean isDiscoverInitialized;
    public boolean hasOpenFragment;
    public boolean hasLaunched;
    public boolean isLoginFlowRunning;
    public boolean isRecognitionRunning;
    public boolean toolbarVisible;
    public int dialogId;
    public boolean hasInterstitial;
    public boolean adsEnabled;
    public boolean isBackPressed;
    public boolean hasPendingTab;
    public TabTracker sponsorTabTracker;
    public boolean forceAdShow;
    public boolean adShown;
    public boolean isLoaded;
    public boolean isSyncingFromLite;
    public boolean isOnboardingTab;
    public boolean hideChampionItem;
    public final DisposableSet disposables;
    public boolean homeAdInitialized;
    public final AppComponentCallbacks componentCallbacks;
    public final PlayerServiceConnection serviceConnection;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no fragment state from an earlier
        // instance is ever restored. Every field and fragment below is rebuilt from scratch on
        // each creation.
        super.onCreate(null);


        this.appState = (LibraryData) new ViewModelProvider(this).get(LibraryData.class);

        this.eventViewModel = (SettingsViewModel) new ViewModelProvider(this).get(SettingsViewModel.class);

        this.analyticsHelper = new AnalyticsHelper(this, 2);

        eventViewModel.updateEvent.observe(this, new SettingsObserver(0, this));

        eventViewModel.resultEvent.observe(this, new SettingsObserver(1, this));

        appState.pageEvent.observe(this, new LibraryObserver(2, this));

        appState.dialogEvent.observe(this, new LibraryObserver(5, this));

        appState.playlistEvent.observe(this, new LibraryObserver(3, this));

        appState.songEvent.observe(this, new LibraryObserver(4, this));

        appState.userEvent.observe(this, new LibraryObserver(1, this));

        appState.messageEvent.observe(this, new LibraryObserver(0, this));

        TaskRunner.execute(new StartupTask(7, this));

        boolean launchedFromSplash = MyApplication.launchedFromSplash;
        StartupHelper.init(this, new StartupCallback(this));

        // This preference defaults to false. It selects the tab bar layout, the onboarding start
        // tab and whether the switch-layout hint can appear.
        createRoomEnabled = PrefsHelper.getBoolean(this, "newtabexp20210528", false);
        hasPendingTab = false;
        TaskRunner.execute(new BackgroundTask(4, this));
        // firstlaunchtime is stored in milliseconds
        long firstLaunchSeconds = PrefsHelper.getLong(0L, "firstlaunchtime", this) / 1000L;
        // After the division the value is in seconds. Zero means no first-launch time was stored,
        // so those installs are excluded. Only installs whose recorded first launch is earlier
        // than the fixed cutoff take this branch.
        if (firstLaunchSeconds < 1600819200L && firstLaunchSeconds != 0L) {
            hideChampionItem = false;
        }
        ConfigManager.getConfig().getLogPodcastBannerImpression();
        adminChannelIds = lanmevia.mb32.utils.AnalyticsUtils.parseStringList(PrefsHelper.getString(this, "adminchannelids"), false);
        // Only the presence of the key matters, not its value. moveTaskToBack(true) moves the
        // whole task behind others, but onCreate keeps running, so the page still initializes
        // while hidden.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("startInBackground")) {
            moveTaskToBack(true);
        }

        androidx.databinding.DataBinderMapperImpl mapper = DataBindingUtil.a;
        // setContentView inflates the layout first. The binding is then attached to the existing
        // content view instead of inflating a second copy. Every binding field used below depends
        // on this order.
        setContentView(R.layout.layout_mainpage);
        binding = (LayoutMainpageBinding) DataBindingUtil.b(
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), 0,
                R.layout.layout_mainpage);

        // Task descriptions are set only on API 28 and later, and prepare() is always called
        // immediately before building one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CompatHelper.prepare();
            setTaskDescription(TaskDescriptionFactory.create(getString(R.string.app_name_display)));
        }
        PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "lastactivetime", this);

        toolbar = binding.toolbar;
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        fragmentContainer = binding.fragmentContainer;
        final ActionBar ab = getSupportActionBar();
        ab.t(false);
        ab.v();
        ab.u();
        ab.w(0f);


        // The lock is the shared singleton itself. This session start therefore cannot interleave
        // with other code that synchronizes on the same instance.
        if (!ConfigManager.getConfig().getAcpsv2Enable()) {
            InterstitialManager adManager = InterstitialManager.getInstance(this);
            synchronized (adManager) {
                adManager.startSession();
            }
            int waitingTime = ConfigManager.getConfig().getAd().getInterstitial().getInterstitialSessionStartWaitingTimeMillisecond();
            interstitialLayout = binding.interstitialLayout;

            // The layout is made visible before the preload. The new Handler binds to the looper
            // of the calling thread, which here is the main thread. The task runs after the
            // configured wait in milliseconds; for example, 3000 posts it three seconds after this
            // line.
            interstitialLayout.setVisibility(View.VISIBLE);
            InterstitialManager.getInstance(this).preload("placement_session_start");
            new Handler().postDelayed(new StartupTask(9, this), waitingTime);
        }

        hasLaunched = false;
        // After this, launchExtras is never null. Later containsKey and getBoolean calls need no
        // null check, and the fallback at the end always has a bundle to forward.
        launchExtras = getIntent().getExtras();
        if (launchExtras == null) {
            launchExtras = new Bundle();
        }
        // The page is only set up when opened from MixerBox with a login flag; otherwise it goes back there
        if (MyApplication.launchedFromSplash) {
            if (launchExtras != null && launchExtras.containsKey("isLogIn")) {
                String tabTheme = PrefsHelper.getStringWithDefault(this, "apptabtheme", "appThemeDefault"); //default is appThemeDefault
                HashSet themes = ThemeManager.loadedThemes;
                String content = ThemeStore.readThemeJson(this);
                JSONObject jAll = null;
                boolean hasTheme = false;
                try {
                    jAll = new JSONObject(content);
                    // Malformed content throws JSONException, and so does a missing or non-object
                    // "appTheme" key. Either case leaves hasTheme false.
                    if (jAll.getJSONObject("appTheme").length() > 0) {
                        hasTheme = true;
                    }
                } catch (JSONException e) {
                }
                // This writes true only once: when no theme is present and the flag has not been
                // stored yet.
                if (!hasTheme && !PrefsHelper.getBoolean(this, "allthemehasdownloaded", false)) {
                    PrefsHelper.putBoolean(this, "allthemehasdownloaded", true);
                }

                // A stored value of "default" is treated the same as the fallback name.
                if (tabTheme.equals("default")) {
                    ThemeManager.applyTheme(this, "appThemeDefault");
                } else {
                    ThemeManager.applyTheme(this, tabTheme);
                }

                // The static flag is cleared before the login value is read. Any later onCreate in
                // this process takes the redirect at the end unless something sets the flag again,
                // so full setup cannot run twice from one splash launch.
                MyApplication.launchedFromSplash = false;
                try {
                    // On any exception the activity relaunches with CLEAR_TOP and finishes. The
                    // return skips all setup, and the splash flag has already been cleared by
                    // then.
                    appState.isLoggedIn = launchExtras.getBoolean("isLogIn");
                } catch (Exception e) {
                    Intent intent = new Intent(this, MixerBox.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainPage.startActivitySafely(this, intent);
                    finish();
                    return;
                }
                // The login state is set before the first request below is built.
                ApiClient.setLoggedIn(appState.isLoggedIn);
                // Despite its name, this flag holds the config's show-sponsor-tab value. It gates
                // the sponsor update-hash request below and the ad container hiding further down.
                isLoginFlowRunning = ConfigManager.getConfig().getShowSponsorTab();


                if (isLoginFlowRunning) {
                    // The default is an empty string when no sponsor hash has been stored yet. The
                    // stored hash is handed to the asynchronous callback.
                    String hash = PrefsHelper.getStringWithDefault(this, "sponsortabupdatehash", "");
                    ApiClient.get(UrlBuilder.append(ApiClient.buildUrl("getUpdateHash"), "&keys=page:sponsor"), new UpdateHashCallback(this, this, hash, 0));
                }
                isLoaded = PrefsHelper.getBoolean(this, "openappautoplay", false);
                hasOpenFragment = true;

                dialogId = 0;
                hasLaunched = true;
                // Every full setup overwrites this value with -1.
                PrefsHelper.putLong(-1L, "laststartbackgroundtime", this);


                firstTabLayout = binding.firstTabLayout;
                homeContentView = binding.homeContent.d;
                adViewHolder = new AdViewHolder(this, homeContentView);
                // Posted so that it runs after onCreate returns, not during inflation.
                homeContentView.post(new PageRunnable(0, this));
                Intent serviceIntent = new Intent(this, MixerBoxMusicPlayerService.class);
                // Before API 26 the service is also started, so it outlives unbinding. From API 26
                // it is only bound. BIND_AUTO_CREATE creates the service when needed, and
                // BIND_IMPORTANT raises its priority.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    startService(serviceIntent);
                }
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);

                bottomBar = binding.tabBar.bottomBar;



                // Left null, a third state distinct from both true and false.
                adVisibleState = null;

                forceAdShow = (ConfigManager.getConfig().getAd().getBanner().getJarvisEnabled());


                popInfoView = binding.popInfoView;
                adLoaderList = new ArrayList<>();
                // firstTabLayout, toolbar and popInfoView must already be assigned, because their
                // current values are passed here.
                bannerView = new ScrollListener(this, firstTabLayout, toolbar, popInfoView);
                adLoaderList.add(bannerView);
                adContainer5 = binding.touchOverlay;
                adContainer5.setOnTouchListener(new ConsumeTouchListener(2));
                hasInterstitial = ConfigManager.getConfig().getShouldShowThirdPartyAd();
                adsEnabled = ConfigManager.getConfig().getShouldShowBannerAndNative();
                // The three ad views and the two ad flags above must be assigned before the three
                // calls that follow.
                bannerLayout = binding.bannerLayout;
                adContainer = binding.adContainer;
                adBannerLayout = binding.adBannerLayout;
                showBannerAd2();
                showNativeAd();
                updateAdVisibility();

                analytics = FirebaseAnalytics.getInstance(this);

                facebookCallbackManager = CallbackManager.Factory.create();

                if (((MyApplication) getApplicationContext()).isNewSession) {
                    lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "StartSession", null);
                    lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "StartOnCreate", null);
                } else {
                    PrefsHelper.putBoolean(this, "hasshownleavequestionnaire", true);
                }

                setupSearchDropdown();
                OverlayManager.getInstance().attach(this, binding.overlayContainer.d);

                NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                try {
                    // Any exception from cancel is swallowed, so a failure here never stops setup.
                    nManager.cancel(12161);
                } catch (Exception e) {

                }
                x.g();
                ((MyApplication) getApplicationContext()).groupId = ConfigManager.getConfig().getGroupId();



                // Results are delivered on the main-thread scheduler, and errors are ignored. The
                // subscription is kept in disposables so it can be disposed together with the
                // others; the same scheduler is reused for the later queries.
                AsyncQuery observable = getDbHelper().queryAll();
                ThreadScheduler scheduler = SchedulerProvider.mainThread;
                AsyncQuery observable1 = observable.observeOn(scheduler);
                QueryObserver disposable = new QueryObserver(new ResultConsumer(1, this),
                        ErrorHandlers.ignoreErrors);
                observable1.subscribe(disposable);
                disposables.add(disposable);
                lanmevia.mb32.utils.AnalyticsUtils.refreshUserState(this);

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                TaskRunner.execute(new d4(12, this, cm));



                ConfigManager.getConfig().getCloseReviewExp();


                // The config threshold is used only when it is positive, otherwise 10. For
                // example, a threshold of 0 or -3 gives 10, and 25 gives 25.
                if (ConfigManager.getConfig().getReviewExpGroupbThres() > 0) {
                    counter = ConfigManager.getConfig().getReviewExpGroupbThres();
                } else {
                    counter = 10;
                }

                if (ConfigManager.getConfig().getReviewExpGroupcThres() > 0) {
                    ConfigManager.getConfig().getReviewExpGroupbThres();
                }
                // These lists are created before scheduleBackgroundRefresh and the EventHub
                // registration, so they exist before either is called.
                cardItems = new ArrayList();
                new ArrayList();
                new ArrayList();
                pendingItems = new ArrayList();
                playlistItems = new ArrayList();
                new ArrayList();
                libraryItems = new ArrayList();
                scheduleBackgroundRefresh();
                EventHub.getInstance().register(this);

                this.contentLayout = binding.contentLayout;



                // Logged-in users sync account data. Logged-out users load both playlist queries
                // from the local database, each with its own result and error consumer.
                if (appState.isLoggedIn) {
                    lanmevia.mb32.utils.AnalyticsUtils.syncUserData(this, false);
                } else {
                    AsyncQuery playlistQuery = getDbHelper().queryPlaylists(true).observeOn(scheduler);
                    QueryObserver playlistObserver = new QueryObserver(new ResultConsumer(2, this),
                            new ResultConsumer(3, this));
                    playlistQuery.subscribe(playlistObserver);
                    disposables.add(playlistObserver);
                    AsyncQuery otherPlaylistQuery = getDbHelper().queryPlaylists(false).observeOn(scheduler);
                    QueryObserver otherPlaylistObserver = new QueryObserver(new ResultConsumer(4, this),
                            new ResultConsumer(5, this));
                    otherPlaylistQuery.subscribe(otherPlaylistObserver);
                    disposables.add(otherPlaylistObserver);
                }
                reloadSavedEpisodes();

                TabBarBinding headerBinding = binding.tabBar;
                headerLayout = headerBinding.headerLayout;
                bannerContainer = headerBinding.bannerContainer;
                pageLayout = headerBinding.pageLayout;
                bottomLayout = headerBinding.bottomLayout;
                overlayLayout = headerBinding.overlayLayout;
                extraTabLayout = headerBinding.extraTabLayout;
                bannerContainer1 = headerBinding.bannerContainer1;
                overlayLayout2 = headerBinding.overlayLayout2;
                adContainer2 = headerBinding.adContainer2;
                adContainer1 = headerBinding.adContainer1;
                webTabLayout = headerBinding.webTabLayout;
                // The two tab bar layouts hide complementary sets of views. These are not the
                // final states: overlayLayout2, bottomLayout and pageLayout are set again further
                // down whatever this branch chose.
                if (createRoomEnabled) {
                    overlayLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.GONE);
                    pageLayout.setVisibility(View.GONE);
                    adContainer1.setVisibility(View.GONE);
                    // The default is true, so the badge appears only when the stored impression
                    // flag is explicitly false.
                    if (!PrefsHelper.getBoolean(this, "musicshowtabimpression", true)) {
                        binding.tabBar.newBadge.setVisibility(View.VISIBLE);
                        binding.tabBar.newBadge.setCardBackgroundColor(ThemeManager.accentColor);
                    }

                } else {
                    bannerContainer1.setVisibility(View.GONE);
                    extraTabLayout.setVisibility(View.GONE);
                    overlayLayout2.setVisibility(View.GONE);
                    adContainer2.setVisibility(View.GONE);
                }
                // This runs after the layout branch, so adContainer1 and adContainer2 stay hidden
                // whenever isLoginFlowRunning is false, in either layout.
                if (!isLoginFlowRunning) {
                    adContainer2.setVisibility(View.GONE);
                    adContainer1.setVisibility(View.GONE);
                }
                cardView = binding.tabBar.noticeCard;
                cardView.setCardBackgroundColor(ThemeManager.accentColor);



                // The helper objects are created here. Code earlier in this method cannot rely on
                // them.
                backStack = new Stack<>();
                fragmentManager = getSupportFragmentManager();

                dialogManager = new DialogManager();
                sessionManager = new SessionManager();
                adHelper2 = new SecondaryAdHelper();
                activeFragment = new SettingsFragment();
                analyticsTracker = new ContentFragment();
                discoverTabModel = new ContentFragment();
                bottomDialogHolder = new ContentFragment();
                contentFragment = new ContentFragment();
                contentFragmentHolder = new ContentFragment();
                adHelper = new AdHelper();

                adController = new AdController();
                bottomBarHelper = new BottomBarHelper();
                pageFragment = new PageFragment();
                chartController = new ChartController();
                feedView = new FeedView();

                // Both request counts start at 1 when nothing is stored.
                appState.homePageRequestCount = PrefsHelper.getInt(1, this, "homepagerequestcount");
                appState.sponsorPageRequestCount = PrefsHelper.getInt(1, this, "sponsorpagerequestcount");

                // The onboarding flag is written only after the start tab has been opened. A run
                // that stops before that line repeats onboarding on the next launch.
                if (!PrefsHelper.getBoolean(this, "onboardingfinish", false)) {
                    UiUtils.handleFirstLaunch(this);
                    if (createRoomEnabled) {
                        showHome();
                        trackFirstTab("home");
                    } else {
                        openRecommendPage();
                        trackFirstTab("search");
                    }
                    PrefsHelper.putBoolean(this, "onboardingfinish", true);
                } else {
                    // Any one of these extras sends the launch to the home tab and the intent
                    // handler. A "tab" value of 0 counts as absent.
                    if (launchExtras != null && (launchExtras.getInt("tab", 0) != 0 || launchExtras.containsKey("data") || launchExtras.containsKey("widgetTrigger") || launchExtras.containsKey("notificationTrigger") || launchExtras.containsKey("showRecognitionHint"))) {
                        showHome();
                        trackFirstTab("home");
                        handleLaunchIntent(false);
                        isOnboardingTab = true;
                    } else {
                        isOnboardingTab = false;

                        showDailyPushDialog();
                        if (ResumeMode.AT_FORYOU == ResumeMode.RESUME_FORYOU) {
                            selectInitialTab(TabType.TAB_FOR_YOU.ordinal());
                        } else {
                            // The discover tab is the default when no last tab is stored.
                            int prevTab = PrefsHelper.getInt(TabType.TAB_DISCOVER.ordinal(), this, "lasttab");
                            if (prevTab == TabType.TAB_MORE.ordinal()) // the More tab opens as Playlists
                            {
                                prevTab = TabType.TAB_PLAYLISTS.ordinal();
                            }
                            selectInitialTab(prevTab);
                        }
                    }
                }

                // The key is removed after the task is queued, so later reads of launchExtras do
                // not trigger a second sync.
                if (launchExtras != null && launchExtras.containsKey("syncFromLite")) {
                    isSyncingFromLite = true;

                    TaskRunner.execute(new BackgroundTask(8, this));

                    launchExtras.remove("syncFromLite");
                }
                if (!appState.isLoggedIn) {
                    loadMyPageAssets();
                }

                boolean shouldCopyUserData = PrefsHelper.getBoolean(this, "shouldcopyuserdata", false);
                boolean showBackUp = lanmevia.mb32.utils.AnalyticsUtils.hasAccount(this) || AccountUtils.hasSyncedAccount(this);
                // The dialog is not cancelable, so it stays until one of its own actions closes
                // it. It appears only when an account exists and the copy flag is set.
                if (showBackUp && shouldCopyUserData) {
                    Dialog passwordDialog = SettingsFragment.createBackupDialog(this, new PageRunnable(10, this), false);
                    passwordDialog.setCancelable(false);
                    passwordDialog.show();
                }
                headerLayout.setOnClickListener(new MainPageClickListener(0, this));
                bannerContainer.setOnClickListener(new MainPageClickListener(1, this));
                bannerContainer1.setOnClickListener(new MainPageClickListener(2, this));
                extraTabLayout.setOnClickListener(new MainPageClickListener(3, this));
                adContainer2.setOnClickListener(new MainPageClickListener(4, this));
                adContainer1.setOnClickListener(new MainPageClickListener(5, this));
                pageLayout.setOnClickListener(new MainPageClickListener(6, this));

                WebTabInfo webTabInfo = ConfigManager.getConfig().getShowWebTab();
                if (webTabInfo.getEnable()) {
                    webTabLayout.setVisibility(View.VISIBLE);
                    headerBinding.webTabName.setText(webTabInfo.getTabName());
                    if (!TextUtils.isEmpty(webTabInfo.getTabIcon())) {
                        ImageView iconView = headerBinding.webTabIcon;
                        ImageUtils.loadImage(this, webTabInfo.getTabIcon(), iconView, ImageType.IMAGE_TYPE_ROUNDED_GRAY.ordinal(), true);
                    }
                } else {
                    webTabLayout.setVisibility(View.GONE);
                }
                // The click listener is set even when the web tab is hidden.
                webTabLayout.setOnClickListener(new WebTabClickListener(5, this, webTabInfo));
                TaskRunner.submit(new BackgroundTask(3, this));

                // A missing value reads as 0. The content-limited podcast start happens only when
                // the stored version equals the fixed constant, so a first launch never takes it.
                int prevVersion = PrefsHelper.getInt(0, this, "lastlaunchversion");
                boolean isNewVersion = prevVersion != 2005;

                if (ConfigManager.getConfig().getContentLimited() && !isNewVersion) {
                    bannerContainer.setVisibility(View.GONE);
                    overlayLayout.setVisibility(View.GONE);
                    // This runs after the start tab was chosen above.
                    openPodcastGenres();



                    trackFirstTab("podcast");

                }

                bottomLayout.setOnClickListener(new MainPageClickListener(7, this));
                overlayLayout2.setOnClickListener(new MainPageClickListener(8, this));
                overlayLayout2.setVisibility(View.GONE);
                boolean socialFeedEnabled = ConfigManager.getConfig().getShowSocialFeedTab();
                if (socialFeedEnabled) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }

                overlayLayout.setOnClickListener(new MainPageClickListener(9, this));
                boolean useNewTab = UiUtils.isPageTabEnabled();
                if (useNewTab && !createRoomEnabled) {
                    pageLayout.setVisibility(View.VISIBLE);
                } else {
                    pageLayout.setVisibility(View.GONE);
                }

                PrefsHelper.putBoolean(this, "showd0guidediscover", true);
                PrefsHelper.putBoolean(this, "showd0guideforyou", true);
                headerBinding.musicTabLabel.setText("MUSIC");
                pendingQuery = ConfigManager.getConfig().getSearchAutoCompleteApi();
                showBannerWithPlayer = ConfigManager.getConfig().getAd().getBanner().getShowWithPlayer();
                registerComponentCallbacks(componentCallbacks);
                // createInstance must come before any CookieSyncManager.getInstance call, which
                // throws IllegalStateException otherwise.
                CookieSyncManager.createInstance(getApplication());
                registerSysInfoReceiver();
                registerSyncReceiver();
                TaskRunner.execute(new BackgroundTask(5, this));
                resetLoadingFlag();
                sendWelcomeMessage();
                NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Notification channels exist only on API 26 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannels(notifyMgr);
                }
                // Logged-in users get an empty list at once. Logged-out users get liked songs from
                // the local query, which is kept in disposables.
                if (!appState.isLoggedIn) {
                    AsyncQuery likedQuery = getDbHelper().queryLikedSongs().observeOn(scheduler);
                    QueryObserver likedObserver = new QueryObserver(new ResultConsumer(0, this), new io.sentry.android.core.a(9));
                    likedQuery.subscribe(likedObserver);
                    disposables.add(likedObserver);
                } else {
                    likedSongs = new ArrayList<>();
                }
                int contentOrientation = getResources().getConfiguration().orientation;
                // Only landscape triggers applyTabLayout here.
                if (contentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    applyTabLayout(getResources().getConfiguration().orientation);
                }
                if (StatusManager.isStatusShown) {
                    StatusManager.cancelStatus(this, false, "CancelStatusWhenOnCreate");
                }
                adHolder = new AdHolder(this);
                binding.d.post(new BackgroundTask(6, this));

                showContinuePlayCard();
                scheduleDeferredTask();
                Math.abs(new Random().nextInt() % 100);
                boolean stillFromSplash = MyApplication.launchedFromSplash;
                if (((MyApplication) getApplicationContext()).isNewSession) {
                    lanmevia.mb32.utils.AnalyticsUtils.logEvent(this, "EndOnCreate", null);
                }

                // The isFinishing check keeps the dialog off an activity that is closing. A stored
                // count of 0, 1 or 2 shows it, and 3 or more stops it; the count is not changed
                // here.
                if (!isFinishing() && createRoomEnabled && PrefsHelper.getBoolean(this, "canshowswitchlayouthint", false)) {
                    int showCount = PrefsHelper.getInt(0, this, "showswitchlayouthintcount");
                    if (showCount < 3) {
                        Dialog switchHintDialog = UiUtils.createSwitchLayoutHintDialog(this);
                        switchHintDialog.show();
                    }
                }




                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // A missing "from" reads as an empty string. Both empty and "onboarding" skip
                    // the success dialog.
                    String entrySource = bundle.getString("from", "");

                    if (!"".equals(entrySource) && !"onboarding".equals(entrySource)) {
                        Dialog successDialog = UiUtils.createMessageDialog(this, getResources().getString(R.string.email_registration_success_title), getResources().getString(R.string.email_registration_success_promote_vip_letter_message),
                                getResources().getString(R.string.dialog_ok), new DialogButtonListener(20));
                        successDialog.setOnDismissListener(new DismissListener(this, entrySource, 0));
                        successDialog.show();
                    }
                }


                // Zero means unset, so the first-day timestamp is written once and never
                // overwritten here.
                if (0L == PrefsHelper.getLong(0L, "forceondayfirst", this)) {
                    PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "forceondayfirst", this);
                }

                int bgColor = ThemeManager.getBackgroundColor(this);
                int whiteColor = ContextCompat.getColor(this, R.color.white);

                if (ConfigManager.getConfig().getAuthConnectMbIdBannerContent() != null) {
                    // SQUARE banners take the theme background. On a dark background the text
                    // turns white, the button text black, and the content margins are cleared.
                    // Other types load a background drawable instead.
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getAuthConnectMbIdBannerContent().getType())) {
                        binding.connectBanner.setBackgroundColor(bgColor);
                        if (lanmevia.mb32.utils.AnalyticsUtils.isDarkColor(bgColor)) {
                            binding.connectBannerTitle.setTextColor(whiteColor);
                            binding.connectBannerMessage.setTextColor(whiteColor);
                            binding.connectBannerButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                            binding.connectBannerButton.getBackground().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.connectBannerContent.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        }
                    } else {
                        ImageUtils.loadDrawable(this, R.drawable.mb_connect_banner_bg, binding.connectBanner, new int[]{12, 12, 12, 12}, getResources().getColor(R.color.transparent), ImageType.IMAGE_TYPE_AD_PLACEHOLDER.ordinal());
                    }
                }

                updateBanners();

                binding.connectBannerTitle.setTypeface(null, Typeface.BOLD);
                binding.connectBannerButton.setTypeface(null, Typeface.BOLD);
                binding.connectBannerButton.setOnClickListener(new MainPageClickListener(10, this));

                if (ConfigManager.getConfig().getLoginBannerContent() != null) {
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getLoginBannerContent().getType())) {
                        binding.loginBanner.setBackgroundColor(bgColor);
                        if (lanmevia.mb32.utils.AnalyticsUtils.isDarkColor(bgColor)) {
                            binding.loginBannerTitle.setTextColor(whiteColor);
                            binding.loginBannerMessage.setTextColor(whiteColor);
                            binding.loginBannerButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                            binding.loginBannerButton.getBackground().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.loginBannerContent.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        }
                    } else {
                        ImageUtils.loadDrawable(this, R.drawable.mb_login_banner_bg, binding.loginBanner, new int[]{12, 12, 12, 12}, getResources().getColor(R.color.transparent), ImageType.IMAGE_TYPE_AD_PLACEHOLDER.ordinal());
                    }
                }

                binding.loginBannerTitle.setTypeface(null, Typeface.BOLD);
                binding.loginBannerButton.setTypeface(null, Typeface.BOLD);
                binding.loginBannerButton.setOnClickListener(new MainPageClickListener(11, this));

                if (ConfigManager.getConfig().getPromoteEMSBannerContent() != null) {
                    // The EMS banner has no non-square branch, and its margins are cleared on the
                    // banner itself rather than on a content view.
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getPromoteEMSBannerContent().getType())) {
                        binding.emsBanner.setBackgroundColor(bgColor);
                        if (lanmevia.mb32.utils.AnalyticsUtils.isDarkColor(bgColor)) {
                            binding.emsBannerTitle.setTextColor(whiteColor);
                            binding.emsBannerMessage.setTextColor(whiteColor);
                            binding.emsBannerButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                            binding.emsBannerButton.getBackground().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.emsBanner.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        }
                    }
                }

                binding.emsBannerTitle.setTypeface(null, Typeface.BOLD);
                binding.emsBannerButton.setTypeface(null, Typeface.BOLD);
                binding.emsBannerButton.setOnClickListener(new MainPageClickListener(12, this));

                AuthManager.addListener(new AuthListener(this, 0));

                postStartupTask();

                // The request is repeated on every full setup while notifications remain disabled.
                if (!NotificationPermission.isEnabled(this)) {
                    NotificationPermission.request(this);
                }
                TaskRunner.execute(new BackgroundTask(7, this));

                NoticeCompanion companion = NoticeManager.companion;
                // The pending flag's value is unboxed here, so it must be set before this point.
                // The notice card shows only when an account exists.
                if ((Boolean) NoticeManager.getPendingFlag().getValue() && (lanmevia.mb32.utils.AnalyticsUtils.hasAccount(this) || AccountUtils.hasSyncedAccount(this))) {
                    NoticeManager.markShown();
                    adShown = false;
                    cardView.setVisibility(View.VISIBLE);
                }
                SyncEventDispatcher.instance.addListener(new SyncListener(this, this, 6));



                // This return skips the redirect below. The redirect runs only when the splash
                // flag was false or the "isLogIn" key was missing.
                return;
            }
        }

        // Fallback path. All launch extras are forwarded, CLEAR_TOP reuses an existing instance of
        // the target if one is on the stack, and this activity finishes without initializing its
        // views or helpers.
        Intent i = new Intent(this, MixerBox.class);
        if (launchExtras != null) {
            i.putExtras(launchExtras);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainPage.startActivitySafely(this, i);
        finish();
    }


}
