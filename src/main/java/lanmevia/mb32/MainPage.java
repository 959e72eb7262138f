package lanmevia.mb32;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.acrcloud.rec.sdk.ACRCloudConfig;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.CallbackManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.synelix.mbid.loginsdk.data.model.AccountUserData;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import app.clubroom.vlive.ClubroomSDK;
import mb32u.music.player.free.download.R;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import okhttp3.FormBody;
import lanmevia.mb32.account.EmailLoginActivity;
import lanmevia.mb32.account.MBEmailVerifyActivity;
import lanmevia.mb32.classes.MyFocusableWebView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.info.PopupDialogManager.PopupDialogRequest;
import lanmevia.mb32.info.PopupDialogManager;
import lanmevia.mb32.model.BannerContent;
import lanmevia.mb32.model.BannerType;
import lanmevia.mb32.model.EmailAuthorizationModel;
import lanmevia.mb32.model.WebTabInfo;
import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;
import lanmevia.mb32.onboarding.OnBoardingActivity;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.AnalyticsUtils;
import lanmevia.mb32.worker.SysInfoWorker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtils;
import unnamed.AchievementManager;
import unnamed.AcpsAdManager;
import unnamed.AcpsLauncher;
import unnamed.AcpsRunnable;
import unnamed.AcrCallback;
import unnamed.ActionEvent;
import unnamed.ActionSource;
import unnamed.ActionTask;
import unnamed.AdAwareFragment;
import unnamed.AdEventListener;
import unnamed.AdFragment;
import unnamed.AdHelper;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdRequester;
import unnamed.AdResponseListener;
import unnamed.AdSlotListener;
import unnamed.AdViewHolder;
import unnamed.AdapterUpdateTask;
import unnamed.AddItemEvent;
import unnamed.AddSongRecommendFragment;
import unnamed.AddSongsDialog;
import unnamed.AliasType;
import unnamed.Analytics;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient;
import unnamed.AppComponentCallbacks;
import unnamed.AppEvent;
import unnamed.AppHelper;
import unnamed.AppUtils;
import unnamed.ArtistInfo;
import unnamed.AudioFocusHelper;
import unnamed.AuthErrorHandler;
import unnamed.AuthListener;
import unnamed.AuthManager;
import unnamed.AuthSuccessHandler;
import unnamed.AvatarLoadTask;
import unnamed.BackPressHandlingFragment;
import unnamed.BackgroundTask;
import unnamed.BannerAd;
import unnamed.BannerAdManager;
import unnamed.BannerCardItem;
import unnamed.BottomTab;
import unnamed.BrowsingPage;
import unnamed.BundleUtils;
import unnamed.ButtonState;
import unnamed.CarouselCard;
import unnamed.CastController;
import unnamed.ClearCacheEvent;
import unnamed.CoinManager;
import unnamed.CollectionFragment;
import unnamed.CommentsFragment;
import unnamed.ConfigManager;
import unnamed.ConsumeTouchListener;
import unnamed.ContentHolder;
import unnamed.ContinuePlayCard;
import unnamed.ContinuePlayData;
import unnamed.CoverAdHolder;
import unnamed.CrashReporter;
import unnamed.DataImporter;
import unnamed.DataRequest;
import unnamed.DatabaseAction;
import unnamed.DatabaseHelper;
import unnamed.DefaultPlaylistCallback;
import unnamed.DelayedTask;
import unnamed.DeviceUtils;
import unnamed.DialogActionListener;
import unnamed.DialogBuilder;
import unnamed.DialogButtonListener;
import unnamed.DialogClickListener;
import unnamed.DialogDismissListener;
import unnamed.DialogHelper;
import unnamed.DialogListener;
import unnamed.DialogManager;
import unnamed.DialogUtils;
import unnamed.DiscoverBinding;
import unnamed.DiscoverFragment;
import unnamed.DiscoverItem;
import unnamed.DismissListener;
import unnamed.DjPageFragment;
import unnamed.DontAskAgainListener;
import unnamed.DownloadController;
import unnamed.DropDownAnimationListener;
import unnamed.DurationTracker;
import unnamed.EditInfoFragment;
import unnamed.EmailLoginCallback;
import unnamed.EmptyItem;
import unnamed.EpisodeFragment;
import unnamed.EpisodeLayoutManager;
import unnamed.ErrorHandlers;
import unnamed.EventHelper;
import unnamed.EventLogger;
import unnamed.FaqFragment;
import unnamed.FeedController;
import unnamed.FeedView;
import unnamed.FindMissingSongsFragment;
import unnamed.FloatingPlayerFragment;
import unnamed.FloatingPlayerState;
import unnamed.FolderBrowser;
import unnamed.FolderListAdapter;
import unnamed.FollowEntry;
import unnamed.FollowPodcastCallback;
import unnamed.ForYouMode;
import unnamed.FragmentTriggerEvent;
import unnamed.GlobalLayoutListener;
import unnamed.GoToPlaylistClickListener;
import unnamed.GsonProvider;
import unnamed.GuidanceType;
import unnamed.HistoryFragment;
import unnamed.HistoryLoadedCallback;
import unnamed.HomeController;
import unnamed.HomeFragment;
import unnamed.IaaLoader;
import unnamed.IdMatcher;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.ImagesSelectedEvent;
import unnamed.ImportDialogListener;
import unnamed.ImportDismissListener;
import unnamed.ImportFragment;
import unnamed.InAppAdWebViewClient;
import unnamed.IndexedRunnable;
import unnamed.InnerPageId;
import unnamed.InterstitialConfig;
import unnamed.InterstitialSlot;
import unnamed.ItemConsumer;
import unnamed.JumpOutDialogHandler;
import unnamed.LargeNativeAdItem;
import unnamed.LaunchHintType;
import unnamed.LayoutEvent;
import unnamed.LayoutListener;
import unnamed.LeaderboardFragment;
import unnamed.LeaderboardPage;
import unnamed.LibraryData;
import unnamed.LibraryFragment;
import unnamed.LibraryItem;
import unnamed.LibraryObserver;
import unnamed.LibraryState;
import unnamed.LifecycleUtils;
import unnamed.LikedArtistFragment;
import unnamed.LikedEpisodesFilter;
import unnamed.LinkHandler;
import unnamed.ListController;
import unnamed.ListEntry;
import unnamed.ListItem;
import unnamed.ListeningEntry;
import unnamed.ListeningRecord;
import unnamed.LoadCallback;
import unnamed.LoadingDialog;
import unnamed.LoadingEvent;
import unnamed.LocalMusicScanner;
import unnamed.LocalPlaylistCallback;
import unnamed.LocalPlaylistLoader;
import unnamed.LocalPlaylistStore;
import unnamed.LocaleWrapper;
import unnamed.LoginBannerType;
import unnamed.LoginCallback;
import unnamed.LoginController;
import unnamed.LoginDialogFragment;
import unnamed.LoginFragment;
import unnamed.LoginHelper;
import unnamed.LoginLogger;
import unnamed.LoginRunnable;
import unnamed.LoginType;
import unnamed.LogoutClickListener;
import unnamed.LocalPushScheduler;
import unnamed.LyricsController;
import unnamed.MailBoxFragment;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageClickListener;
import unnamed.MainPageDelayedTask;
import unnamed.MainPageDialogListener;
import unnamed.MainPageHandler;
import unnamed.MainPageListener;
import unnamed.MainPageReceiver;
import unnamed.MainPageRunnable;
import unnamed.MainPageTask;
import unnamed.MainTab;
import unnamed.MbIdHomeFragment;
import unnamed.MbPodcastInfoFragment;
import unnamed.MediaSessionHolder;
import unnamed.MenuController;
import unnamed.MenuId;
import unnamed.MessageCallback;
import unnamed.MessageCenter;
import unnamed.MessageRunnable;
import unnamed.MiniPlayerController;
import unnamed.MoreOptionsFragment;
import unnamed.Mp3Fragment;
import unnamed.Mp3PageType;
import unnamed.MusicPlayer;
import unnamed.MusicSource;
import unnamed.NativeAdFragment;
import unnamed.NativeAdHolder;
import unnamed.NavigationController;
import unnamed.NetworkMonitor;
import unnamed.NewTabFragment;
import unnamed.NextUpFragment;
import unnamed.NoticeManager;
import unnamed.NotificationEvent;
import unnamed.NotificationHelper;
import unnamed.NotificationPermission;
import unnamed.OnBoardingSource;
import unnamed.OpenMusicTask;
import unnamed.OptionsMenu;
import unnamed.OverlayCallback;
import unnamed.OverlayDialogs;
import unnamed.OverlayManager;
import unnamed.OverlayOnboardingHelper;
import unnamed.PageController;
import unnamed.PageFragment;
import unnamed.PageManager;
import unnamed.PageRunnable;
import unnamed.PairRunnable;
import unnamed.PermissionState;
import unnamed.PermissionUtils;
import unnamed.PersonalizedFragment;
import unnamed.PlayItemEvent;
import unnamed.PlayPlaylistEvent;
import unnamed.PlayTrigger;
import unnamed.PlaybackCoordinator;
import unnamed.PlaybackLogger;
import unnamed.PlayerBinder;
import unnamed.PlayerClient;
import unnamed.PlayerConnection;
import unnamed.PlayerEvent;
import unnamed.PlayerFragment;
import unnamed.PlayerLyricsFragment;
import unnamed.PlayerNotification;
import unnamed.PlayerPagerPage;
import unnamed.PlayerServiceConnection;
import unnamed.PlayerStateManager;
import unnamed.PlayerUtils;
import unnamed.PlayerViewController;
import unnamed.PlaylistAdLoader;
import unnamed.PlaylistController;
import unnamed.PlaylistLoadCallback;
import unnamed.PlaylistLoader;
import unnamed.PlaylistManager;
import unnamed.PlaylistOpenCallback;
import unnamed.PlaylistPayload;
import unnamed.PlaylistPlayEvent;
import unnamed.PlaylistReorderCallback;
import unnamed.PlaylistResponseCallback;
import unnamed.PlaylistResponseHandler;
import unnamed.PlaylistSource;
import unnamed.PlaylistSyncCallback;
import unnamed.PlaylistUpdatedEvent;
import unnamed.PlaylistsAdapter;
import unnamed.PlaylistsFragment;
import unnamed.PodcastController;
import unnamed.PodcastEntry;
import unnamed.PodcastEpisode;
import unnamed.PodcastFeedFragment;
import unnamed.PodcastGenreFragment;
import unnamed.PodcastInfoFragment;
import unnamed.PodcastLoader;
import unnamed.PodcastSourceType;
import unnamed.PodcastUpdateCallback;
import unnamed.PopInfoAction;
import unnamed.PopInfoClickListener;
import unnamed.PopInfoDismissTask;
import unnamed.PopInfoEvent;
import unnamed.PostEditorFragment;
import unnamed.PreferencesFragment;
import unnamed.PrefsHelper;
import unnamed.ProfileSyncTask;
import unnamed.ProgressThread;
import unnamed.QueueFragment;
import unnamed.QueueManager;
import unnamed.RadioFragment;
import unnamed.RadioPlaylistCallback;
import unnamed.RadioStationFragment;
import unnamed.RecognitionFragment;
import unnamed.RefUtils;
import unnamed.ReferralFragment;
import unnamed.ReferralSource;
import unnamed.RefreshableFragment;
import unnamed.RelatedAccountsFragment;
import unnamed.ReorderAdapter;
import unnamed.ReorderCallback;
import unnamed.ReorderEvent;
import unnamed.ReorderFragment;
import unnamed.ReorderLocalPlaylistTask;
import unnamed.ReorderTask;
import unnamed.RepeatingTask;
import unnamed.RestoreDoneTask;
import unnamed.ResultConsumer;
import unnamed.ReviewHelper;
import unnamed.RoomState;
import unnamed.ScrollHost;
import unnamed.ScrollListener;
import unnamed.SearchController;
import unnamed.SearchDropDownAdapter;
import unnamed.SearchEngine;
import unnamed.SearchExpandListener;
import unnamed.SearchHelper;
import unnamed.SearchHost;
import unnamed.SearchItemClickListener;
import unnamed.SearchRecommendation;
import unnamed.SectionHeaderItem;
import unnamed.SessionManager;
import unnamed.SessionTracker;
import unnamed.SetNewsletterFragment;
import unnamed.SettingsFragment;
import unnamed.SettingsObserver;
import unnamed.SettingsViewModel;
import unnamed.SimpleCallback;
import unnamed.SimpleVectorFragment;
import unnamed.SleepTimer;
import unnamed.SmallNativeAdItem;
import unnamed.SocialFeedFragment;
import unnamed.SongActionListener;
import unnamed.SongListEvent;
import unnamed.SongLoadRequest;
import unnamed.SongMenuDialog;
import unnamed.SongOrderChangedEvent;
import unnamed.SongPlayAction;
import unnamed.StartupCallback;
import unnamed.StartupHelper;
import unnamed.StartupTask;
import unnamed.StatusHelper;
import unnamed.StatusManager;
import unnamed.SubmitPlaylistHandler;
import unnamed.SubscribeCallback;
import unnamed.SubscriptionFragment;
import unnamed.SyncEventDispatcher;
import unnamed.SyncListener;
import unnamed.SyncManager;
import unnamed.TabBarBinding;
import unnamed.TabItem;
import unnamed.TabTracker;
import unnamed.TaskPool;
import unnamed.TaskRunner;
import unnamed.ThemeFragment;
import unnamed.ThemeStore;
import unnamed.ThemeUtils;
import unnamed.ThemedFragment;
import unnamed.ThirdPartyLauncher;
import unnamed.TokenLoginCallback;
import unnamed.TokenLoginRequest;
import unnamed.TripleRunnable;
import unnamed.UiRunnable;
import unnamed.UiTask;
import unnamed.UiUtils;
import unnamed.UpdateHashCallback;
import unnamed.UpgradeCheck;
import unnamed.UpgradeClickListener;
import unnamed.UrlDialogListener;
import unnamed.UserAccountManager;
import unnamed.UserProfileStore;
import unnamed.UserSession;
import unnamed.UserStatus;
import unnamed.VectorFragment;
import unnamed.VectorSearchFragment;
import unnamed.VectorType;
import unnamed.VerifyLoginType;
import unnamed.VideoController;
import unnamed.VideoFragment;
import unnamed.VideoPlayer;
import unnamed.ViewUtils;
import unnamed.WebButtonBinding;
import unnamed.WebFragment;
import unnamed.WebTabClickListener;
import unnamed.WidgetAction;
import unnamed.WindowPlayType;
import unnamed.WindowPlayerState;

/**
 * Main activity hosting the tabbed content pages, search drop-down, player binding, ads and
 * dialogs. It also receives search, message, login and ad callbacks.
 */
public class MainPage extends AppCompatActivity
    implements SearchHost, MessageCallback, LoginCallback, AdEventListener {

    public static final int DEFAULT_VALUE;
    public PageFragment chartsPage;
    public OptionsMenu artistOptionsMenu;
    public PageFragment libraryPage;
    public PageFragment searchPage;
    public FragmentManager fragmentManager;
    public PageFragment podcastPage;
    public MainFragmentType currentFragmentType;
    public DownloadController downloadController;
    public Stack backStack;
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
    public AcrCallback recognitionListener;
    public Toolbar toolbar;
    public PopInfoView popInfoView;
    public SearchDropDownView searchDropDown;
    public CardView searchCard;
    public SongItem pendingSong;
    public LinearLayout searchBarLayout;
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
    public LinearLayout contentLayout;
    public MainPageBinding binding;
    public FrameLayout fragmentContainer;
    public RelativeLayout loadingLayout;
    public Animation dropDownShowAnimation;
    public RelativeLayout emptyLayout;
    public FirebaseAnalytics analytics;
    public Animation dropDownHideAnimation;
    public RelativeLayout webTabLayout;
    public SessionTracker sessionTracker;
    public SearchDropDownAdapter searchDropDownAdapter;
    public LinearLayout bottomBar;
    public ArrayList pendingActions;
    public SleepTimer sleepTimer;
    public PlaylistItem currentPlaylist;
    public RelativeLayout bannerLayout;
    public FeedController feedController;
    public ArrayList queueSongs;
    public FrameLayout videoContainer;
    public LeaderboardFragment chartsController;
    public RelativeLayout castLayout;
    public LinearLayout lyricsLayout;
    public SettingsFragment activeFragment;
    public LoginController loginController;
    public RelativeLayout tvTab;
    public CastController castController;
    public ApiClient apiClient;
    public HashMap playlistCache;
    public LibraryData appState;
    public PageFragment homePage;
    public OptionsMenu playlistOptionsMenu;
    public PodcastController podcastController;
    /**
     * Field initializers run before the constructor body, so this handler already holds the
     * activity by the time the constructor starts.
     */
    public final MainPageHandler uiHandler = new MainPageHandler(0, this);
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
    public DatabaseHelper dbHelper;
    public final Stack browsingPageStack;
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
    public final CompositeDisposable disposables;
    public boolean isDestroyed;
    public final AppComponentCallbacks componentCallbacks;
    public final PlayerServiceConnection serviceConnection;
    public final AdSlotListener adSlotListener;
    public String lastEventName;
    // Read by SettingsFragment (queryText) and by the native banner adapter (the other three).
    public String queryText;
    public boolean nativeBannerEnabled = true;
    public View nativeBannerView;
    public PageFragment discoverTabModel;
    public PageFragment contentFragmentHolder;
    public FeedView feedView;
    public DiscoverFragment bottomBarHelper;
    public boolean showBannerWithPlayer;
    public LinearLayout firstTabLayout;
    public AdViewHolder adViewHolder;
    public RelativeLayout discoverTab;
    public AdHolder adHolder;
    public ArrayList libraryItems;
    public StatusManager[][] arrayOfArrays;
    public NextUpFragment nextUpFragment;
    public RelativeLayout extraTabLayout;
    public RelativeLayout musicShowTab;
    public RelativeLayout sponsorTab;
    public SessionManager sessionManager;
    public DialogManager dialogManager;
    public AdHelper adHelper;
    public RelativeLayout touchOverlay;
    public SettingsViewModel eventViewModel;
    public LeaderboardFragment chartController;
    public HashMap fragmentMap;
    public AnalyticsHelper analyticsHelper;
    public int counter;
    public String currentTabName;
    public boolean createRoomEnabled;
    public int currentScrollY;
    public ArrayList adItems;
    public boolean isDiscoverInitialized;
    public boolean hasOpenFragment;
    public boolean hasLaunched;
    public boolean isLoginFlowRunning;
    public boolean toolbarVisible;
    public int dialogCounter;
    public boolean hasInterstitial;
    public boolean adsEnabled;
    public boolean isBackPressed;
    public boolean hasPendingTab;
    public TabTracker sponsorTabTracker;
    public boolean forceAdShow;
    public boolean isLoaded;
    public boolean isSyncingFromLite;
    public boolean isOnboardingTab;
    public boolean hideChampionItem;
    public boolean homeAdInitialized;
    public PageController pageController;
    public Scheduler taskScheduler;
    public boolean hasPendingAction;
    public JSONArray cachedJsonArray;
    public LibraryFragment libraryFragment;
    public NewTabFragment ntFragment;
    public int pageIndex2;
    public String pendingText;
    public boolean isRefreshing;
    public boolean isLoginRequired;
    public ProgressDialog waitingDialog;
    public boolean canRestore;
    public boolean isAdBlocking;

    public MainPageReceiver authHandler;

    public DialogBuilder dialogBuilder;
    public PageFragment extraPage;
    public AlertDialog alertDialog;
    public Boolean adVisibleState;
    public ArrayList cardItems;
    public SongItem currentSong;
    public AlertDialog webDialog;
    public AlertDialog redirectDialog;
    public RelativeLayout interstitialLayout;
    public ArrayList playlistItems;
    public ArrayList followingArtists = new ArrayList();
    public ContinuePlayCard continuePlayCard;
    public ArrayList followingUsers;
    public RelativeLayout adContainer;
    public View continueCardView;
    public RelativeLayout adBannerLayout;
    public PageFragment genresPage;
    public MainPageReceiver navBarController;
    public boolean isLoading;
    public int tabIndex;
    public int backupPosition;
    public boolean isFetching;
    public boolean hideBottomBar;
    public View overlayView;
    public boolean bannerRequested;
    public long lastAdImpressionTime;
    public AlertDialog loginDialog;
    public boolean hasResumed;
    public UserAccountManager accountManager;
    public String pageId;
    public String pageTitle;
    public boolean isBound;
    public String currentPageName;
    public boolean needsRefresh;
    public SearchController searchController;
    public PlaylistItem currentPlaylist2;
    public PlaylistManager playlistManager;
    public ArrayList pendingSongs;
    public DiscoverFragment discoverFragment;
    public LinearLayout clubroomBannerLayout;
    public String pageSource;
    public boolean sponsorInFirstSlot;
    public boolean defaultPlaylistHighlighted;
    public ArrayList recommendedMusicList;
    public boolean pendingNotification;
    public boolean hasStarted;
    public Animation fadeAnimation;
    public MainPageReceiver sysInfoReceiver;
    public int pageNumberForLog;
    public boolean isInForeground;
    public int bannerHeight;
    public int bottomPadding;
    public boolean isReviewedDirectly;
    public boolean podcastHintPending;
    public String currentMusicId;
    @Nullable
    public SubscriptionFragment subscriptionFragment;
    public PlaylistsFragment playlistsFragment;
    public RadioFragment radioFragment;
    public ImportFragment importFragment;
    public PlayerViewController playerController;
    @Nullable
    public View rootView;
    public boolean isInitialized;
    public boolean isSearchOpen;
    public int currentPosition;
    public boolean hasPendingNavigation;
    @Nullable
    public ProgressDialog updateProgressDialog;
    @Nullable
    public PlaylistItem selectedPlaylistItem;
    public boolean pendingLoginCheck;
    @Nullable
    public PlaylistItem pendingPlaylistItem;
    public Bundle savedState;
    public int selectedTab;
    public boolean isActivityVisible;
    public boolean isReturningFromBackground;
    public ListController primaryListController;
    public WebFragment webFragment;
    public EpisodeFragment episodeFragment;
    public JSONArray jsonItems;
    public ArrayList savedItems;
    public PageManager pageManager;
    public FrameLayout episodeContainer;
    public NavigationController navigationController;
    public PlaylistController playlistController;
    public HashMap cacheMap;
    public ListController secondaryListController;
    public MenuController menuController;
    public QueueManager queueManager;
    public ArrayList tabItems;
    public MenuController secondaryMenuController;
    public boolean pausedOnHide;
    public ArrayList scrollListeners;
    public RelativeLayout libraryTab;
    public ArrayList pendingFragments;
    public NativeAdHolder nativeAdHolder;
    public String userId;
    public boolean showLibraryTab;
    public int followingCount;
    public String bannerType = "";
    public int screenHeight;
    public int toolbarHeight;
    public boolean isAdShown;
    public AlertDialog youtubeImportDialog;
    public String currentPlaylistId;
    public MainPageReceiver mediaReceiver;
    public ContentHolder contentHolder;
    public PodcastGenreFragment podcastGenreFragment;
    public JSONObject podcastCategoryTable;
    public ACRCloudConfig acrConfig;
    public BottomTab bottomTab;
    public ArrayList loadedItems;
    public JSONArray jsonData;
    public AlertDialog secondaryDialog;
    public ArrayList cachedEntries;
    public RelativeLayout footerLayout;
    public ArrayList extraItems;
    public AdViewHolder[][] adViewHolderGrid;
    public RelativeLayout podcastTab;
    public AdViewHolder[] adViewHolders;
    public RelativeLayout containerLayout;
    public JSONArray jsonExtras;
    public ArrayList queuedItems;
    public ArrayList recentItems;
    public FrameLayout frameContainer;
    public RecognitionFragment recognitionFragment;
    public HashMap valueMap;
    public ContentHolder secondaryContentHolder;
    public boolean musicOnlyMode;
    public boolean isSpecialFragment;
    public int impressionCount;
    public boolean isSyncing;
    public boolean isRecognitionRunning;
    public boolean pendingRefresh;
    public boolean pendingRedirect;
    public SocialFeedFragment socialFeedFragment;
    public HomeController homeController;
    public UserSession userSession;
    public JSONArray playlistJson;
    public ArrayList historyItems;
    public LoginLogger[] loginLoggers;
    public ArrayList downloadItems;
    public Bundle savedBundle;
    public JSONArray sectionJson;
    public View contentView;
    public NotificationHelper notificationHelper;
    public SearchHelper searchHelper;
    public PlayerViewController playerViewController;
    public boolean initialized;
    public boolean resumed;
    public boolean firstLaunch;
    public boolean tutorialShown;
    public boolean manualBackPress;
    public boolean playerExpanded;
    public boolean sharedLinkOpened;
    public LinkHandler linkHandler;
    public String pendingSongId;
    public String pendingPlaylistId;
    public String pendingPostTag;
    public View homeContentView;
    public JSONArray followingUsersArray;
    public ArrayList adminChannelIds;
    public SessionManager playerAdFragment;
    public ArrayList pendingTabs;
    public PageFragment currentPage;
    public String userName;
    public String profileImageUrl;
    public boolean canCreateRoom;
    public boolean isDefaultName;
    public String referralCode;
    public int referralCount;
    public int referralBonus;
    /**
     * Cleared once the default playlist is played.
     */
    public boolean defaultPlaylistPending;
    public boolean prepareWindowPlay;
    // Tracks queued until the player connection is ready
    public ArrayList pendingTracks;
    public boolean isSearchMode;
    public boolean isSearchOnboarding;
    public PageFragment musicAndShowFragment;
    public ProgressDialog progressDialog2;
    public JSONArray itemsArray;
    public ArrayList pendingItems;
    public JSONArray followingArtistDetail;
    public HashMap assetCache;
    public boolean isResumed;
    public int followerCount;
    public boolean isStarted;
    public WeakReference activityRef;
    public boolean isSearchShown;
    public boolean emsShiftEventCountSetting;
    public CardView cardView;
    public ArrayList pendingTypes;
    public CoverAdHolder playerCoverAdHolder;
    public ArrayList songItems;
    public RelativeLayout nativeAdLayout;
    public RelativeLayout newsFeedTab;
    public RelativeLayout socialFeedTab;
    public QueueFragment dialogQueue;
    public MoreOptionsFragment moreOptionsDialog;
    public PlayerFragment playerFragment;
    public NativeAdFragment nativeAdHelper;
    public String searchNext;
    public String lastSearchQuery;
    public int screenWidth;
    public boolean isFirstLaunch;
    public boolean isShowingHint;
    public int bottomOffset;
    public int adRetryCount;
    public boolean shouldCollapse;
    public AlertDialog dialog;
    public ArrayList userPlaylists;
    public boolean adShown;

    private static final Set<String> PREFERENCE_BACKUP_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.Number",
            "java.lang.String"
    ));
    public StatusHelper statusHelper;
    public PlayerViewController playerPresenter;
    public MessageCenter messageCenter;
    public LoginHelper loginHelper;
    public JSONObject remoteConfig;
    public Handler handler;
    public ArrayList likedSongs;
    public JSONArray featuredSections;
    public JSONArray trendingSections;
    public RelativeLayout homeTab;
    public LinearLayout tabBar;
    public int selectedFragmentPage;
    public boolean emsEnabled;
    public int pageIndex;
    public boolean isActive;
    public boolean hasUnplayedPlaylist;
    public boolean shouldSyncPlaylistsOnTabSelect;
    public boolean isActive2;
    public boolean pendingWidgetPlay;
    public long elapsedSinceLaunch;
    public AlertDialog currentDialog;
    public String currentFragmentTag;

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
        // uiHandler.
        messenger = new Messenger(messageHandler);
        pendingParams = new JSONObject();
        dbHelper = null;
        browsingPageStack = new Stack<>();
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
        disposables = new CompositeDisposable();
        isDestroyed = false;
        componentCallbacks = new AppComponentCallbacks(this);
        serviceConnection = new PlayerServiceConnection(this);
        adSlotListener = new AdSlotListener(this);
        lastEventName = "";
    }

    /**
     * Posted sticky with force set, so the bus keeps it for subscribers that register after the
     * post.
     */
    public static void showNotLoginBanner() {
        AppEvent event = new AppEvent(35);
        event.shouldShow = true;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Same sticky, forced delivery as showNotLoginBanner, with a different command code.
     */
    public static void showMbIdBanner() {
        AppEvent event = new AppEvent(30);
        event.shouldShow = true;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Registers five channels. Any they share only the setup order; the NotificationChannel API
     * needs Android 8.0 or later.
     */
    public static void createNotificationChannels(NotificationManager manager) {
        NotificationChannel channel = new NotificationChannel("playback", "Playback", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(null, null);
        // Each channel is fully configured before createNotificationChannel. On the platform,
        // importance, sound and vibration are fixed once a channel id exists, so later changes to
        // these calls do not reach existing installs.
        manager.createNotificationChannel(channel);
        NotificationChannel downloadChannel = new NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW);
        downloadChannel.setShowBadge(false);
        downloadChannel.enableVibration(true);
        downloadChannel.setSound(null, null);
        manager.createNotificationChannel(downloadChannel);
        NotificationChannel pushChannel = new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT);
        pushChannel.setShowBadge(false);
        pushChannel.enableVibration(true);
        pushChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        manager.createNotificationChannel(pushChannel);
        NotificationChannel recognitionChannel = new NotificationChannel("recognition", "Recognition", NotificationManager.IMPORTANCE_LOW);
        recognitionChannel.setShowBadge(false);
        recognitionChannel.setSound(null, null);
        manager.createNotificationChannel(recognitionChannel);
        NotificationChannel reminderChannel = new NotificationChannel("reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT);
        reminderChannel.setShowBadge(false);
        reminderChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        manager.createNotificationChannel(reminderChannel);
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
    public static void postEvent31(int value) {
        AppEvent event = new AppEvent(31);
        event.value = value;
        EventBus.getDefault().post(event);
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
                AnalyticsUtils.logEvent(this, "checkACPSIaa", null);
                String groupId = PrefsHelper.getString(this, "localgroupid", "");
                JSONObject params = AnalyticsUtils.getUserProperties(this);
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
                            AnalyticsUtils.logEvent(this, "PopFullPage", eventParams);
                            String adId = lastAd.getString("id");
                            MyFocusableWebView webView = new MyFocusableWebView(this);
                            webView.getSettings().setJavaScriptEnabled(true);
                            // The ad page is always fetched from the network.
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webView.getSettings().setDomStorageEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient());
                            webView.setWebViewClient(new InAppAdWebViewClient(adId, this, openTimeCount));
                            int headerHeight = AnalyticsUtils.dpToPx(this, 40);
                            RelativeLayout layout = new RelativeLayout(this);
                            layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            ViewGroup.MarginLayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            webParams.setMargins(0, headerHeight, 0, 0);
                            webView.setLayoutParams(webParams);
                            RelativeLayout header = new RelativeLayout(this);
                            header.setBackgroundColor(getResources()
                                    .getColor(R.color.blue));
                            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            header.setLayoutParams(headerParams);
                            ImageView closeView = new ImageView(this);
                            closeView.setId(R.id.iaa_iv_dialog_close);
                            ImageLoader.loadImage(this, R.drawable.ic_close_white, closeView, ImageType.IMAGE_TYPE_OTHERS.ordinal());
                            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(headerHeight, headerHeight);
                            // These margins are raw pixels, unlike the 40 dp header height.
                            closeParams.setMargins(10, 10, 10, 10);
                            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            closeView.setLayoutParams(closeParams);
                            TextView titleView = new TextView(this);
                            titleView.setText(getResources()
                                    .getString(R.string.mixerbox_announcement));
                            titleView.setTextSize(18.0F);
                            titleView.setGravity(Gravity.CENTER_VERTICAL);
                            titleView.setTextColor(Color.WHITE);
                            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
                            titleParams.setMargins(20, 0, 0, 0);
                            // Puts the title to the left of the close button. This relies on the
                            // id set on closeView above; without that id the title would span the
                            // full width under the button.
                            titleParams.addRule(RelativeLayout.LEFT_OF, R.id.iaa_iv_dialog_close);
                            titleView.setLayoutParams(titleParams);
                            header.addView(closeView);
                            header.addView(titleView);
                            // The web view is added before the header, so the header draws on top.
                            // The web view's top margin equals the header height so the header
                            // does not cover the page.
                            layout.addView(webView);
                            layout.addView(header);
                            Dialog dialog = new Dialog(this);
                            // The feature must be requested before setContentView.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(layout);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            // A transparent window background lets the full-screen layout define
                            // the whole look.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            webView.parentDialog = dialog;
                            closeView.setOnClickListener(v -> dialog.dismiss());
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
        searchDropDown = binding.searchDropDown;
        (dropDownShowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_show))
                .setAnimationListener(new DropDownAnimationListener(this, 0));
        (dropDownHideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_hide))
                .setAnimationListener(new DropDownAnimationListener(this, 1));
        SearchDropDownAdapter adapter = this.searchDropDownAdapter = new SearchDropDownAdapter(this, null);
        searchDropDown.setAdapter(adapter);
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
                Gson gson = GsonProvider.GSON;
                this.musicRecommendations = (ArrayList) gson.fromJson(PrefsHelper.getString(this, "dropdownrecommendationmusic", ""),
                        new TypeToken<ArrayList<SearchRecommendation>>() {}.getType());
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
                this.podcastRecommendations = (ArrayList) gson.fromJson(PrefsHelper.getString(this, "dropdownrecommendationpodcast", ""),
                        new TypeToken<ArrayList<SearchRecommendation>>() {}.getType());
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
            TaskRunner.execute(new MainPageTask(14, this));
        }
    }

    public final void onLogoutClicked() {
        // Does nothing unless settings is the current fragment. In that case activeFragment must
        // be non-null, since it is dereferenced without a check.
        if (currentFragmentType == MainFragmentType.FRAGMENT_SETTINGS) {
            Fragment fragment = this.activeFragment;
            FragmentActivity activity = fragment.getActivity();
            // getActivity returns null once the fragment is detached; the click is then ignored.
            if (activity != null) {
                if (AnalyticsUtils.isLoggedIn(activity)) {
                    DialogUtils.createConfirmDialog(activity,
                            fragment.getResources().getString(R.string.confirm_logout_title),
                            fragment.getResources().getString(R.string.confirm_logout),
                            fragment.getResources().getString(R.string.dialog_yes),
                            fragment.getResources().getString(R.string.dialog_no),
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
                    EventBus.getDefault().post(new FragmentTriggerEvent(102, "Setting"));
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
            AnalyticsUtils.setButtonSelected(this, label, ButtonState.NORMAL_WEB,
                    R.drawable.ic_web, icon, webTabLayout);
        } else {
            AnalyticsUtils.setButtonNormal(this, label, ButtonState.NORMAL_WEB,
                    R.drawable.ic_web, icon, webTabLayout);
        }
    }

    public final void checkNewMessage() {
        // The flag is only read here; it is not cleared, so the dialog comes back on every call
        // until something else resets it.
        if (PrefsHelper.getBoolean(this, "hasnewmessage", false)) {
            PopupDialogManager.queueDialogWithTrace(this, PopupDialogManager.DialogType.DIALOG_DAILY_PUSH, 1, null);
        }
    }

    public final void refreshUserStatus() {
        // Cleared before the refresh so the flag does not stay true from an earlier check while a
        // new one is running.
        isUserStatusChecked = false;
        UserStatus.refresh(this);
    }

    /**
     * True when the playlist with this id is among the user's subscribed playlists.
     */
    public final boolean containsTag(String playlistId) {
        if (appState.subscribedPlaylists != null) {
            for (Object item : appState.subscribedPlaylists) {
                if (((PlaylistItem) item).id.equals(playlistId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void playSong(SongItem song, ActionSource source) {
        AnalyticsUtils.playSong(this, null, song, true, null);
    }

    public final void playSongInPlaylist(PlaylistItem playlist, SongItem song) {
        AnalyticsUtils.playSong(this, playlist.id, song, true, null);
    }

    /**
     * The follow prompt carries its texts under "info", as the comments prompt does.
     */
    public final void showFollowDialog(JSONObject data) {
        showInfoDialog(data);
    }

    public final void updateSearchDropDown() {
        if (searchDropDownAdapter != null) {
            searchDropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queued in listeners; the library observers run it with the refreshed LibraryData.
     */
    public final void addPendingAction(java.util.function.Function<LibraryData, Void> action) {
        listeners.add(action);
    }

    /**
     * Offers the songs played at least twice; null when there are none or no player is bound.
     */
    public final Dialog createListeningDialog() {
        if (playerConnection == null) {
            return null;
        }
        ArrayList<SongItem> songs = playerConnection.service.playbackLogger.oftenPlayed();
        return songs.isEmpty() ? null : new AddSongsDialog(this, songs, ActionSource.ADD_SONGS_BASED_ON_LISTENING);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no fragment state from an earlier
        // instance is ever restored. Every field and fragment below is rebuilt from scratch on
        // each creation.
        super.onCreate(null);


        this.appState = new ViewModelProvider(this).get(LibraryData.class);

        this.eventViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);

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
        adminChannelIds = AnalyticsUtils.parseStringList(PrefsHelper.getString(this, "adminchannelids", ""), false);
        // Only the presence of the key matters, not its value. moveTaskToBack(true) moves the
        // whole task behind others, but onCreate keeps running, so the page still initializes
        // while hidden.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("startInBackground")) {
            moveTaskToBack(true);
        }

        // setContentView inflates the layout first. The binding is then attached to the existing
        // content view instead of inflating a second copy. Every binding field used below depends
        // on this order.
        setContentView(R.layout.layout_mainpage);
        binding = MainPageBinding.bind(
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));

        // Task descriptions are set only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name_display)));
        }
        PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "lastactivetime", this);

        toolbar = binding.toolbar;
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        fragmentContainer = binding.fragmentContainer;
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setElevation(0f);


        // The lock is the shared singleton itself. This session start therefore cannot interleave
        // with other code that synchronizes on the same instance.
        if (!ConfigManager.getConfig().getAcpsv2Enable()) {
            AdManager adManager = AdManager.getInstance(this);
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
            AdManager.getInstance(this).preload("placement_session_start");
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
                String tabTheme = PrefsHelper.getString(this, "apptabtheme", "appThemeDefault"); //default is appThemeDefault
                HashSet themes = ThemeUtils.loadedThemes;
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
                    ThemeUtils.applyTheme(this, "appThemeDefault");
                } else {
                    ThemeUtils.applyTheme(this, tabTheme);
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
                    String hash = PrefsHelper.getString(this, "sponsortabupdatehash", "");
                    ApiClient.get(ApiClient.buildUrl("getUpdateHash") + "&keys=page:sponsor", new UpdateHashCallback(this, this, hash, 0));
                }
                isLoaded = PrefsHelper.getBoolean(this, "openappautoplay", false);
                hasOpenFragment = true;

                dialogCounter = 0;
                hasLaunched = true;
                // Every full setup overwrites this value with -1.
                PrefsHelper.putLong(-1L, "laststartbackgroundtime", this);


                firstTabLayout = binding.firstTabLayout;
                homeContentView = binding.homeContent.getRoot();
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
                scrollListeners = new ArrayList<>();
                // firstTabLayout, toolbar and popInfoView must already be assigned, because their
                // current values are passed here.
                scrollListener = new ScrollListener(this, firstTabLayout, toolbar, popInfoView);
                scrollListeners.add(scrollListener);
                touchOverlay = binding.touchOverlay;
                touchOverlay.setOnTouchListener(new ConsumeTouchListener(2));
                hasInterstitial = ConfigManager.getConfig().getShouldShowThirdPartyAd();
                adsEnabled = ConfigManager.getConfig().getShouldShowBannerAndNative();
                // The three ad views and the two ad flags above must be assigned before the three
                // calls that follow.
                bannerLayout = binding.bannerLayout;
                adContainer = binding.adContainer;
                adBannerLayout = binding.adBannerLayout;
                loadBackfillAd();
                showNativeAd();
                updateAdVisibility();

                analytics = FirebaseAnalytics.getInstance(this);

                facebookCallbackManager = CallbackManager.Factory.create();

                if (((MyApplication) getApplicationContext()).isNewSession) {
                    AnalyticsUtils.logEvent(this, "StartSession", null);
                    AnalyticsUtils.logEvent(this, "StartOnCreate", null);
                } else {
                    PrefsHelper.putBoolean(this, "hasshownleavequestionnaire", true);
                }

                initSearchDropDown();
                OverlayManager.getInstance().attach(this, binding.overlayContainer.getRoot());

                NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                try {
                    // Any exception from cancel is swallowed, so a failure here never stops setup.
                    nManager.cancel(12161);
                } catch (Exception e) {

                }
                OneSignal.clearOneSignalNotifications();
                ((MyApplication) getApplicationContext()).groupId = ConfigManager.getConfig().getGroupId();



                // Results are delivered on the main-thread scheduler, and errors are ignored. The
                // subscription is kept in disposables so it can be disposed together with the
                // others; the same scheduler is reused for the later queries.
                Observable observable = getDbHelper().queryAll();
                Scheduler scheduler = AndroidSchedulers.mainThread();
                Observable onMainThread = observable.observeOn(scheduler);
                Disposable disposable = onMainThread.subscribe(new ResultConsumer(1, this),
                        ErrorHandlers.ignoreErrors);
                disposables.add(disposable);
                AnalyticsUtils.refreshUserState(this);

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                TaskRunner.execute(new DialogActionListener(12, this, cm));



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
                // These lists are created before scheduleBackgroundRefresh and the EventBus
                // registration, so they exist before either is called.
                cardItems = new ArrayList();
                new ArrayList();
                new ArrayList();
                pendingItems = new ArrayList();
                playlistItems = new ArrayList();
                new ArrayList();
                libraryItems = new ArrayList();
                scheduleBackgroundRefresh();
                EventBus.getDefault().register(this);

                this.contentLayout = binding.contentLayout;



                // Logged-in users sync account data. Logged-out users load both playlist queries
                // from the local database, each with its own result and error consumer.
                if (appState.isLoggedIn) {
                    AnalyticsUtils.syncUserData(this, false);
                } else {
                    Observable playlistQuery = getDbHelper().queryPlaylists(true).observeOn(scheduler);
                    Disposable playlistObserver = playlistQuery.subscribe(new ResultConsumer(2, this),
                            new ResultConsumer(3, this));
                    disposables.add(playlistObserver);
                    Observable otherPlaylistQuery = getDbHelper().queryPlaylists(false).observeOn(scheduler);
                    Disposable otherPlaylistObserver = otherPlaylistQuery.subscribe(new ResultConsumer(4, this),
                            new ResultConsumer(5, this));
                    disposables.add(otherPlaylistObserver);
                }
                reloadSavedEpisodes();

                TabBarBinding headerBinding = binding.tabBar;
                libraryTab = headerBinding.libraryTab;
                discoverTab = headerBinding.discoverTab;
                podcastTab = headerBinding.podcastTab;
                socialFeedTab = headerBinding.socialFeedTab;
                tvTab = headerBinding.tvTab;
                extraTabLayout = headerBinding.extraTabLayout;
                musicShowTab = headerBinding.musicShowTab;
                newsFeedTab = headerBinding.newsFeedTab;
                homeTab = headerBinding.homeTab;
                sponsorTab = headerBinding.sponsorTab;
                webTabLayout = headerBinding.webTabLayout;
                // The two tab bar layouts hide complementary sets of views. These are not the
                // final states: newsFeedTab, socialFeedTab and podcastTab are set again further
                // down whatever this branch chose.
                if (createRoomEnabled) {
                    tvTab.setVisibility(View.GONE);
                    socialFeedTab.setVisibility(View.GONE);
                    discoverTab.setVisibility(View.GONE);
                    podcastTab.setVisibility(View.GONE);
                    sponsorTab.setVisibility(View.GONE);
                    // The default is true, so the badge appears only when the stored impression
                    // flag is explicitly false.
                    if (!PrefsHelper.getBoolean(this, "musicshowtabimpression", true)) {
                        binding.tabBar.newBadge.setVisibility(View.VISIBLE);
                        binding.tabBar.newBadge.setCardBackgroundColor(ThemeUtils.accentColor);
                    }

                } else {
                    musicShowTab.setVisibility(View.GONE);
                    extraTabLayout.setVisibility(View.GONE);
                    newsFeedTab.setVisibility(View.GONE);
                    homeTab.setVisibility(View.GONE);
                }
                // This runs after the layout branch, so sponsorTab and homeTab stay hidden
                // whenever isLoginFlowRunning is false, in either layout.
                if (!isLoginFlowRunning) {
                    homeTab.setVisibility(View.GONE);
                    sponsorTab.setVisibility(View.GONE);
                }
                cardView = binding.tabBar.noticeCard;
                episodeContainer = findViewById(R.id.episodeContainer);
                cardView.setCardBackgroundColor(ThemeUtils.accentColor);



                // The helper objects are created here. Code earlier in this method cannot rely on
                // them.
                backStack = new Stack<>();
                fragmentManager = getSupportFragmentManager();

                dialogManager = new DialogManager();
                sessionManager = new SessionManager();
                discoverFragment = new DiscoverFragment();
                activeFragment = new SettingsFragment();
                genresPage = new PageFragment();
                discoverTabModel = new PageFragment();
                homePage = new PageFragment();
                musicAndShowFragment = new PageFragment();
                contentFragmentHolder = new PageFragment();
                adHelper = new AdHelper();

                socialFeedFragment = new SocialFeedFragment();
                bottomBarHelper = new DiscoverFragment();
                podcastGenreFragment = new PodcastGenreFragment();
                chartController = new LeaderboardFragment();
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

                        checkNewMessage();
                        if (ForYouMode.AT_FORYOU == ForYouMode.RESUME_FORYOU) {
                            selectInitialTab(MainTab.TAB_FOR_YOU.ordinal());
                        } else {
                            // The discover tab is the default when no last tab is stored.
                            int prevTab = PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(), this, "lasttab");
                            if (prevTab == MainTab.TAB_MORE.ordinal()) // the More tab opens as Playlists
                            {
                                prevTab = MainTab.TAB_PLAYLISTS.ordinal();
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
                boolean showBackUp = AnalyticsUtils.hasAccount(this) || AccountUtils.hasSyncedAccount(this);
                // The dialog is not cancelable, so it stays until one of its own actions closes
                // it. It appears only when an account exists and the copy flag is set.
                if (showBackUp && shouldCopyUserData) {
                    Dialog passwordDialog = SettingsFragment.createBackupDialog(this, new PageRunnable(10, this), false);
                    passwordDialog.setCancelable(false);
                    passwordDialog.show();
                }
                libraryTab.setOnClickListener(new MainPageClickListener(0, this));
                discoverTab.setOnClickListener(new MainPageClickListener(1, this));
                musicShowTab.setOnClickListener(new MainPageClickListener(2, this));
                extraTabLayout.setOnClickListener(new MainPageClickListener(3, this));
                homeTab.setOnClickListener(new MainPageClickListener(4, this));
                sponsorTab.setOnClickListener(new MainPageClickListener(5, this));
                podcastTab.setOnClickListener(new MainPageClickListener(6, this));

                WebTabInfo webTabInfo = ConfigManager.getConfig().getShowWebTab();
                if (webTabInfo.getEnable()) {
                    webTabLayout.setVisibility(View.VISIBLE);
                    headerBinding.webTabName.setText(webTabInfo.getTabName());
                    if (!TextUtils.isEmpty(webTabInfo.getTabIcon())) {
                        ImageView iconView = headerBinding.webTabIcon;
                        ImageLoader.loadImage(this, webTabInfo.getTabIcon(), iconView, ImageType.IMAGE_TYPE_ROUNDED_GRAY.ordinal(), true);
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
                    discoverTab.setVisibility(View.GONE);
                    tvTab.setVisibility(View.GONE);
                    // This runs after the start tab was chosen above.
                    openPodcastGenres();



                    trackFirstTab("podcast");

                }

                socialFeedTab.setOnClickListener(new MainPageClickListener(7, this));
                newsFeedTab.setOnClickListener(new MainPageClickListener(8, this));
                newsFeedTab.setVisibility(View.GONE);
                boolean socialFeedEnabled = ConfigManager.getConfig().getShowSocialFeedTab();
                if (socialFeedEnabled) {
                    socialFeedTab.setVisibility(View.VISIBLE);
                } else {
                    socialFeedTab.setVisibility(View.GONE);
                }

                tvTab.setOnClickListener(new MainPageClickListener(9, this));
                boolean useNewTab = UiUtils.isPageTabEnabled();
                if (useNewTab && !createRoomEnabled) {
                    podcastTab.setVisibility(View.VISIBLE);
                } else {
                    podcastTab.setVisibility(View.GONE);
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
                refreshUserStatus();
                sendWelcomeMessage();
                NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Notification channels exist only on API 26 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannels(notifyMgr);
                }
                // Logged-in users get an empty list at once. Logged-out users get liked songs from
                // the local query, which is kept in disposables.
                if (!appState.isLoggedIn) {
                    Observable likedQuery = getDbHelper().queryLikedSongs().observeOn(scheduler);
                    Disposable likedObserver = likedQuery.subscribe(new ResultConsumer(0, this), ErrorHandlers.ignoreErrors);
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
                binding.getRoot().post(new BackgroundTask(6, this));

                showContinuePlayCard();
                scheduleDeferredTask();
                Math.abs(new Random().nextInt() % 100);
                boolean stillFromSplash = MyApplication.launchedFromSplash;
                if (((MyApplication) getApplicationContext()).isNewSession) {
                    AnalyticsUtils.logEvent(this, "EndOnCreate", null);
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

                int bgColor = ThemeUtils.getBackgroundColor(this);
                int whiteColor = ContextCompat.getColor(this, R.color.white);

                if (ConfigManager.getConfig().getAuthConnectMbIdBannerContent() != null) {
                    // SQUARE banners take the theme background. On a dark background the text
                    // turns white, the button text black, and the content margins are cleared.
                    // Other types load a background drawable instead.
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getAuthConnectMbIdBannerContent().getType())) {
                        binding.connectBanner.setBackgroundColor(bgColor);
                        if (AnalyticsUtils.isDarkColor(bgColor)) {
                            binding.connectBannerTitle.setTextColor(whiteColor);
                            binding.connectBannerMessage.setTextColor(whiteColor);
                            binding.connectBannerButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                            binding.connectBannerButton.getBackground().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.connectBannerContent.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        }
                    } else {
                        ImageLoader.loadDrawable(this, R.drawable.mb_connect_banner_bg, binding.connectBanner, new int[]{12, 12, 12, 12}, getResources().getColor(R.color.transparent), ImageType.IMAGE_TYPE_AD_PLACEHOLDER.ordinal());
                    }
                }

                updateBanners();

                binding.connectBannerTitle.setTypeface(null, Typeface.BOLD);
                binding.connectBannerButton.setTypeface(null, Typeface.BOLD);
                binding.connectBannerButton.setOnClickListener(new MainPageClickListener(10, this));

                if (ConfigManager.getConfig().getLoginBannerContent() != null) {
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getLoginBannerContent().getType())) {
                        binding.loginBanner.setBackgroundColor(bgColor);
                        if (AnalyticsUtils.isDarkColor(bgColor)) {
                            binding.loginBannerTitle.setTextColor(whiteColor);
                            binding.loginBannerMessage.setTextColor(whiteColor);
                            binding.loginBannerButton.setTextColor(ContextCompat.getColor(this, R.color.black));
                            binding.loginBannerButton.getBackground().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.loginBannerContent.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        }
                    } else {
                        ImageLoader.loadDrawable(this, R.drawable.mb_login_banner_bg, binding.loginBanner, new int[]{12, 12, 12, 12}, getResources().getColor(R.color.transparent), ImageType.IMAGE_TYPE_AD_PLACEHOLDER.ordinal());
                    }
                }

                binding.loginBannerTitle.setTypeface(null, Typeface.BOLD);
                binding.loginBannerButton.setTypeface(null, Typeface.BOLD);
                binding.loginBannerButton.setOnClickListener(new MainPageClickListener(11, this));
                binding.stuckTopLoginBannerButton.setOnClickListener(new MainPageClickListener(18, this));

                if (ConfigManager.getConfig().getPromoteEMSBannerContent() != null) {
                    // The EMS banner has no non-square branch, and its margins are cleared on the
                    // banner itself rather than on a content view.
                    if (BannerType.SQUARE.getTypeStr().equals(ConfigManager.getConfig().getPromoteEMSBannerContent().getType())) {
                        binding.emsBanner.setBackgroundColor(bgColor);
                        if (AnalyticsUtils.isDarkColor(bgColor)) {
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

                // The pending flag's value is unboxed here, so it must be set before this point.
                // The notice card shows only when an account exists.
                if ((Boolean) NoticeManager.getPendingFlag().getValue() && (AnalyticsUtils.hasAccount(this) || AccountUtils.hasSyncedAccount(this))) {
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

    /**
     * Create and configure all UI elements of the menu
     *
     * @param menu The menu instance
     * @return Returns true if menu is built successfully
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // This is true for any stored value other than 2005, including the default 0 when nothing
        // has been stored yet.
        boolean isInGooglePlay = PrefsHelper.getInt(0,this,"lastlaunchversion")!=2005;

        getMenuInflater().inflate(R.menu.menu_main, menu);
        optionsMenu = menu;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Search
        View searchView = inflater.inflate(R.layout.actionbar1, null);
        searchEditText = searchView.findViewById(R.id.editText1);

        // The search hint is blanked only when content is limited and isInGooglePlay is false.
        if(ConfigManager.getConfig().getContentLimited() && !isInGooglePlay){
            searchEditText.setHint("");
        }

        searchEditText.setClearTextButtonView(searchView.findViewById(R.id.iv_close_search));
        searchEditText.clearFocus();
        searchEditText.setFocusListener();
        bindSearchViews();

        // Mailbox
        View mailboxView = inflater.inflate(R.layout.actionbar_mailbox, null);
        overlayView = mailboxView.findViewById(R.id.mailbox_badge);
        updateUnreadBadge();
        mailboxView.setOnClickListener(new MainPageClickListener(13, this));

        // Champion
        View championBtn = inflater.inflate(R.layout.actionbar_champion, null);
        championBtn.setOnClickListener(new MainPageClickListener(14, this));

        // Car mode is shown only when content is not limited and isInGooglePlay is false.
        // Otherwise the item is removed from the menu.
        if (!ConfigManager.getConfig().getContentLimited() && !isInGooglePlay) {
            // Car_Mode
            View carModeView = inflater.inflate(R.layout.actionbar_car_mode, null);
            carModeView.setOnClickListener(new MainPageClickListener(15, this));

            // The hint needs opentimecount above 1, and the default of -1 when unset never passes.
            // Posting to the view delays the hint until the view is attached.
            if (PrefsHelper.getInt(-1, this, "opentimecount") > 1 && !PrefsHelper.getBoolean(this, "hasshowcarmodehint", false))
                carModeView.post(new PairRunnable(21, this, carModeView));

            menu.findItem(R.id.menu_car_mode).setActionView(carModeView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }else {
            AppUtils.removeMenuItem(MenuId.MENU_ID_CAR_MODE.ordinal(), menu);
        }

        // Search always shows and expands into its view.
        menu.findItem(R.id.menu_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(R.id.menu_champion).setActionView(championBtn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.menu_mailbox).setActionView(mailboxView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.menu_reorder).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        AppUtils.removeMenuItem(MenuId.MENU_ID_DONE_REORDER.ordinal(), menu);
        AppUtils.removeMenuItem(MenuId.MENU_ID_CHAMPION.ordinal(), menu);

        // getItem takes a position, not an id. After the removals above, the search item must sit
        // at the position equal to MENU_ID_SEARCH's ordinal.
        menu.getItem(MenuId.MENU_ID_SEARCH.ordinal()).setOnActionExpandListener(new SearchExpandListener(this));

        // A refresh requested before the menu existed is run once now, then the flag is cleared.
        if (isRefreshing) {
            runOnUiThread(new MainPageRunnable(16, this));
            isRefreshing = false;
        }

        if(!ConfigManager.getConfig().getContentLimited()) {
            OverlayOnboardingHelper onboarding = OverlayOnboardingHelper.getInstance(this);
            MainPage mainPage = onboarding.activity;
            onboarding.callback = new OverlayCallback(onboarding, mainPage);
            // The flag defaults to true, so onboarding is shown only when it has been stored as
            // false. Showing it sets the flag back to true and posts the display 200 ms later.
            if (PrefsHelper.getBoolean(mainPage, "overlayonboarding", true)) {
                PrefsHelper.putBoolean(mainPage, "overlayonboardingfinished", true);
            } else {
                PrefsHelper.putBoolean(mainPage, "overlayonboarding", true);

                Handler delayHandler = new Handler();
                Runnable showOnboarding = new IndexedRunnable(onboarding,29);
                delayHandler.postDelayed(showOnboarding, 200L);
            }
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistUpdatedEvent event) {
        final String playlistId = event.playlistId;

        // At most one matching item receives the payload, even if several share the id. Nothing
        // happens when none match.
        playlistItems.stream().
                filter(new IdMatcher(playlistId, 0)).
                findAny().
                ifPresent(new ItemConsumer(event.payload, 2));

    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
       // The activity's intent is replaced first, so later calls to getIntent see the new one.
       setIntent(intent);
        Bundle lastBd;
        // Any exception in this block ends in the catch below. That path restarts with a cleared
        // top and no extras.
        try{
            // The previous extras are copied before launchExtras is overwritten. Without the copy,
            // the old isLogIn value would be lost.
            lastBd = new Bundle();
            if(launchExtras != null) {
                lastBd = new Bundle(launchExtras);
            }

            launchExtras = intent.getExtras();
            if (launchExtras == null) {
                launchExtras = new Bundle();
            }

            if(launchExtras != null) {
                //merge two bundle together
                 if(!launchExtras.containsKey("isLogIn") && lastBd.containsKey("isLogIn") ) {
                    launchExtras.putBoolean("isLogIn", lastBd.getBoolean("isLogIn"));
                 }
            }

            // Coming back from the login banner or settings with isLogIn true restarts the stack
            // with CLEAR_TOP and passes all extras along.
            if(launchExtras.containsKey("from") && (launchExtras.getString("from").equals("loginBanner") || launchExtras.getString("from").equals("setting") ) && launchExtras.containsKey("isLogIn") && launchExtras.getBoolean("isLogIn")) {
                Intent home = new Intent(MainPage.this, MixerBox.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.putExtras(launchExtras);
                startActivitySafely(MainPage.this, home);
                finish();

            }
            hasOpenFragment = true;

            handleLaunchIntent(false);

            handlePlayerAction();
        }catch (Exception e){
            Intent home = new Intent(MainPage.this, MixerBox.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivitySafely(MainPage.this, home);
            finish();
        }
    }

    /**
     * Handle the actions when different menus are selected
     *
     * @param item The menu item that is selected
     * @return Returns true if the action of selecting menu item is done successfully
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        Iterator it;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // With more than two fragments, going up only pops one. At exactly two, the header bar
            // is shown again after the pop. With one or none, the header is hidden and settings
            // open instead.
            if (appState.fragmentStack.size() > 2) {
                popFragment();
            } else if (appState.fragmentStack.size() > 1) {
                popFragment();
                binding.headerBar.setVisibility(View.VISIBLE);
            } else {
                binding.headerBar.setVisibility(View.GONE);
                showSettingsFragment();
            }
            return true;
        } else if (itemId == R.id.menu_search) {
            // The search placement is shown only when acpsv2 is disabled and the placement exists.
            // Search expands either way.
            if (!ConfigManager.getConfig().getAcpsv2Enable()) {
                if (AdManager.getInstance(this).isPlacementEnabled("placement_search"))
                    AdManager.getInstance(this).showPlacement("placement_search");
            }

            expandSearchView();
            return true;
        } else if (itemId == R.id.menu_mailbox) {
            AnalyticsUtils.logEvent(MainPage.this, "EnterMailboxFromActionbar", null);
            showMailBox();
            return true;
        } else if (itemId == MenuId.MENU_ID_CHAMPION.ordinal()) {
            AnalyticsUtils.logEvent(MainPage.this, "EnterChampionFromActionbar", null);
            openLeaderboard(LeaderboardPage.LEADERBOARD_PAGE_HOT);
            return true;
        } else if (itemId == R.id.menu_reorder) {
            fragment = appState.getCurrentFragment();
            if ((fragment instanceof ReorderFragment)) {
                ReorderFragment playlistFragment;
                ArrayList songItems;
                int i;
                if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER) {
                    songItems = ((ReorderFragment) fragment).songs;
                    playlistFragment = (ReorderFragment) appState.getCurrentFragment();
                    i = playlistFragment.source;

                    if (i == PlaylistSource.PLAYLIST_SOURCE_GENERAL.ordinal()) {
                        String songIds;
                        String dbIndexes;
                        // Without login, the new order is saved locally in the background and
                        // "done" is shown at once. With login, it is posted to the server.
                        if (!appState.isLoggedIn) {
                            songIds = playlistFragment.playlistId;

                            TaskRunner.execute(new TripleRunnable(26, this, songIds, songItems));

                            AnalyticsUtils.showToast(MainPage.this, getResources().getString(R.string.done), Toast.LENGTH_SHORT);

                            if (songIds.equals("PLAYLISTLIKEDMUSICID")) {
                                // likedSongs and songItems are the same list, so the reverse below
                                // also reverses likedSongs. The background task started above took
                                // its own copy of the list first.
                                likedSongs = songItems;
                                Collections.reverse(songItems);
                            }


                            popFragment();


                            refreshSongFragment();
                            openPlaylistCreation();
                        } else {
                            int j = songItems.size();


                            FormBody.Builder fb = new FormBody.Builder();
                            for (; --j >= 0; ) {
                                // The list is sent in reverse: item j goes to index size - j - 1.
                                // With 3 songs, the last song becomes music[0] and the first
                                // becomes music[2]. Each entry carries both _id and dbIndex under
                                // the same index.
                                int realIndex = songItems.size() - j - 1;
                                fb.add("music[" + realIndex + "][_id]", ((SongItem) songItems.get(j))._id);
                                fb.add("music[" + realIndex + "][dbIndex]", String.valueOf(((SongItem) songItems.get(j)).dbIndex));
                            }


                            songIds = playlistFragment.playlistId;
                            dbIndexes = ApiClient.buildUrl("mChangePlaylist") + "&action=Reorder&id=" + songIds;

                            ApiClient.post(dbIndexes, fb.build(), new ReorderCallback(this, this, 4));
                            popFragment();
                        }

                    } else if (i == PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal()) {
                        ContentResolver resolver = LocalPlaylistStore.contentResolver;
                        String playlistId = playlistFragment.playlistId;
                        TaskRunner.execute(new ReorderLocalPlaylistTask(this, playlistId, songItems, null));
                        popFragment();

                    }
                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_PLAYLIST) {
                    songItems = ((ReorderFragment) fragment).getOrderedIds();

                    // Logged in, the order goes to the server. Otherwise it is saved in the
                    // background, and "done" is shown right away.
                    if (appState.isLoggedIn) {
                        FormBody.Builder playlistOrderForm = new FormBody.Builder();
                        int k = 0;
                        while (k < songItems.size()) {


                            String text = (String) songItems.get(k);
                            // Same reversal as the song reorder: with 4 ids, the id at k = 0 is
                            // sent as playlistIds[3] and the last id as playlistIds[0].
                            playlistOrderForm.add("playlistIds[" + (songItems.size() - k - 1) + "]", text);
                            k++;

                        }
                        ApiClient.post(ApiClient.buildUrl("reorderMyPlaylists"), playlistOrderForm.build(), new PlaylistReorderCallback(this, this, songItems, 0));
                        popFragment();
                    } else {


                        TaskRunner.execute(new ReorderTask(this, songItems, 2));
                        openPlaylistCreation();
                        popFragment();
                        AnalyticsUtils.showToast(MainPage.this, getResources().getString(R.string.done), Toast.LENGTH_SHORT);
                    }


                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_SUBSCRIPTION) {
                    songItems = ((ReorderFragment) fragment).getOrderedIds();

                    if (appState.isLoggedIn) {
                        FormBody.Builder subscriptionOrderForm = new FormBody.Builder();
                        int m = 0;
                        for (; m < songItems.size(); ) {


                            String text = (String) songItems.get(m);
                            // Indexes are reversed here too, so the first id in the list is sent
                            // with the highest index.
                            subscriptionOrderForm.add("subsPlaylistIds[" + (songItems.size() - m - 1) + "]", text);
                            m++;


                        }
                        ApiClient.post(ApiClient.buildUrl("reorderMyPlaylists"), subscriptionOrderForm.build(), new ReorderCallback(this, this, 5));
                        popFragment();
                    } else {


                        TaskRunner.execute(new ReorderTask(this, songItems, 1));
                        openPlaylistCreation();
                        popFragment();
                        AnalyticsUtils.showToast(MainPage.this, getResources().getString(R.string.done), Toast.LENGTH_SHORT);
                    }






                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_LIKED_EPISODES) {

                    // Every reorder fragment on the stack copies its episodes into app state and
                    // saves them. Collection fragments on the stack are refreshed.
                    for (it = appState.fragmentStack.iterator(); it.hasNext(); ) {

                        Fragment stackedFragment = (Fragment) it.next();

                        if ((stackedFragment instanceof ReorderFragment)) {
                            ArrayList episodeItems = ((ReorderFragment) stackedFragment).episodes;
                            appState.savedEpisodes = new ArrayList<>(episodeItems);
                            dbHelper.saveLikedEpisodes(episodeItems);

                            appState.fragmentStack.stream().
                                    filter(new LikedEpisodesFilter()).
                                    findAny().
                                    ifPresent(new ItemConsumer(this, 1));

                        } else if ((stackedFragment instanceof CollectionFragment)) {
                            ((CollectionFragment) stackedFragment).refresh();
                        }


                    }
                    TaskRunner.execute(new MainPageRunnable(15, this));
                    popFragment();
                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_FOLLOWED_SHOWS) {
                    // The new show order is saved first, so the fragments on the stack read it back.
                    songItems = ((ReorderFragment) fragment).shows;
                    new ReorderTask(this, songItems, 0).run();


                    for (it = appState.fragmentStack.iterator(); it.hasNext(); ) {

                        Fragment stackedFragment = (Fragment) it.next();

                        if ((stackedFragment instanceof SimpleVectorFragment)) {


                            ((SimpleVectorFragment) stackedFragment).setShows(buildFollowedShows());
                        } else if ((stackedFragment instanceof CollectionFragment)) {
                            ((CollectionFragment) stackedFragment).refresh();
                        }


                    }
                    popFragment();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The extra actions while the activity is ready to pause
     */
    @Override
    public final void onPause() {
        // Ads are made inactive and this page stops listening to the holder while paused.
        AdManager.getInstance(this).setActive(false);
        adHolder.listeners.remove(this);

        hasOpenFragment = false;
        appState.isForeground = false;
        this.isLoginRequired = false;

        // The video is paused on leaving only when the stored background-play value is 0; the
        // default when nothing is stored is 2. This also requires a bound player whose current
        // player is the video player.
        if (PrefsHelper.getInt(2, this, "enablebackgroundplayv2") == 0 && playerConnection != null) {

            MixerBoxMusicPlayerService service = playerConnection.service;
            MusicPlayer currentPlayer = service.getCurrentPlayer();
            VideoPlayer videoPlayer = service.windowPlayerHolder;
            boolean isVideoCurrent = currentPlayer == videoPlayer;
            if (isVideoCurrent && videoPlayer != null) {
                videoPlayer.pause();
            }
        }
        // The time the app went to the background is saved on every pause, after the other pause
        // steps.
        PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "laststartbackgroundtime", this);
        super.onPause();
    }

    /**
     * The extra actions while the activity is ready to destroy
     */
    @Override
    public final void onDestroy() {


        try {
            SessionTracker.getInstance().release();
        }catch (Exception e){
            CrashReporter.getInstance().recordException(e);
        }
        AdManager admob = AdManager.getInstance(this);
        InterstitialConfig myAcpsConfig = admob.interstitialConfig;
        if (myAcpsConfig != null) {
            // Each slot's listener reference is cleared before its ad is destroyed.
            for (InterstitialSlot slot : (ArrayList<InterstitialSlot>) myAcpsConfig.slots) {
                RefUtils.setValue(slot.listenerRef, null);

                MaxInterstitialAd interstitialAd = slot.interstitialAd;
                if (interstitialAd != null)
                    interstitialAd.destroy();
            }

        }
        if (admob.bannerAdUnit != null)
            admob.bannerAdUnit.destroy();
        if (admob.adViewHolder != null)
            admob.adViewHolder.adView.destroy();
        if(admob.nativeAdUnit != null)
            admob.nativeAdUnit.destroy();
        if(admob.appOpenAdUnit != null)
            admob.appOpenAdUnit.destroy();

        if (admob.rewardedAdUnit != null)
            admob.rewardedAdUnit.destroy();

        try {
            // Listeners are cleared before dismissing. Any failure is recorded rather than thrown,
            // so teardown continues.
            AdHolder lastAdHolder = adHolder;
            if (lastAdHolder != null) {
                try {
                    ArrayList listeners = lastAdHolder.listeners;
                    if (listeners != null) {
                        listeners.clear();
                    }
                    lastAdHolder.dismiss();
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }catch (Exception e){
            CrashReporter.getInstance().recordException(e);
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        hasOpenFragment = false;

        if (((MyApplication) getApplicationContext()).isNewSession) {
            AnalyticsUtils.logEvent(MainPage.this, "EndSession", null);
        }


        // Pending tasks are cleared and the page is marked inactive before receivers and the
        // player are released.
        TaskPool.clear();
        appState.isForeground = false;

        if (componentCallbacks != null)
            unregisterComponentCallbacks(componentCallbacks);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The failure is ignored so the rest of teardown still runs.
        if (sysInfoReceiver != null) {
            try {

                unregisterReceiver(sysInfoReceiver);
            } catch (Exception ignored) {
            }
        }
        if (mediaReceiver != null) {
            try {

                unregisterReceiver(mediaReceiver);
            } catch (Exception ignored) {

            }
        }

        ACRCloudClient client = acrCloudClient;
        if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // These are reset whether or not the release above threw.
            isSyncing = false;
            acrCloudClient = null;
        }

        if (((MyApplication) getApplicationContext()).isNewSession && hasLaunched) {
            AnalyticsUtils.logEvent(MainPage.this, "onDestroy", null);

            PlayerConnection connection = playerConnection;
            if (connection != null) {
                VideoPlayer videoPlayer = connection.service.windowPlayerHolder;
                // A missing video player counts as not ready.
                boolean notReady = videoPlayer != null ? !videoPlayer.windowService.isPlayerReady() : true;
                // This is logged at most once per install, because the preference flag is set
                // right after the event.
                if (notReady && !PrefsHelper.getBoolean(this, "hassentplayernotreadylog", false))
                {

                    AnalyticsUtils.logEvent(MainPage.this, "PlayerNotReadyWhenFirstSessionEndedV3", null);
                    PrefsHelper.putBoolean(MainPage.this, "hassentplayernotreadylog", true);
                }


            }
            // The player type is reported once. If reading it fails, the event is still sent, only
            // without a type.
            if (!PrefsHelper.getBoolean(this, "hassentplayertypelog", false)) {
                JSONObject params = new JSONObject();
                int playerType;
                try {
                    playerType = PrefsHelper.getInt(0, this, "playertype");
                    params.put("type", "" + playerType);
                } catch (Exception ignored) {
                }
                AnalyticsUtils.logEvent(MainPage.this, "AndroidPlayerType", params);
                PrefsHelper.putBoolean(MainPage.this, "hassentplayertypelog", true);
            }
        }


        PlayerConnection playerConnection = this.playerConnection;
        if(playerConnection != null){
            MixerBoxMusicPlayerService playerService  = playerConnection.service;
            // The service is told the host is gone before the decision to stop it, and this
            // happens whether or not it is stopped afterwards.
            playerService.onHostDestroyed();
        }

        // The service is stopped only when the player should stop, no clients remain and the video
        // player is the current one. Each binding flag is cleared before unbinding, so a second
        // pass cannot unbind the same connection again.
        if (playerConnection != null && AppUtils.shouldStopPlayer(this))
        {
            MixerBoxMusicPlayerService service = playerConnection.service;
            if (service.clientCount == 0)
            {
                MusicPlayer currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.windowPlayerHolder;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                {

                    if (service.isPrimaryBound)
                    {
                        service.isPrimaryBound = false;
                        service.unbindService(service.primaryConnection);
                    }

                    service.stopSelf();


                }

            }
        }
        // Unbinding a connection that was never bound throws IllegalArgumentException, so this
        // only happens when onCreate's full setup has bound the service.
        if(hasLaunched) {
            unbindService(serviceConnection);
        }
            super.onDestroy();

        disposables.dispose();

    }

    /**
     * The actions when the activity enters or leaves the Picture-in-Picture mode
     *
     * @param isInPictureInPictureMode The Picture-in-Picture mode status
     * @param newConfig  configuration value
     *
     */
    @Override
    public final void onPictureInPictureModeChanged(  boolean isInPictureInPictureMode, Configuration newConfig) {  super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);


        // CREATED here means the activity has already been stopped. A mode change in that state
        // finishes the activity instead of touching the player.
        if(getLifecycle().getCurrentState() == Lifecycle.State.CREATED){
            finish();
        }else if (playerConnection != null){
            playerConnection.service.isInPictureInPicture = isInPictureInPictureMode;
            // This branch runs only when entering picture-in-picture while playing. Leaving
            // picture-in-picture, or entering while paused, goes to the surface refresh below.
            if (isInPictureInPictureMode && playerConnection.service.isPlaying()) {
                MixerBoxMusicPlayerService service = playerConnection.service;
                MusicPlayer currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.windowPlayerHolder;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                videoPlayer.setBackground(false);
            } else {
                MixerBoxMusicPlayerService service = playerConnection.service;
                MusicPlayer currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.windowPlayerHolder;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                videoPlayer.refreshSurface();
            }
        }


    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // CLUBROOM ON PERMISSION RESULT
        // An empty grantResults leaves granted true, because the loop never runs.
        if (ClubroomSDK.getInstance().canGoBack()) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false; // If any permission was denied, set flag to false
                    break;
                }
            }
            ClubroomSDK.getInstance().postRequestPermissionsResultEvent(requestCode, granted);
        }

        // Request codes 2 and 3 resend the same pending message. Returning or breaking has the
        // same effect, since nothing follows the switch.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    // requestSource must be non-null here. "post" picks images with result code
                    // 1003 and "podcastPagePost" with 1004.
                    if (PermissionState.requestSource.equals("post") ||
                            PermissionState.requestSource.equals("podcastPagePost")
                    ) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent i = new Intent(
                                    Intent.ACTION_GET_CONTENT);
                            i.setType("image/*");
                            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            startActivityForResultSafely(this,
                                    Intent.createChooser(i,
                                            "Select Picture"), PermissionState.requestSource.equals("post") ? 1003 : 1004
                            );
                        } else {
                            // shouldShowRequestPermissionRationale needs API 23. A false result
                            // after a denial means the system won't prompt again, so a dialog is
                            // shown instead.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                                    DialogListener dialogListener = new DialogListener(this, 11);
                                    Dialog d = DialogUtils.createConfirmDialog(this, "", getResources().getString(R.string.dialog_open_image_permission_content), getResources().getString(R.string.dialog_ok), getResources().getString(R.string.dialog_cancel), dialogListener, null);
                                    // A dialog isn't shown for a finishing activity, since its
                                    // window may already be going away.
                                    if (!MainPage.this.isFinishing()) {
                                        d.show();
                                    }
                                }
                            }
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventHelper.postCode(22, EventBus.getDefault());
                    }
                }
                break;
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adSlotListener.sendMessage(PermissionState.pendingMessage);
                }
                return;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adSlotListener.sendMessage(PermissionState.pendingMessage);
                }
                return;
            }
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (dialogBuilder != null) {
                        dialogBuilder.reloadData();
                        dialogBuilder.refreshView();
                    }
                }
                return;
            }
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // pendingView may be null or stale; any exception is logged and ignored.
                        PermissionState.pendingView.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return;
            }
            case 7:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TaskRunner.run(new BackgroundTask(6, this));
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (ConfigManager.getConfig().getAcpsv2Enable()) {
            TaskRunner.run(new PageRunnable(18, this));
        }
        TaskRunner.run(new BackgroundTask(7, this));
        boolean needShowNotification = PrefsHelper.getBoolean(this, "pormptnotificationguestmode", false);
        boolean isEmailLogin = PrefsHelper.getBoolean(this, "isemaillogin", false);
        // The login fragment is checked only when more than one fragment is stacked.
        if (appState.fragmentStack.size() > 1) {
            for (Object fragment : appState.fragmentStack) {
                if (fragment instanceof LoginFragment) {
                    analyticsHelper.refresh();
                    if (needShowNotification) {
                        MainPage.this.popFragment();
                        MainPage.this.popInfoView.show();
                    } else if (isEmailLogin) {
                        MainPage.this.popFragment();
                    }
                }
            }
        }

        TaskRunner.run(new PageRunnable(19, this));
        this.adHolder.listeners.add(this);

        if (playerConnection != null) {
            playerConnection.service.refreshPlayerUi();
        }

        long now = Calendar.getInstance().getTimeInMillis();
        long lastUpdateMillis = PrefsHelper.getLong(0L, "lastupdatesysinfo", this);
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd");
        String today = formatter.format(Calendar.getInstance().getTime());

        Calendar lastUpdate = Calendar.getInstance();
        lastUpdate.setTimeInMillis(lastUpdateMillis);
        String lastUpdateDay = formatter.format(lastUpdate.getTime());

        // Runs the system-info worker when the flag is set, when more than 30 minutes have passed,
        // or when the day of month differs. Example: last run at 23:50 and now 00:05 is only 15
        // minutes, but "dd" goes from 31 to 01, so it runs. With no stored time the default of 0
        // always passes the 30-minute test.
        if (isAdBlocking || now - lastUpdateMillis > TimeUnit.MINUTES.toMillis(30) || !today.equals(lastUpdateDay)) {
            // This reads isForeground before it is set true further down. onStart also sets it, so
            // after a normal start it is already true here. The flag below is cleared even when no
            // work is enqueued.
            if (appState.isForeground) {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SysInfoWorker.class).build();

                WorkManager.getInstance(getApplicationContext()).enqueue(request);
            }
            isAdBlocking = false;
        }

        if (playerConnection != null) {
            playerConnection.bind();
        }

        if (PlayerUtils.isOverlayMode(this)) {
            // The service is told the app is in front only while it is playing in overlay mode.
            boolean playing = playerConnection != null && playerConnection.service.isPlaying();
            if (playing) {
                playerConnection.service.onAppForeground();
            }
        }

        appState.isForeground = true;
        isLoginRequired = true;
        hasOpenFragment = true;
        dialogCounter = 0;

        if (popInfoView != null) {
            AnalyticsUtils.refreshAccount(this, new PageRunnable(20, this), new PageRunnable(21, this));
        }

        // The restore prompt defaults to on until the preference turns it off.
        if (canRestore && PrefsHelper.getBoolean(this, "shouldremindrestore", true)) {
            checkBackupRestore(false);
        }
        isActive = true;
        updateUnreadBadge();

        // The pending launch is consumed once and the flag cleared before handling.
        if (MyApplication.pendingStartup) {
            MyApplication.pendingStartup = false;
            PlayerUtils.handlePendingLaunch(1, this);
        }

        boolean hasPermission = PlayerUtils.hasOverlayPermission(this);
        // The overlay UI is refreshed only when the permission differs from the last recorded
        // value.
        if (MyApplication.overlayEnabled != hasPermission) {
            MyApplication.overlayEnabled = hasPermission;
            refreshOverlayPermission();
        }

        AnalyticsUtils.checkPendingNotifications(this);

        LifecycleUtils.reportForeground(this, false, 1);

        PrefsHelper.putString(this, "keynotificationforresending", "");

        // The Handler is created on the main thread here, so the runnable runs there one second
        // after resume.
        new Handler().postDelayed(new PageRunnable(22, this), 1000);
        PopupDialogManager.consumeRequests(this, isFirstResume ? PopupDialogManager.FLAG_ON_ENTER : PopupDialogManager.FLAG_ON_RESUME, false);
        isFirstResume = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Cleared before super saves state and set again in onStart and onResume. It is true only
        // between a start or resume and the next save or stop.
        this.hasOpenFragment = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Cancels the delayed message 4 that onStop posts, so it fires only if the activity stays
        // stopped for 5 minutes.
        uiHandler.removeMessages(4);

        if (playerConnection != null) {
            MixerBoxMusicPlayerService service = playerConnection.service;
            // Each start raises activityCount and onStop lowers it, clamping at 0. The window
            // player receives the same count each time.
            int questionnaireCount = ++service.activityCount;
            VideoPlayer playerHolder = service.windowPlayerHolder;
            if (playerHolder != null) {
                playerHolder.windowService.leaveQuestionnaireCount = questionnaireCount;
            }
        }

        // With no stored value, -1 + 1 stores 0, so the first start writes 0 and the second writes
        // 1. The cache below is filled only once, from the value just written.
        int openTimeCount = PrefsHelper.getInt(-1, this, "opentimecount") + 1;
        PrefsHelper.putInt(openTimeCount, this, "opentimecount");
        if (PrefsHelper.cachedOpenTimeCount == -1) {
            PrefsHelper.cachedOpenTimeCount = PrefsHelper.getInt(-1, this, "opentimecount");
        }

        appState.isForeground = true;
        hasOpenFragment = true;
        dialogCounter = 0;

        // Update Launch Time
        long now = Calendar.getInstance().getTimeInMillis();
        long lastLaunch = PrefsHelper.getLong(0L, "launchtime", this);
        // On the very first launch lastLaunch is 0, so this equals the current epoch time.
        elapsedSinceLaunch = now - lastLaunch;
        PrefsHelper.putLong(now, "launchtime", this);

        long nowDup = Calendar.getInstance().getTimeInMillis();
        JSONArray launches = PrefsHelper.getJSONArray(this, "openapprecords");
        JSONArray weekRecords = new JSONArray();
        // Keeps only the launch times from the last 7 days, then adds this one. Example: an entry
        // 8 days old is dropped and one 6 days old is kept. Entries that can't be read as longs
        // are skipped.
        for (int i = 0; i < launches.length(); i++) {
            try {
                long launchTime = launches.getLong(i);
                if (launchTime + TimeUnit.DAYS.toMillis(7) >= nowDup) {
                    weekRecords.put(launchTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        weekRecords.put(nowDup);
        PrefsHelper.putJsonArray(this, "openapprecords", weekRecords);

        if (!ConfigManager.getConfig().getAcpsv2Enable()) {
            DurationTracker.getInstance(this).startEvent("openApp");
        }
        DurationTracker.getInstance(this).endEvent("switchTab");

        PrefsHelper.putLong(-1, "laststartbackgroundtime", this);

        final long currentTime = Calendar.getInstance().getTimeInMillis();
        final long lastSentTime = PrefsHelper.getLong(0L, "kibanalastsenttime", this);
        // Defaulting to currentTime makes nowDay 0 when no first-launch time is stored.
        final long firstLaunchTime = PrefsHelper.getLong(currentTime, "firstlaunchtime", this);

        // Days are counted as 24-hour windows from the first launch, not calendar days. Example:
        // first launch at 10:00; a start at 09:00 the next day is still day 0, and one at 10:00 is
        // day 1. With no stored send time, lastSentTime is 0, the result is far negative, and the
        // first start always reports.
        int lastSentDay = (int) TimeUnit.MILLISECONDS.toDays(lastSentTime - firstLaunchTime);
        int nowDay = (int) TimeUnit.MILLISECONDS.toDays(currentTime - firstLaunchTime);

        if (nowDay != lastSentDay) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            JSONObject animationSettings = new JSONObject();
            try {
                animationSettings.put("openTimeCount", PrefsHelper.getInt(-1, this, "opentimecount"));
                animationSettings.put("playType", PrefsHelper.getInt(2, this, "enablebackgroundplayv2"));
                animationSettings.put("SDKVersion", Build.VERSION.SDK_INT);
                animationSettings.put("deviceWidth", dm.widthPixels);
                animationSettings.put("deviceHeight", dm.heightPixels);
                animationSettings.put("deviceDensity", getResources().getDisplayMetrics().density);
                animationSettings.put("themeId", PrefsHelper.getString(this, "apptabtheme", "appThemeDefault"));
                // Raw offset in hours, without daylight saving. Example: an offset of +5:30 gives
                // 5.5.
                animationSettings.put("timezone", (double) TimeZone.getDefault().getRawOffset() / (double) TimeUnit.HOURS.toMillis(1));
                try {
                    // URL-encoded, so spaces in brand or model become "+". If encoding throws,
                    // coins, subsNum and tabExp20210528 are left out of the event.
                    animationSettings.put("deviceBrand", URLEncoder.encode(Build.BRAND, "utf-8"));
                    animationSettings.put("deviceModel", URLEncoder.encode(Build.MODEL, "utf-8"));

                    animationSettings.put("coins", CoinManager.getCoins(this));

                    animationSettings.put("subsNum", appState.subscriptions.size());
                    animationSettings.put("tabExp20210528", PrefsHelper.getBoolean(this, "newtabexp20210528", false));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException(e);
            }
            AnalyticsUtils.logEvent(this, "DailyOpen", animationSettings);
            PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "kibanalastsenttime", this);

            // The rating-dialog flags reset at most once per 24-hour window, together with the
            // daily report.
            PrefsHelper.putBoolean(this, "canshowratingdialog", true);
            PrefsHelper.putInt(0, this, "canshowratingactivitycount");
        }

        if (authHandler == null) {
            authHandler = new MainPageReceiver(2, this);
        }
        // On API 26 and up, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
        // this receiver. It is registered on every start and unregistered in onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(authHandler, new IntentFilter("RECEIVE_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(authHandler, new IntentFilter("RECEIVE_MESSAGE"));
        }

        if (PrefsHelper.getBoolean(this, "shouldshowdonetransferdialog", false)) {
            DialogUtils.createMessageDialog(this, getResources().getString(R.string.data_transfer),
                    getResources().getString(R.string.transfer_success),
                    getResources().getString(R.string.dialog_ok), null).show();
            // The flag is cleared after the dialog is shown, so the message appears only once.
            PrefsHelper.putBoolean(this, "shouldshowdonetransferdialog", false);
        }

        handlePlayerAction();

        refreshUserStatus();

        // Reset Read MB notifications
        PrefsHelper.putInt(0, this, "currentbadgecount");
        try {
            ShortcutBadger.applyCountOrThrow(this, 0);
        } catch (ShortcutBadgeException e) {
            Log.isLoggable("ShortcutBadger", Log.DEBUG);
        }

        updateAdVisibility();

        // Each key is removed once handled, so a later onStart with the same Bundle doesn't repeat
        // it. The first four keys are exclusive through else-if; artist_json is checked on its
        // own.
        if (launchExtras != null) {
            if (launchExtras.containsKey("first_playlist")) {
                ArrayList<SongItem> songs = launchExtras.getParcelableArrayList("first_playlist");
                launchExtras.remove("first_playlist");

                // Each onboarding runs at most once; its preference is set before the work starts.
                if (!PrefsHelper.getBoolean(this, "hasshowmyplaylistonboarding", false)) {
                    PrefsHelper.putBoolean(this, "hasshowmyplaylistonboarding", true);

                    AnalyticsUtils.createPlaylist(this, "My Playlist", songs);
                }

            } else if (launchExtras.containsKey("use_default_playlist")) {
                launchExtras.remove("use_default_playlist");

                if (!PrefsHelper.getBoolean(this, "hasshowtopchartonboarding", false)) {
                    PrefsHelper.putBoolean(this, "hasshowtopchartonboarding", true);

                    defaultPlaylistPending = true;
                    defaultPlaylistHighlighted = true;

                    String playlistName = getResources().getString(R.string.default_playlist);
                    openFragmentFor(
                            playlistName,
                            true,
                            null,
                            BrowsingPage.BROWSING_PAGE_PLAYLISTS);
                }

            } else if (launchExtras.containsKey("discover_onboarding")) {
                launchExtras.remove("discover_onboarding");

                openRecommendPage();
                // The pager switches to page 1 only when the Discover fragment is the current one.
                if (appState.getCurrentFragment() == bottomBarHelper) {
                    DiscoverBinding bottomBar = bottomBarHelper.binding;
                    ((ViewPager) bottomBar.viewPager).setCurrentItem(1, false);
                }

                appState.pendingOnboarding = false;
                appState.pendingOnboardingTip = false;
            } else if (launchExtras.containsKey("go_to_search")) {
                launchExtras.remove("go_to_search");
                // The menu may not exist yet. In that case the flag is set so the search can be
                // opened once the menu is ready.
                if (optionsMenu == null) {
                    isRefreshing = true;
                } else {
                    runOnUiThread(new UiRunnable(13, this));
                }
            }

            if (launchExtras.containsKey("artist_json")) {
                String artistJson = launchExtras.getString("artist_json");
                launchExtras.remove("artist_json");

                try {
                    JSONObject rootObject = new JSONObject(artistJson);
                    JSONArray parsedArtists = rootObject.getJSONArray("artists");
                    // The first malformed artist stops the loop. Artists already followed stay
                    // followed. Each entry needs name, id, cover and an integer albumCount.
                    for (int i = 0; i < parsedArtists.length(); i++) {
                        JSONObject artistJsonObj = parsedArtists.getJSONObject(i);
                        String artistName = artistJsonObj.getString("name");
                        String artistId = artistJsonObj.getString("id");
                        String artistThumbUrl = artistJsonObj.getString("cover");
                        int albumCount = artistJsonObj.getInt("albumCount");

                        AnalyticsUtils.followArtist(this, new ArtistInfo(artistId, artistName, artistThumbUrl, albumCount), false, new UiRunnable(14, this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        FlurryAgent.onStartSession(this);

        AnalyticsUtils.refreshAccount(this, new PageRunnable(24, this), new PageRunnable(25, this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        hasOpenFragment = false;

        DurationTracker.getInstance(this).endEvent("openApp");

        if (playerConnection != null) {
            VideoPlayer playerHolder = playerConnection.service.windowPlayerHolder;
            boolean isShowingOnboarding = playerHolder != null && playerHolder.windowService.isOnboardingShowing();
            if (isShowingOnboarding) {
                AnalyticsUtils.logEvent(this, "OnStopDismissOnBoardingOverlay", null);

                MixerBoxMusicPlayerService service = playerConnection.service;
                MusicPlayer player = service.getCurrentPlayer();
                playerHolder = service.windowPlayerHolder;
                // The onboarding is dismissed only when the window player is the service's current
                // player.
                if (player == playerHolder && playerHolder != null) {
                    WindowMusicService windowPlayer = playerHolder.windowService;

                    if (windowPlayer.isOnboardingShowing()) {
                        windowPlayer.dismissOnboarding();
                    }
                }
            }

            if (PlayerUtils.isOverlayMode(this)) {
                boolean playing = playerConnection != null && playerConnection.service.isPlaying();
                if (playing && isPlaybackReady()) {
                    playerConnection.service.onAppBackground();
                    MixerBoxMusicPlayerService service = playerConnection.service;
                    MusicPlayer player = service.getCurrentPlayer();
                    playerHolder = service.windowPlayerHolder;
                    if (player == playerHolder && playerHolder != null) {
                        WindowMusicService windowPlayer = playerHolder.windowService;
                        if (windowPlayer.windowRoot != null) {
                            windowPlayer.hideWindow(true);
                        }
                    }
                }
            }
        }

        // The dialog's WebView loads about:blank before the dialog is cancelled, so its page is
        // replaced first.
        if (webDialog != null && webDialog.isShowing()) {
            WebView wv = webDialog.findViewById(R.id.wv_dialog);
            wv.loadUrl("about:blank");
            webDialog.cancel();
        }
        LifecycleUtils.onAppStopped();
        LocalPushScheduler.schedule(this);

        appState.isForeground = false;

        FlurryAgent.onEndSession(this);

        AnalyticsUtils.refreshAccount(this, new PageRunnable(23, this), null);

        updateAdVisibility();

        // unregisterReceiver throws if the receiver isn't registered, so the failure is recorded
        // instead of ending onStop.
        try {
            if (this.authHandler != null) {
                unregisterReceiver(this.authHandler);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }

        if (playerConnection != null) {
            MixerBoxMusicPlayerService service = playerConnection.service;
            if (!PrefsHelper.getBoolean(service, "hasshownlisteningdialog", false)) {
                ArrayList<SongItem> listeningSongs = new ArrayList<>();
                String songNames = "";
                // The entry set is copied from a clone, so changes the service makes to the live
                // map don't affect this loop.
                Set<Map.Entry> existingSet = ((HashMap) ((HashMap) service.playbackLogger.records).clone()).entrySet(); // Avoid ConcurrentModificationException
                for (Map.Entry entry : existingSet) {
                    ListeningRecord listeningTime = (ListeningRecord) entry.getValue();
                    if (listeningTime.playCount >= 2) {
                        String songName = listeningTime.song.getTitle();
                        listeningSongs.add(listeningTime.song);

                        if (listeningSongs.size() < 5) {
                            songNames += songName + '\n';
                        } else if (listeningSongs.size() == 5) {
                            songNames += "...\n";
                        }
                    }
                }

            }
        }

        if (playerConnection != null) {
            MixerBoxMusicPlayerService service = playerConnection.service;
            // The count is kept from going negative when stops outnumber starts.
            if (--service.activityCount < 0) {
                service.activityCount = 0;
            }

            VideoPlayer playerHolder = service.windowPlayerHolder;
            if (playerHolder != null) {
                int questionnaireCount = service.activityCount;
                WindowMusicService windowPlayer = playerHolder.windowService;
                windowPlayer.leaveQuestionnaireCount = questionnaireCount;

                if (PlayerUtils.isOverlayMode(windowPlayer)) {
                    windowPlayer.pendingPlay = false;
                }

                // Pauses the window player only when enablebackgroundplayv2 is 1 (default 2), when
                // the window player is current or no player is active, and when it isn't in the
                // lock state.
                if (PrefsHelper.getInt(2, service, "enablebackgroundplayv2") == 1 && service.windowPlayerHolder != null
                        && (service.getCurrentPlayer() == service.windowPlayerHolder || !service.isPlayerActive())
                        && service.windowPlayerHolder.windowService.playerState != WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                    service.windowPlayerHolder.windowService.pausePlayer();
                }
            }
        }

        uiHandler.removeMessages(4);
        // Any earlier message 4 is removed first, so only one five-minute timer is pending at a
        // time.
        uiHandler.sendEmptyMessageDelayed(4, TimeUnit.MINUTES.toMillis(5));

        LifecycleUtils.reportForeground(this, true, 3);

        EventBus.getDefault().unregister(this);

        FlurryAgent.onEndSession(this);

        // Reset to -1, as in onStart. The request counters are saved so they survive the process.
        PrefsHelper.putLong(-1, "laststartbackgroundtime", this);
        PrefsHelper.putInt(appState.homePageRequestCount, this, "homepagerequestcount");
        PrefsHelper.putInt(appState.sponsorPageRequestCount, this, "sponsorpagerequestcount");
    }

    // The remote config may override the requested first tab.
    public final void selectInitialTab(int initialTab) {
        // With this config flag, these three pages are opened in turn before the chosen first tab,
        // so the tab opened below is the one left on top.
        if (ConfigManager.getConfig().getShouldInitAllTab()) {
            showLibrary();
            openSocialFeed();
            openRecommendPage();
        }

        // -2 means the config names no tab, so the caller's choice is used. -1, from either
        // source, opens no tab at all.
        int tab = ConfigManager.getConfig().getFirstTab() == null ? -2 : (
                ConfigManager.getConfig().getFirstTab());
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
                if (createRoomEnabled) {
                    showHome();
                    trackFirstTab("home");
                } else {
                    openRecommendPage();
                    trackFirstTab("recommend");
                }
            } else if (tab == 10) {
                if (createRoomEnabled) {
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
        miniPlayerLayout = binding.continuePlayContainer;
        if (continueData.lastSong == null) {
            continueData.lastSong = getDbHelper().getLastPlayedSong();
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
        continuePlayCard = new ContinuePlayCard(jSONObject, this);
        continuePlayCard.bind();
        continueCardView = continuePlayCard.createView(getLayoutInflater(), null, 0);
        continueCardView.setOnClickListener(new MainPageClickListener(16, this));
        miniPlayerLayout.addView(continueCardView);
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
                if (DeviceUtils.isAdFree(this)) {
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
        String openFromMsg = getResources().getString(R.string.share_msg_0) + getResources().getString(R.string.share_msg_1);
        String fromMsg = getResources().getString(R.string.share_msg_2);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, openFromMsg + songItem.getTitle() + fromMsg);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        startActivitySafely(this, Intent.createChooser(shareIntent, null));
    }

    /**
     * isUser picks followingUsers, otherwise followingArtists. A null or empty list gives false,
     * and null entries are skipped.
     */
    public final boolean containsItem(String id, boolean isUser) {
        if (isUser) {
            ArrayList users = this.followingUsers;
            if (users != null && users.size() != 0) {
                for (int i = 0; i < this.followingUsers.size(); i++) {
                    FollowEntry item = (FollowEntry) this.followingUsers.get(i);
                    if (item != null && item.id.equals(id)) {
                        return true;
                    }
                }
            }
            return false;
        }
        ArrayList artists = this.followingArtists;
        if (artists != null) {
            if (artists.size() == 0) {
                return false;
            }
            for (int i = 0; i < this.followingArtists.size(); i++) {
                FollowEntry item = (FollowEntry) this.followingArtists.get(i);
                if (item != null && item.id.equals(id)) {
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
        // backStack here and drives the menu, the toolbar scroll and the home header
        // below.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = appState.getCurrentFragment();
        boolean floatingPlayerWasShowing;
        // The outgoing page saves its offset from the shared scroll state first, because that
        // state is reset and handed to the incoming fragment further down.
        if (currentFragment != null) {
            if (currentFragment instanceof ScrollHost) {
                int offset = (int) ((ScrollListener) scrollListeners.get(0)).offset;
                ((ScrollHost) currentFragment).scrollByOffset(offset);
            }
            // Whether the floating player was open is captured before it is closed. It decides at
            // the end whether the continue-play card comes back.
            if (currentFragment instanceof FloatingPlayerFragment) {
                floatingPlayerWasShowing = FloatingPlayerState.getInstance().wasShowing;
                FloatingPlayerState.getInstance().close();
            } else {
                floatingPlayerWasShowing = false;
            }
            transaction.hide(currentFragment);
        } else {
            floatingPlayerWasShowing = false;
        }
        // A top-level page empties both fragmentStack and backStack. Every stacked
        // fragment is popped, but only those that isKnownFragment rejects are passed to the
        // transaction; the others are just dropped from the stack.
        if (!keepStack) {
            backStack.clear();
            while (!appState.fragmentStack.isEmpty()) {
                Fragment stackedFragment = (Fragment) appState.fragmentStack.pop();
                if (!isKnownFragment(stackedFragment)) {
                    transaction.remove(stackedFragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
            transaction = fragmentManager.beginTransaction();
            UiUtils.resetToolbar(this);
            runOnUiThread(new MainPageRunnable(1, this));
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            toolbar.setVisibility(View.VISIBLE);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(true);
            View view = supportActionBar.getCustomView();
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
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment, fragment);
        }
        if (hideBottomBar) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
        Menu menu = optionsMenu;
        if (menu != null) {
            MenuItem item = menu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
            if (item != null) {
                item.isActionViewExpanded();
            }
            UiUtils.updateMenu(this, optionsMenu, currentFragmentType);
        }
        transaction.commitNowAllowingStateLoss();
        appState.fragmentStack.add(fragment);
        backStack.add(currentFragmentType);
        browsingPageStack.add(browsingPage);
        ((ScrollListener) scrollListeners.get(0)).reset();
        if (fragment instanceof ScrollHost) {
            ((ScrollHost) fragment).setScrollListener((ScrollListener) scrollListeners.get(0));
        }
        // Any player screen hides the card. It is only restored when the floating player was
        // closed on the way here and the new page is not a player screen.
        boolean isPlayerFragment = fragment instanceof PlayerFragment;
        if (isPlayerFragment || fragment instanceof QueueFragment || fragment instanceof PlayerLyricsFragment) {
            ContinuePlayCard card = this.continuePlayCard;
            if (card != null && !card.hidden) {
                hideNativeAd();
            }
        }
        if (floatingPlayerWasShowing) {
            ContinuePlayCard card = this.continuePlayCard;
            if (card != null && card.hidden && !isPlayerFragment && !(fragment instanceof QueueFragment)
                    && !(fragment instanceof PlayerLyricsFragment) && !(fragment instanceof FloatingPlayerFragment)) {
                showContinueCardView();
            }
        }
        ViewUtils.updateStatusBar(this, false, 16);
        UiUtils.updateMenu(this, optionsMenu, currentFragmentType);
        MainFragmentType type = currentFragmentType;
        // The simple vector page returns to backupPosition. Home, my playlists and social feed
        // keep the toolbar scroll as it is, and every other page resets it.
        if (type == MainFragmentType.FRAGMENT_SIMPLE_VECTOR) {
            ((ScrollListener) scrollListeners.get(0)).update(backupPosition);
        } else if (type != MainFragmentType.FRAGMENT_HOME && type != MainFragmentType.FRAGMENT_MY_PLAYLISTS
                && type != MainFragmentType.FRAGMENT_SOCIAL_FEED) {
            ((ScrollListener) scrollListeners.get(0)).reset();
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
                getResources().getString(R.string.dialog_ask_login_title),
                getResources().getString(R.string.dialog_ask_login_context),
                getResources().getString(R.string.dialog_yes),
                getResources().getString(R.string.dialog_no),
                new DialogButtonListener(1, this),
                new DialogButtonListener(2, this),
                hideDontAskAgain ? null
                        : getResources().getString(R.string.dialog_ask_login_dont_ask_again),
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
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_PAGE;
        if (!genresPage.isLoaded()) {
            // Genres is pushed onto the current stack, while Home clears it. The page is created
            // and loaded only the first time; later calls show the same fragment again.
            genresPage = openPage(null, "Genres", true);
            genresPage.load("Genres");
        } else {
            showFragment(genresPage, true, BrowsingPage.BROWSING_PAGE_PAGE);
        }
    }

    public final void showBannerAd() {
        if (bannerLayout == null || adBannerLayout == null || BannerAdManager.getInstance(this).banner == null) {
            return;
        }
        if (adBannerLayout.getVisibility() == View.VISIBLE) {
            adBannerLayout.setVisibility(View.GONE);
            uiHandler.removeMessages(3);
        }
        if (bannerLayout.getVisibility() == View.GONE) {
            bannerLayout.setVisibility(View.VISIBLE);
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
        bannerLayout.removeAllViews();
        bannerLayout.addView(bannerView);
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
        if (playerConnection.service.isPlayerActive()) {
            return true;
        }
        return false;
    }

    public final void showHistory(boolean refresh) {
        // The history list is cleared before the page opens and is refilled when the load, run on
        // the io scheduler, is delivered on the main thread.
        appState.historyItems.clear();
        SongFragment fragment = showSongFragment("PLAYLISTHISTORYID", true, BrowsingPage.BROWSING_PAGE_HISTORY, false);
        Observable historySource = getDbHelper().loadPlaylist("PLAYLISTHISTORYID").subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        Disposable handle = historySource.observeOn(mainThread).subscribe(new HistoryLoadedCallback(refresh, this, fragment));
        disposables.add(handle);
    }

    public final void showRedirectDialog(String url) {
        Dialog webDialog = this.webDialog;
        // While the web dialog is open, the URL is loaded into it instead of asking again.
        if (webDialog != null && webDialog.isShowing()) {
            ((WebView) this.webDialog.findViewById(R.id.wv_dialog)).loadUrl(url);
            return;
        }
        Dialog redirectDialog = this.redirectDialog;
        // Only one redirect dialog exists at a time, and an open one is cancelled before the new
        // one is built.
        if (redirectDialog != null && redirectDialog.isShowing()) {
            this.redirectDialog.cancel();
        }
        this.redirectDialog = DialogUtils.createMessageDialog(this, null, getResources().getString(R.string.dialog_redirect) + "\n\n" + url, getResources().getString(R.string.dialog_ok), getResources().getString(R.string.dialog_cancel), new UrlDialogListener(this, url, 1), null);
        if (!isFinishing()) {
            this.redirectDialog.show();
        }
    }

    public final boolean isPlaybackReady() {
        if (playerConnection == null) {
            return false;
        }

        if (playerConnection.service.isReady) {
            return true;
        }
        return false;
    }

    public final void showHome() {
        if (!isReadyForNavigation()) {
            return;
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_HOME;
        // Home is shown as a top-level page, so opening it empties the fragment stack.
        if (!homePage.isLoaded()) {
            homePage = openPage(AnalyticsUtils.getHomeParams(this), "Home", false);
            homePage.loadPage("Home", "mainPageSetHome", AnalyticsUtils.getHomeParams(this));
        } else {
            showFragment(homePage, false, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        setHomeTabSelected(Boolean.TRUE);
    }

    // The continue-play card stays hidden while a player screen is on top.
    public final void showContinueCardView() {
        Fragment fragment = appState.getCurrentFragment();
        if (!(fragment instanceof PlayerFragment) && !(fragment instanceof QueueFragment)
                && !(fragment instanceof PlayerLyricsFragment) && !(fragment instanceof FloatingPlayerFragment)) {
            ContinuePlayCard card = this.continuePlayCard;
            // hidden is cleared even when the card has no view yet.
            card.hidden = false;
            View view = card.view;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showAddSongRecommend(String playlistId, ArrayList songs) {
        if (isReadyForNavigation()) {
            AddSongRecommendFragment recommendFragment = new AddSongRecommendFragment();
            recommendFragment.playlistId = playlistId;
            // The songs are copied, so later changes to the caller's list do not reach the
            // fragment. A null list throws here.
            recommendFragment.recommendSongs = new ArrayList(songs);
            currentFragmentType = MainFragmentType.FRAGMENT_ADD_SONG_RECOMMEND;
            showFragment(recommendFragment, true, BrowsingPage.BROWSING_PAGE_ADDSONGPAGE);
        }
    }

    public final SongFragment showSongFragment(String playlistId, boolean isLocal, BrowsingPage browsingPage, boolean skipAd) {
        SongFragment songFragment = new SongFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocal", isLocal);
        songFragment.setArguments(bundle);
        // The fragment is built and returned even when navigation is refused, so a caller may get
        // one that was never shown.
        if (!isReadyForNavigation()) {
            return songFragment;
        }
        // Ownership is checked before subscription, so a playlist that is both owned and
        // subscribed counts as FRAGMENT_MY_SONG.
        if (appState.isOwnPlaylist(playlistId)) {
            currentFragmentType = MainFragmentType.FRAGMENT_MY_SONG;
        } else {
            if (containsTag(playlistId)) {
                currentFragmentType = MainFragmentType.FRAGMENT_MY_SUBSCRIPTION;
            } else {
                currentFragmentType = MainFragmentType.FRAGMENT_OTHERS_SONG;
            }
        }
        // The default-playlist highlight is cleared only when it is still pending and this default
        // playlist is opened.
        if (playlistId.equals(getResources().getString(R.string.default_playlist)) && defaultPlaylistPending) {
            defaultPlaylistHighlighted = false;
        }
        showFragment(songFragment, true, browsingPage);
        // The interstitial check runs after the fragment transaction, so it sees the new page
        // type.
        maybeShowInterstitial(skipAd);
        return songFragment;
    }

    public final void showBanner() {
        // The banner area stays GONE unless exactly one page is on the stack, that is, at top
        // level.
        if (appState.getFragments().isEmpty() || appState.fragmentStack.size() > 1) {
            binding.bannerArea.setVisibility(View.GONE);
            return;
        }
        if (binding.bannerArea.getVisibility() == View.GONE) {
            binding.bannerArea.setVisibility(View.VISIBLE);
        }
        if (ConfigManager.getInstance().getAcpsv2Enable()) {
            char c = 65535;
            // A switch on a String throws NullPointerException if bannerType is null. An unknown
            // type leaves c at 65535, and nothing is posted.
            switch (bannerType) {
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
                    appEvent.shouldShow = true;
                    EventBus.getDefault().post(appEvent);
                    return;
                }
                showNotLoginBanner();
                return;
            }
            showMbIdBanner();
            return;
        }
        // Without the remote flag, the login type decides the banner: uuid logins first, then
        // account users, then the toggle event.
        if (PrefsHelper.getString(this, "loginType", "").equals("uuid")) {
            showNotLoginBanner();
        } else if (AppUtils.isMbIdUser()) {
            showMbIdBanner();
        } else {
            postToggleEvent();
        }
    }

    /**
     * Unlike hideAdBanner, this clears the overlay container and also tells BannerAdManager to
     * hide.
     */
    public final void hideOverlayAd() {
        setBannerSpaceVisible(false);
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

    public final void showSponsor(boolean keepStack) {
        if (!isReadyForNavigation()) {
            return;
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_SPONSOR;
        // The sponsor page is created and loaded only once. After that the loaded instance is
        // shown again. The field is assigned before loading, so the next call finds it.
        if (!contentFragmentHolder.isLoaded()) {
            PageFragment openPage = openPage(new JSONObject(), "Sponsor", keepStack);
            contentFragmentHolder = openPage;
            openPage.loadPage("Sponsor", "mainPageSetSponsor", new JSONObject());
        } else {
            showFragment(contentFragmentHolder, keepStack, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        updateSponsorTab(true);
        // Clearing the new-dot or badge is stored in prefs, so the marker stays hidden after a
        // restart.
        if (binding.tabBar.sponsorNewDot.getVisibility() == View.VISIBLE || binding.tabBar.sponsorNewBadge.getVisibility() == View.VISIBLE) {
            binding.tabBar.sponsorNewDot.setVisibility(View.GONE);
            binding.tabBar.sponsorNewBadge.setVisibility(View.GONE);
            PrefsHelper.putBoolean(this, "sponsortabupdatehashclick", true);
        }
    }

    /**
     * Any previous clubroom view is replaced instead of stacked.
     */
    public void showClubroomBannerView(View view) {
        clubroomBannerLayout.removeAllViews();
        clubroomBannerLayout.addView(view);
        if (clubroomBannerLayout.getVisibility() == View.GONE) {
            clubroomBannerLayout.setVisibility(View.VISIBLE);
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
        for (ListItem cardItem : (ArrayList<ListItem>) arrayList) {
            if (cardItem instanceof BannerCardItem) {
                ((BannerCardItem) cardItem).state = 2;
            }
        }
    }

    /**
     * The native ad is marked dismissed even when no ad view exists yet.
     */
    public final void hideNativeAd() {
        ContinuePlayCard nativeAdController = this.continuePlayCard;
        nativeAdController.hidden = true;
        View view = nativeAdController.view;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public final void showDjPage(String djId) {
        DjPageFragment djPageFragment = new DjPageFragment();
        djPageFragment.djId = djId;
        if (!isReadyForNavigation()) {
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_DJPAGE;
        showFragment(djPageFragment, true, BrowsingPage.BROWSING_PAGE_DJPAGE);
    }

    public final void updateSponsorTab(Boolean isSelected) {
        // sponsorInFirstSlot chooses which of the two tab views carries the sponsor tab. The text,
        // icon and container must all come from the same slot.
        TextView textView = sponsorInFirstSlot ? binding.tabBar.sponsorTabText : binding.tabBar.sponsorTabTextAlt;
        textView.setText(R.string.sponsor_tab_name);
        ImageView imageView = sponsorInFirstSlot ? binding.tabBar.sponsorTabIcon : binding.tabBar.sponsorTabIconAlt;
        if (ConfigManager.getInstance().getAllPageBanner()) {
            isSelected.booleanValue();
            showBanner();
        }
        if (isSelected.booleanValue()) {
            AnalyticsUtils.setButtonSelected(this, textView, ButtonState.PRESSED_SPONSOR, R.drawable.ic_tab_sponsor, imageView, sponsorInFirstSlot ? homeTab : sponsorTab);
        } else {
            AnalyticsUtils.setButtonNormal(this, textView, ButtonState.PRESSED_SPONSOR, R.drawable.ic_tab_sponsor, imageView, sponsorInFirstSlot ? homeTab : sponsorTab);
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
        if (ConfigManager.getInstance().getAd().getBanner().getShouldShowAd() && !UserStatus.isVip(this) && appState.isForeground && ((needsRefresh || (!hasLoadedPlayback() && !isPlaybackReady())) && (appState.isForeground || forceAdShow))) {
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
            Boolean visibleState = adVisibleState;
            // A banner load starts only when no banner is known to be visible. A repeat call while
            // the banner is showing just re-marks it as shown.
            if (visibleState == null || !visibleState.booleanValue()) {
                BannerAdManager.getInstance(this).loadAd();
            }
            setBannerVisible(true);
            sendBroadcast(new Intent("action_should_show_ads"));
        } else {
            // A hide follows one of three paths. If the banner layout is on screen it is torn down
            // at once. If the state is unknown (null) the overlay is cleared. If the state is true
            // the hide is delayed.
            if (bannerLayout.getVisibility() == View.VISIBLE) {
                hideAdBanner(false);
                setBannerVisible(false);
            } else {
                Boolean visibleState = adVisibleState;
                if (visibleState == null) {
                    hideOverlayAd();
                    setBannerVisible(false);
                } else if (visibleState.booleanValue()) {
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
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_DISCOVER;
        if (appState.getDiscoverItems().size() > 1 && this.discoverFragment.isLoaded) {
            // A loaded discover page is refreshed only when its last update is more than one day
            // old. For example, 30 hours since lastupdatediscover triggers a refresh and 10 hours
            // does not.
            if (Calendar.getInstance().getTimeInMillis() - PrefsHelper.getLong(0L, "lastupdatediscover", this) > TimeUnit.DAYS.toMillis(1L)) {
                DiscoverFragment discoverFragment = this.discoverFragment;
                if (discoverFragment != null) {
                    discoverFragment.refresh();
                }
            }
        } else {
            DiscoverFragment discoverFragment = this.discoverFragment;
            if (discoverFragment != null) {
                discoverFragment.refresh();
            }
        }
        showFragment(this.discoverFragment, true, BrowsingPage.BROWSING_PAGE_DISCOVER);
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

    public final synchronized void handleLaunchIntent(boolean isFromMailbox) {
        int i;
        Bundle bundle = launchExtras;
        // Launch extras are tried in a fixed order, and the first match returns: tab, imported
        // data, backup status, widget, notification, recognition hint. Reordering changes which
        // request wins when several keys are present.
        if (bundle != null && bundle.getInt("tab", 0) != 0) {
            handleLaunchBundle(isFromMailbox);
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
                } catch (Exception ignored) {
                }
                new DataImporter(this).importData(data);
                // The data is blanked after import so that a later call with the same extras does
                // not import it a second time.
                launchExtras.putString("data", "");
                handleLaunchBundle(isFromMailbox);
                return;
            }
        }
        // The default of 1 keeps this branch closed unless backupStat is explicitly 0 or negative.
        // 0 means replace or confirm. A negative value is shown to the user as an error code.
        if (launchExtras != null && launchExtras.getInt("backupStat", 1) <= 0) {
            int backupStat = launchExtras.getInt("backupStat", 1);
            if (backupStat == 0) {
                // Only the default playlist, and it is empty: nothing to lose by replacing.
                if (playlistItems.size() == 1 && Integer.parseInt(((PlaylistItem) playlistItems.get(0)).itemCount) == 0) {
                    i = 1;
                } else {
                    i = 0;
                }
                // The backup replaces the playlists without asking when the list is empty or holds
                // only one empty playlist. Otherwise the user must confirm.
                if (playlistItems.size() <= 0 || i != 0) {
                    restoreBackupData();
                    return;
                }
                // The playlist names are joined for the dialog. For example, "Mix" and "Road" give
                // "[Mix, Road]".
                String names = "[";
                for (int j = 0; j < playlistItems.size(); j++) {
                    if (j == 0) {
                        str = "";
                    } else {
                        str = ", ";
                    }
                    names = names + str + ((PlaylistItem) playlistItems.get(j)).title;
                }
                String nameList = names + "]";
                String message = getResources().getString(R.string.playlists_replace_confirm) + nameList;
                DialogUtils.createConfirmDialog(this, getResources().getString(R.string.ask_multi_mb), message, getResources().getString(R.string.dialog_yes), getResources().getString(R.string.dialog_no), new MainPageDialogListener(this, message, 0), null).show();
                return;
            }
            DialogUtils.createMessageDialog(this, getResources().getString(R.string.data_transfer), getResources().getString(R.string.error_code) + backupStat, getResources().getString(R.string.dialog_ok), null).show();
            return;
        }
        if (launchExtras != null && launchExtras.getBoolean("widgetTrigger", false)) {
            int widgetAction = launchExtras.getInt("widgetAction");
            if (widgetAction == WidgetAction.WIDGET_ACTION_RESUME_PLAY_PLAY.ordinal()) {
                // pendingWidgetPlay is set before the connection check, so the request stays recorded
                // when no player connection exists yet.
                pendingWidgetPlay = true;
                if (playerConnection == null) {
                    return;
                }
                handleWidgetPlayback();
                if (AppUtils.isServiceRunning(this)) {
                    AppUtils.sendServiceCommand(4, this);
                }
                if (!AppUtils.isServiceRunning(this)) {
                    moveTaskToBack(true);
                }
                return;
            }
            if (widgetAction == WidgetAction.WIDGET_ACTION_RESUME_PLAY_SEARCH.ordinal()) {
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
            if (widgetAction == WidgetAction.WIDGET_ACTION_RESUME_PLAY_RECOG.ordinal()) {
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
                playerConnection.service.handleNotificationAction(launchExtras.getInt("notificationAction"));
                return;
            }
        }
        if (launchExtras != null && launchExtras.getBoolean("showRecognitionHint", false)) {
            AnalyticsUtils.logEvent(this, "clickRecognitionNotification", null);
            if (ForYouMode.AT_FORYOU == ForYouMode.RESUME_FORYOU) {
                selectInitialTab(MainTab.TAB_FOR_YOU.ordinal());
            } else {
                int e = PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(), this, "lasttab");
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
    public final void hideAdBanner(boolean reloadAd) {
        setBannerSpaceVisible(false);
        uiHandler.removeMessages(3);
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(View.GONE);
        adVisibleState = Boolean.FALSE;
        if (reloadAd) {
            BannerAdManager.getInstance(this).loadAd();
        }
    }

    public final void updateDiscoverTab(Boolean isSelected) {
        TabBarBinding tabBarBinding = binding.tabBar;
        TextView textView = tabBarBinding.discoverTabText;
        ImageView imageView = tabBarBinding.discoverTabIcon;
        if (ConfigManager.getInstance().getAllPageBanner()) {
            isSelected.booleanValue();
            showBanner();
        }
        if (isSelected.booleanValue()) {
            AnalyticsUtils.setButtonSelected(this, textView, ButtonState.PRESSED_DISCOVER, R.drawable.ic_tab_discover, imageView, discoverTab);
        } else {
            AnalyticsUtils.setButtonNormal(this, textView, ButtonState.PRESSED_DISCOVER, R.drawable.ic_tab_discover, imageView, discoverTab);
        }
    }

    public final void updateTvTab(Boolean isSelected) {
        TextView textView = binding.tabBar.tvTabText;
        textView.setText(R.string.tv_movies);
        ImageView imageView = binding.tabBar.tvTabIcon;
        if (ConfigManager.getInstance().getAllPageBanner()) {
            isSelected.booleanValue();
            showBanner();
        }
        if (isSelected.booleanValue()) {
            AnalyticsUtils.setButtonSelected(this, textView, ButtonState.PRESSED_TV, R.drawable.ic_tab_tv, imageView, tvTab);
        } else {
            AnalyticsUtils.setButtonNormal(this, textView, ButtonState.PRESSED_TV, R.drawable.ic_tab_tv, imageView, tvTab);
        }
    }

    /**
     * Returns true while the playlist still has room, that is, fewer than 500 songs. An unknown id
     * in cloud mode, or a closed database, gives false.
     */
    public final boolean isSongLimitReached(String playlistId) {
        DatabaseHelper db;
        Cursor query;
        boolean hasRoom = false;
        if (appState.cloudSync) {
            for (PlaylistItem playlistItem : (ArrayList<PlaylistItem>) playlistItems) {
                if (playlistItem.id.equals(playlistId)) {
                    // In cloud mode the stored songCount is trusted instead of the database. A
                    // non-numeric count throws NumberFormatException.
                    if (Integer.parseInt(playlistItem.itemCount) < 500) {
                        hasRoom = true;
                    }
                    return hasRoom;
                }
            }
            return false;
        }
        db = getDbHelper();
        if (db.database.isOpen()) {
            // Rows are counted through a full cursor on tableSong filtered by PID. The cursor is
            // closed before returning.
            query = db.database.query("tableSong", null, "PID=?", new String[]{playlistId}, null, null, null);
            if (query.getCount() < 500) {
                hasRoom = true;
            }
            query.close();
        }
        return hasRoom;
    }

    /**
     * The pop-info view is dismissed only once, during the first launch while the app is active.
     * isFirstLaunch is cleared so that later calls do nothing.
     */
    public final void hidePopInfo() {
        if (appState.isForeground) {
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

    public final VectorFragment showVectorPage(int tab, String vectorId, String vectorType, String title) {
        int mode = VectorFragment.DEFAULT_MODE;
        Bundle args = BundleUtils.withString("title", title);
        VectorFragment vectorFragment = new VectorFragment();
        vectorFragment.setArguments(args);
        vectorFragment.vectorId = vectorId;
        vectorFragment.vectorType = vectorType;
        vectorFragment.tab = tab;
        if (!isReadyForNavigation()) {
            return vectorFragment;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_VECTOR;
        BrowsingPage browsingPage = BrowsingPage.BROWSING_PAGE_VECTOR;
        // The search id takes precedence over the vector type when choosing the browsing page. Any
        // other type falls back to BROWSING_PAGE_VECTOR.
        if (vectorId.equals("VECTORIDSEARCH")) {
            browsingPage = BrowsingPage.BROWSING_PAGE_SEARCH;
        } else if (vectorType.equals("genre")) {
            browsingPage = BrowsingPage.BROWSING_PAGE_GENRE;
        } else if (vectorType.equals("dj")) {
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

    /**
     * Sets the banner slot to the adaptive banner height, or 0 when hidden, then pushes the new
     * height into the scroll listeners and the container's bottom padding, so content ends above
     * the banner.
     */
    public final void setBannerSpaceVisible(boolean visible) {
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
        // element of scrollListeners must be a ScrollListener, or the loop throws ClassCastException.
        for (ScrollListener listener : (ArrayList<ScrollListener>) scrollListeners) {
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
            new DataImporter(this).importData(dataStr);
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
                    SongFragment songFragment = showSongFragment(pitem.id, false, browsing, false);
                    songFragment.playlist = pitem;
                    // play == 1 passes 0 and play == -1 passes -1. Any other value, including a
                    // missing key, passes -1 when hasLoadedPlayback() is true and 0 otherwise.
                    int play = launchExtras.getInt("play", 0);
                    if (play == 1) {
                        songFragment.loadRemoteSongs(pitem.id, 0, -1, false);
                    } else if (play == -1) {
                        songFragment.loadRemoteSongs(pitem.id, -1, -1, false);
                    } else if (hasLoadedPlayback()) {
                        songFragment.loadRemoteSongs(pitem.id, -1, -1, false);
                    } else {
                        songFragment.loadRemoteSongs(pitem.id, 0, -1, false);
                    }
                    if (launchExtras.getBoolean("subscribe", false)) {
                        subscribePlaylist(pitem);
                    }
                    break routing;
                }
            }

            String pushPlaylistId;
            try {
                pushPlaylistId = launchExtras.getString("playlistId", "");
            } catch (Exception e) {
                pushPlaylistId = "";
            }
            if (pushPlaylistId.length() > 0) {
                String musicId2;
                try {
                    musicId2 = launchExtras.getString("musicId", "");
                } catch (Exception e) {
                    musicId2 = "";
                }
                if (musicId2.length() > 0) {
                    String songPlaylistId;
                    try {
                        songPlaylistId = launchExtras.getString("playlistId", "");
                    } catch (Exception e) {
                        songPlaylistId = "";
                    }
                    String m;
                    try {
                        m = launchExtras.getString("musicId", "");
                    } catch (Exception e) {
                        m = "";
                    }
                    // Both ids are present, so the song opens at position 0 of the playlist.
                    openSongPlaylist(songPlaylistId, m, 0, launchExtras.getBoolean("subscribe", false), BrowsingPage.BROWSING_PAGE_PUSH, false);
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
                String musicId;
                try {
                    musicId = launchExtras.getString("musicId", "");
                } catch (Exception e) {
                    musicId = "";
                }
                if (musicId.length() > 0) {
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
                    SimpleVectorFragment achievementFragment = openSimpleVectorFragment(true);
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
                    PrefsHelper.putInt(-1, this, "opentimecount");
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
                        AcpsLauncher.launch(new MainPageTask(1, this));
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
     * registerReceiver with the not-exported flag.
     */
    public final void registerSysInfoReceiver() {
        IntentFilter sysInfoFilter = new IntentFilter("updateSysInfo");
        MainPageReceiver receiver = new MainPageReceiver(1, this);
        this.sysInfoReceiver = receiver;
        if (Build.VERSION.SDK_INT >= 26) {
            // 4: receiver is not exported
            registerReceiver(receiver, sysInfoFilter, 4);
        } else {
            registerReceiver(receiver, sysInfoFilter);
        }
    }

    /**
     * isSelected is unboxed, so null throws. When the all-page banner config is on, the banner is
     * shown on every call, selected or not.
     */
    public final void updateSocialFeedTab(Boolean isSelected) {
        TextView tabTitle = binding.tabBar.socialFeedTitle;
        tabTitle.setText(R.string.tab_social_feed);
        ImageView tabIcon = binding.tabBar.socialFeedIcon;
        if (ConfigManager.getInstance().getAllPageBanner()) {
            showBanner();
        }
        if (isSelected) {
            AnalyticsUtils.setButtonSelected(this, tabTitle, ButtonState.PRESSED_SOCIAL_FEED, R.drawable.ic_tab_social_feed, tabIcon, socialFeedTab);
        } else {
            AnalyticsUtils.setButtonNormal(this, tabTitle, ButtonState.PRESSED_SOCIAL_FEED, R.drawable.ic_tab_social_feed, tabIcon, socialFeedTab);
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
        if (searchDropDownAdapter != null && searchEditText != null) {
            searchDropDownAdapter.searchEditText = searchEditText;
            searchDropDownAdapter.suggestionView.inputView = searchEditText;
            searchEditText.suggestionAdapter = searchDropDownAdapter;
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        PopupDialogManager.consumeRequests(this, PopupDialogManager.FLAG_ON_LEAVE, false);
        PlayerConnection connection = playerConnection;
        if (connection != null) {
            VideoPlayer holder = connection.service.windowPlayerHolder;
            // The overlay is dismissed only when the floating output is also the player's current
            // output.
            if (holder == null ? false : holder.windowService.isOnboardingShowing()) {
                AnalyticsUtils.logEvent(this, "onUserLeaveHintDismissOnBoardingOverlay", null);
                MixerBoxMusicPlayerService player = playerConnection.service;
                MusicPlayer currentPlayer = player.getCurrentPlayer();
                VideoPlayer activePlayer = player.windowPlayerHolder;
                if (currentPlayer == activePlayer && activePlayer != null) {
                    WindowMusicService service = activePlayer.windowService;
                    if (service.isOnboardingShowing()) {
                        service.dismissOnboarding();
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
        // the promo views back.
        EventBus.getDefault().removeStickyEvent(AppEvent.class);
        binding.promoBanner.setVisibility(View.GONE);
        postEvent31(0);
        binding.promoBadge.setVisibility(View.GONE);
        postEvent31(0);
        binding.promoHint.setVisibility(View.GONE);
        postEvent31(0);
        binding.promoButton.setVisibility(View.GONE);
        postEvent31(0);
    }

    /**
     * Pops the top page and shows the one beneath it. podcastHintPending is reset on every call and set
     * only for a podcast page showing its hint; it stays false if navigation isn't ready.
     */
    public final void popFragment() {
        Fragment current;
        FragmentTransaction op;
        podcastHintPending = false;
        if (!isReadyForNavigation()) {
            return;
        }
        boolean shouldShowInterstitial = false;
        boolean continueCardFlag = false;
        op = fragmentManager.beginTransaction();
        current = appState.topFragment();
        if (current != null) {
            if (current instanceof SimpleVectorFragment && ((SimpleVectorFragment) current).showsPodcastHint) {
                podcastHintPending = true;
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
            if (current instanceof FloatingPlayerFragment) {
                FloatingPlayerState st = FloatingPlayerState.getInstance();
                // isActive is read before clear(), because clearing first would lose whether the
                // overlay was active.
                continueCardFlag = st.wasShowing;
                FloatingPlayerState.getInstance().close();
            }
            if (isKnownFragment(current)) {
                op.hide(current);
            } else {
                op.remove(current);
            }
            // browsingPageStack, appState.fragmentStack and backStack are popped together and must stay
            // the same depth. backStack needs an entry left after the pop, or lastElement() throws
            // NoSuchElementException.
            browsingPageStack.pop();
            appState.fragmentStack.pop();
            backStack.pop();
            currentFragmentType = (MainFragmentType) backStack.lastElement();
        }

        Fragment next = appState.topFragment();
        if (next != null) {
            op.show(next);
        }
        op.commitNowAllowingStateLoss();

        // A page stack of size 1 means the root page is showing again.
        if (appState.fragmentStack.size() == 1) {
            UiUtils.refreshHomeState(this);
            if (podcastHintPending) {
                LaunchHintType orig = LaunchHintType.ORIGINAL;
                LaunchHintType search = LaunchHintType.SEARCH;
                if (orig == search && PrefsHelper.getBoolean(this, "hasshowmypodcasthint", false)) {
                    expandSearchView();
                } else if (orig != search) {
                    expandSearchView();
                }
            }
            runOnUiThread(new MainPageRunnable(2, this));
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
            ContinuePlayCard continueCard = continuePlayCard;
            if (continueCard != null && continueCard.hidden) {
                if (next == null) {
                    // skip
                } else if (next instanceof PlayerFragment) {
                    // skip
                } else if (next instanceof VideoFragment) {
                    // skip
                } else if (next instanceof QueueFragment) {
                    // skip
                } else if (next instanceof FloatingPlayerFragment) {
                    // skip
                } else {
                    showContinueCardView();
                }
            }
        }

        toolbar.setVisibility(View.VISIBLE);
        if (!shouldShowInterstitial) {
            maybeShowInterstitial(false);
        }

        // The first scroll listener is reset on every pop, even when no page remains. scrollListeners
        // must not be empty.
        ScrollListener listener = (ScrollListener) scrollListeners.get(0);
        listener.reset();
        if (next == null) {
            return;
        }

        // The same listener is then attached to the page now showing, if that page scrolls.
        if (next instanceof ScrollHost) {
            ((ScrollHost) next).setScrollListener((ScrollListener) scrollListeners.get(0));
        }
        if (next instanceof SimpleVectorFragment) {
            boolean flag = ((SimpleVectorFragment) next).reloadRequested;
            if (flag) {
                checkPodcastUpdates((SimpleVectorFragment) next);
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

    /**
     * Lets a checked Throwable escape without being declared. T is inferred as RuntimeException
     * and the unchecked cast does nothing at run time, so the original exception propagates
     * unchanged. The return type lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Starts a playlist on the player service and records where in the UI it was started. Does
     * nothing while no service connection exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistPlayEvent event) {
        PlaylistItem item = event.item;
        ArrayList playlistItems = event.items;
        int playAt = event.position;
        if (playerConnection != null) {

            // The source is passed as an ordinal, so reordering MusicSource changes the value the
            // service receives.
            int source = MusicSource.MUSIC_SOURCE_MP3.ordinal();
            if (event.isRadio) {
                source = MusicSource.MUSIC_SOURCE_RADIO.ordinal();
            }
            // The controller is told about the new playlist before the service swaps it in.
            if (playerController != null) {
                playerController.onNewPlaylist();
            }
            playerConnection.service.setQueue(playlistItems, item, playAt, source, false, true);

            // A startIndex of zero or below always plays from the first item. Only a positive
            // index is used as given. Both paths mark the play as user-triggered before calling
            // playAt.
            int index = event.startIndex;
            if (index > 0) {
                playerConnection.service.userTriggered = true;
                playerConnection.service.play(index, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
            } else {
                playerConnection.service.userTriggered = true;
                playerConnection.service.play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
            }

            // Tracking uses the top of the browsing stack as the current page and the entry below
            // it as the previous one. That entry is null when the stack holds one page. With an
            // empty stack nothing is tracked.
            int size = browsingPageStack.size();
            if (size > 0) {
                final BrowsingPage browserType;
                final BrowsingPage prevBrowserType;
                browserType = (BrowsingPage) browsingPageStack.elementAt(size - 1);
                if (size > 1) {
                    prevBrowserType = (BrowsingPage) browsingPageStack.elementAt(size - 2);
                } else {
                    prevBrowserType = null;
                }
                PlaybackLogger tracker = playerConnection.service.playbackLogger;
                if (tracker != null) {
                    tracker.logPlay(WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST, browserType, prevBrowserType);
                }
            }
        }
    }

    /**
     * Runs on a background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ClearCacheEvent event) {
        appState.cachedItems.clear();
    }

    /**
     * A sticky event, so the last one posted is delivered again when this activity registers.
     * Unknown type values fall through and are ignored.
     */
    @Subscribe(sticky = true)
    public void onEvent(AppEvent event) {
        switch (event.type) {
            case 21:
                popFragment();
                return;
            case 17:
                expandSearchView();
                return;
            case 22:
                openPlaylistCreation();
                return;
            case 24:
                refreshSongFragment();
                openPlaylistCreation();
                return;
            case 20:
                scrollListener.isEnabled = true;
                scrollListener.update();
                return;
            case 18:
                scrollListener.isEnabled = false;
                return;
            case 23:
                // The mark removal runs on the io scheduler and is kept in disposables so it can
                // be disposed with the activity. unmarkItem below runs at once, without waiting
                // for the database.
                Disposable task = getDbHelper()
                        .removeMark(event.itemId)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
                disposables.add(task);
                unmarkItem(event.itemId);
                // continues with the same work as case 22
                openPlaylistCreation();
                return;
            case 25:
                refreshSongFragment();
                openMp3Page(Mp3PageType.MP3_PAGE_SONGS);
                return;
            case 26:
                showContinueCardView();
                return;
            case 28:
                adBannerLayout.setVisibility(View.GONE);
                return;
            case 27:
                adBannerLayout.setVisibility(View.VISIBLE);
                return;
            case 29:
                // The Handler is bound to the calling thread's looper. The runnable fires about 4
                // seconds later.
                new Handler().postDelayed(new MainPageRunnable(24, MainPage.this), 4000L);
                return;
            case 35:
            // Each banner case returns early unless a sticky MainActivityEvent is still held by
            // the bus and the matching banner content is configured.
            if (EventBus.getDefault().getStickyEvent(AppEvent.class) == null) {
                return;
            }
            if (!ConfigManager.getConfig().getShouldUseStuckTopLoginBanner()) {return;}
            if (ConfigManager.getConfig().getLoginBannerContent() == null) {return;}
            if (event.shouldShow) {
                runOnUiThread(new MainPageRunnable(26, MainPage.this));
            } else {
                // Which banner is hidden depends on login state. Either way event 31 is then
                // posted with 0.
                if (ConfigManager.isLoggedIn()) {
                    binding.topLoginBanner.setVisibility(View.GONE);
                    postEvent31(0);
                } else {
                    binding.stuckTopLoginBanner.setVisibility(View.GONE);
                    postEvent31(0);
                }
            }
            return;

            case 30:
                if (EventBus.getDefault().getStickyEvent(AppEvent.class) == null) {
                    return;
                }
                if (ConfigManager.getConfig().getAuthConnectMbIdBannerContent() == null) {return;}
                // Shown only when asked, auth connection is supported and the "needbindingmbid"
                // preference is true. Anything else hides the banner.
                if (event.shouldShow && ConfigManager.getConfig().getSupportAuthConnection() && PrefsHelper.getBoolean(MainPage.this, "needbindingmbid", false)) {
                    runOnUiThread(new MainPageRunnable(25, MainPage.this));
                } else {
                    binding.mbIdBindingBanner.setVisibility(View.GONE);
                    postEvent31(0);
                }
                return;
            case 32:
                if (EventBus.getDefault().getStickyEvent(AppEvent.class) == null) return;
                if (ConfigManager.getConfig().getPromoteEMSBannerContent() == null) return;
                if (event.shouldShow) {
                    runOnUiThread(new MainPageRunnable(27, MainPage.this));
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "impression");
                        AnalyticsUtils.logEvent(MainPage.this, "EMSPromotionBanner", jsonObject);
                    } catch (JSONException ignore) {}
                } else {
                    binding.emsPromotionBanner.setVisibility(View.GONE);
                    postEvent31(0);
                }
                return;
            case 36:
                if (EventBus.getDefault().getStickyEvent(AppEvent.class) != null && event.shouldShow) {
                    runOnUiThread(new MainPageRunnable(28, MainPage.this));
                    trackBannerClick("impression", "");
                }
                return;
            case 37:
                String code = event.roomCode;
                // A null or empty room code is ignored.
                if (!TextUtils.isEmpty(code)) {
                    confirmLeaveRoomAndPlay(code, false, true);
                }
                return;

            case 40:
                runOnUiThread(new MainPageRunnable(29, MainPage.this));
                return;

            case 39:
                // The progress dialog is built once and reused on later events. It cannot be
                // cancelled by the user, and show is skipped while the activity is finishing.
                if (updateProgressDialog == null) {
                    String message = getString(R.string.updating_keep_network_connected);
                    ProgressDialog dialog = new ProgressDialog(MainPage.this, R.style.ProgessDialog);
                    dialog.setTitle(getString(R.string.please_wait));
                    dialog.setMessage(message);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    updateProgressDialog = dialog;
                    if (!isFinishing()) {
                        updateProgressDialog.show();
                    }
                } else {
                    if (!updateProgressDialog.isShowing()) {
                        if (!isFinishing()) {
                            updateProgressDialog.show();
                        }
                    }
                }
                return;
            case 41:
                refreshPlayerService();
                return;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent event) {
        // Both paths end in playPlaylistItem. The only difference is the sixth argument: true for
        // autoplay, false otherwise.
        if (event.isAutoplay) {
            playItemAutoplay(event.item, event.position, event.items, event.isRecommendation, event.adapter, event.showPurchaseAds);
        } else {
            playPlaylistItem(event.item, event.position, event.items, event.isRecommendation, event.adapter, false, event.showPurchaseAds);
        }
    }


    /** A song tapped in a server playlist: the playlist plays from there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayPlaylistEvent event) {
        playPlaylistItem(event.playlist, event.position, event.queue, event.autoPlay, event.playType, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddItemEvent event) {
        appState.addedItems.add(event.item);
    }

    /**
     * A sticky event, re-delivered on registration. Navigation cases return early unless
     * isReadyForNavigation, so currentFragmentType is left unchanged when they bail out.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FragmentTriggerEvent event) {
        String url, word;
        switch (event.action) {
            case 2:
                showPersonalizedFragment();
                return;
            case 1:
                if (!isReadyForNavigation()) return;
                currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                showFragment(new PreferencesFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
                return;
            case 6:
                if (!isReadyForNavigation()) return;
                currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                AchievementManager.attach(this, openSimpleVectorFragment(true));
                AchievementManager.show(this);
                return;
            case 5:
                if (!isReadyForNavigation()) return;
                currentFragmentType = MainFragmentType.FRAGMENT_FIND_MISSING_SONGS;
                showFragment(new FindMissingSongsFragment(), true, BrowsingPage.BROWSING_PAGE_FIND_MISSING_SONGS);
                return;
            case 4:
                showLibrary();
                return;
            case 3:
                url = event.text;
                boolean isFromMyArtistFragment = event.flag;
                if (!isReadyForNavigation()) return;
                AnalyticsUtils.logEvent(this, "setNewsLetterFragment", null);

                currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;

                SetNewsletterFragment newsletterFragment = new SetNewsletterFragment();
                newsletterFragment.url = url;
                newsletterFragment.isFromMyArtist = isFromMyArtistFragment;
                showFragment(newsletterFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);

                return;
            case 8:
                showMailBox();
                return;
            case 7:
                if (!isReadyForNavigation()) return;
                AnalyticsUtils.logEvent(this, "setRelatedAccountsFragment", null);
                // Pops an existing RelatedAccountsFragment first, so two of them are never
                // stacked.
                if (appState.getCurrentFragment() instanceof RelatedAccountsFragment) {
                    popFragment();
                }

                currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
                showFragment(new RelatedAccountsFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
                return;
            case 9:
                boolean isAlbum = event.flag;
                if (!isReadyForNavigation()) return;
                currentFragmentType = MainFragmentType.FRAGMENT_IMPORT;

                importFragment = new ImportFragment(isAlbum);

                showFragment(importFragment, true, BrowsingPage.BROWSING_PAGE_IMPORT);
                return;
            case 101: {
                PlayerConnection connection = playerConnection;
                // Without a service connection the user is asked to retry and the timer is left
                // alone.
                if (connection == null) {
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                    return;
                }
                MixerBoxMusicPlayerService service = connection.service;
                // cancel the scheduled sleep timer work
                WorkManager workManager = WorkManager.getInstance(service.getApplicationContext());
                // Cancels the sleep timer work by the service's unique work name.
                workManager.cancelUniqueWork(service.sleepTimerWorkName);
                // The "off" toast appears only if the settings screen or the player controller was
                // updated.
                boolean cancelled = false;
                if (activeFragment != null && activeFragment.isAdded()) {
                    activeFragment.updateSleepTimerText();
                    cancelled = true;
                }
                if (playerController != null) {
                    playerController.setSleepTimerActive(false);
                    cancelled = true;
                }
                if (cancelled) {
                    AnalyticsUtils.showToast(this,
                            getResources().getString(R.string.sleep_timer)
                            + ":  "
                            + getResources().getString(R.string.off), Toast.LENGTH_LONG);
                }
                return;
            }
            case 102:
                word = event.text;
                AnalyticsUtils.onOpenThirdParty(this);
                // Local playback is paused and the coordinator stopped before the third-party
                // target opens.
                if (isPlaybackReady()) {
                    pausePlayback();
                }
                PlaybackCoordinator.getInstance().stop();
                ThirdPartyLauncher.open(word, this);
                return;
            case 103:
                word = event.text;
                LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                Bundle args = new Bundle();
                args.putString("entry", word);
                // The login dialog cannot be dismissed by the user. The "entry" argument carries
                // the event text.
                loginDialogFragment.setCancelable(false);
                loginDialogFragment.setArguments(args);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(loginDialogFragment, "loginDialog");
                ft.commitAllowingStateLoss();
                return;
            case 10:
                openLeaderboard(event.leaderboardPage);
                return;
            case 100:
                boolean isBackup = event.flag;
                checkBackupRestore(isBackup);
                return;
            case 104: {
                EventBus eventBus = EventBus.getDefault();
                // The sticky event is removed under the bus's lock, and only if it is still this
                // same event. A newer sticky event is kept, and this one is not delivered again to
                // the restarted activity.
                eventBus.removeStickyEvent(event);

                Intent intent = new Intent(this, MixerBox.class);
                // CLEAR_TOP plus finish() leaves a single MixerBox instance holding the event
                // data.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("data", event.data);
                intent.putExtras(bundle);
                startActivitySafely(this, intent);
                finish();
                return;
            }
        }
    }

    /** "Sort manually" on a playlist page opens the reorder page for its songs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SongOrderChangedEvent event) {
        ReorderEvent reorder = new ReorderEvent(2);
        reorder.playlist = event.playlist;
        reorder.ids = new ArrayList<>();
        for (Object song : event.songs)
            reorder.ids.add(((SongItem) song).id);
        onEvent(reorder);
    }

    /**
     * Builds a ReorderFragment for the requested list. Any exception while building shows a "try
     * again" toast and no fragment is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReorderEvent event) {
        if (!isReadyForNavigation()) {
            return;
        }

        ReorderFragment fragment = new ReorderFragment();
        try {
            switch (event.reorderType) {
                case 1:
                    boolean isPlaylistPrivate = event.isPlaylist;
                    if (isPlaylistPrivate) {
                        fragment.host = this;
                        // The fragment works on a copy of the ids, so reordering does not change
                        // playlistIds directly.
                        fragment.playlistIds = new ArrayList<>(appState.playlistIds);
                        fragment.isPlaylists = true;
                        fragment.setAdapter(fragment.playlistsAdapter = new ReorderAdapter(fragment.host, 3, fragment.playlistIds));
                        currentFragmentType = isPlaylistPrivate ? MainFragmentType.FRAGMENT_REORDER_PLAYLIST : MainFragmentType.FRAGMENT_REORDER_SUBSCRIPTION;
                    } else {
                        fragment.host = this;
                        // subscriptions cannot be reordered from here
                        throw new NullPointerException();
                    }
                    break;
                case 2:
                    // playlist
                    PlaylistItem playlistItem = event.playlist;
                    // A null playlist in the event throws here and ends in the same toast.
                    String playlistName = playlistItem.title;
                    ArrayList<String> ids = event.ids;
                    int tintColor = playlistItem.tintColor;

                    fragment.host = this;
                    fragment.playlistName = playlistName;
                    // The song ids are copied in the same way.
                    fragment.songIds = new ArrayList<>(ids);
                    fragment.tintColor = tintColor;
                    fragment.isPlaylists = false;
                    fragment.setAdapter(fragment.songsAdapter = new ReorderAdapter(fragment.host, 0, fragment.songIds));
                    currentFragmentType = MainFragmentType.FRAGMENT_REORDER;
                    break;
                case 3:
                    fragment.host = this;
                    // The liked episodes list is passed by reference, not copied.
                    ArrayList likedEpisodes = fragment.likedEpisodes = appState.savedEpisodes;
                    fragment.isLikedEpisodes = true;
                    fragment.setAdapter(fragment.likedEpisodesAdapter = new ReorderAdapter(fragment.host, 2, likedEpisodes));
                    currentFragmentType = MainFragmentType.FRAGMENT_REORDER_LIKED_EPISODES;
                    break;
                case 4:
                    fragment.host = this;
                    ArrayList followedShows = getDbHelper().getFollowedShows(this);
                    fragment.isFollowedShows = true;
                    fragment.followedShows = followedShows;
                    fragment.setAdapter(fragment.followedShowsAdapter = new ReorderAdapter(fragment.host, 1, fragment.followedShows));
                    currentFragmentType = MainFragmentType.FRAGMENT_REORDER_FOLLOWED_SHOWS;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT);
            return;
        }
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Refreshes the player notification only for type 1 on API 26 and later.
        if (event.type == 1 && Build.VERSION.SDK_INT >= 26) {
            if (playerConnection != null) {
                Reference serviceRef = playerConnection.serviceRef;
                MixerBoxMusicPlayerService service;
                // The service is held through a Reference and may already be gone. In that case
                // the refresh is skipped.
                if (serviceRef == null) {
                    service = null;
                } else {
                    service = (MixerBoxMusicPlayerService) serviceRef.get();
                }
                if (service != null) {
                    PlayerNotification audioCenterManager = service.notification;
                    if (audioCenterManager != null) {
                        audioCenterManager.refresh();
                    }
                }
            }
        }
    }

    public static void postEvent(AppEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A null intent is ignored.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null intent is ignored, as above.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public final void postStartupTask() {
        TaskRunner.execute(new StartupTask(1, this));
    }

    /**
     * An identity check against the fragments this activity keeps. A null argument returns true
     * when any of these fields is still null.
     */
    public final boolean isKnownFragment(Fragment fragment) {
        return
                fragment == this.homePage ||
                        fragment == this.subscriptionFragment ||
                        fragment == this.discoverFragment ||
                        fragment == this.playlistsFragment ||
                        fragment == this.genresPage ||
                        fragment == this.chartController ||
                        fragment == this.activeFragment ||
                        fragment == this.radioFragment ||
                        fragment == this.podcastGenreFragment ||
                        fragment == this.musicAndShowFragment ||
                        fragment == this.contentFragmentHolder ||
                        fragment == this.sessionManager ||
                        fragment == this.bottomBarHelper ||
                        fragment == this.discoverTabModel;
    }

    public final void scheduleBackgroundRefresh() {
        TaskRunner.run(new MainPageTask(12, this));
    }

    /**
     * bannerLayout must be set before this is called. GONE also frees the banner's layout space.
     */
    public final void setBannerVisible(boolean shouldShow) {
        bannerLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showMessage(String message) {
        // Posted to the UI thread, so these three methods can be called from any thread. Warnings
        // and notices share code 3.
        runOnUiThread(new MessageRunnable(this, message, 5));
    }

    @Override
    public final void showWarning(String message) {
        runOnUiThread(new MessageRunnable(this, message, 3));
    }

    @Override
    public final void showNotice(String message) {
        runOnUiThread(new MessageRunnable(this, message, 3));
    }

    public final void playItemAutoplay(PlaylistItem playlistItem, int playAt,
                                       ArrayList playlist, boolean isRecommendation,
                                       Object adapter, boolean shouldShowPurchasePlayerAds) {
        // Passes true as the autoplay flag.
        playPlaylistItem(playlistItem,
                playAt,
                playlist,
                isRecommendation,
                adapter, true, shouldShowPurchasePlayerAds);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    public final SongFragment createSongFragment(String playlistId, boolean isRecommendation, BrowsingPage browsingPage) {
        return showSongFragment(playlistId, isRecommendation, browsingPage, false);
    }

    public final void handleSongRequest(String songId) {
        fetchPlaylistDetail(songId, false);
    }

    public final void openFragmentFor(String requestId, boolean isRecommendation, String activatedKey, BrowsingPage browsingPage) {
        // -1 is passed as the position argument.
        loadPlaylistPage(requestId, -1, false, isRecommendation, activatedKey, false, browsingPage);
    }

    public final void openSongPage(String playlistId) {
        confirmLeaveRoomAndPlay(playlistId, false, false);
    }

    public final void updateBanners() {
        // Each banner's text is set only when its config content exists; otherwise the previous
        // text stays.
        if (ConfigManager.getInstance().getAuthConnectMbIdBannerContent() != null) {
            BannerContent mbIdBannerContent = ConfigManager.getInstance().getAuthConnectMbIdBannerContent();
            binding.mbIdBannerTitle.setText(mbIdBannerContent.getTitle());
            binding.mbIdBannerSubtitle.setText(mbIdBannerContent.getSubtitle());
            binding.mbIdBannerButton.setText(mbIdBannerContent.getButton());
        }
        if (ConfigManager.getInstance().getLoginBannerContent() != null) {
            BannerContent notLoginBannerContent = ConfigManager.getInstance().getLoginBannerContent();
            binding.loginBannerTitle.setText(notLoginBannerContent.getTitle());
            binding.loginBannerSubtitle.setText(notLoginBannerContent.getSubtitle());
            binding.loginBannerButton.setText(notLoginBannerContent.getButton());
        }
        if (ConfigManager.getInstance().getPromoteEMSBannerContent() != null) {
            BannerContent emsBannerContent = ConfigManager.getInstance().getPromoteEMSBannerContent();
            binding.emsBannerTitle.setText(emsBannerContent.getTitle());
            binding.emsBannerSubtitle.setText(emsBannerContent.getSubtitle());
            binding.emsBannerButton.setText(emsBannerContent.getButton());
        }
    }

    /**
     * The caller's bundle is modified in place and carries these extras into the started activity.
     */
    public final void openEmailLogin(Bundle bundle, String from, String userEmail) {
        bundle.putString("from", from);
        bundle.putString("userEmail", userEmail);
        bundle.putBoolean("isLogIn", appState.isLoggedIn);
        Intent intent;

        // With MB ID enabled, the verify screen opens with onboarding and normal verify types;
        // otherwise the plain email login opens without them.
        if (ConfigManager.getInstance().isMbIdEnable()) {
            bundle.putSerializable("type", LoginBannerType.ON_BOARDING);
            bundle.putSerializable("verifyLoginType", VerifyLoginType.NORMAL);
            intent = new Intent(this, MBEmailVerifyActivity.class);
        } else {
            intent = new Intent(this, EmailLoginActivity.class);
        }
        intent.putExtras(bundle);
        startActivitySafely(this, intent);
        AnalyticsUtils.logEvent(this, "EmailLoginActivity", null);
    }

    public final void playSongItem(SongItem item, boolean forceAutoPlay) {
        try {
            // The id is saved before the query starts, so it is stored even if the lookup or
            // playback later fails.
            PrefsHelper.putString(this, "lastpodcastcloseplayerId", item.itemId);
            Observable source = getDbHelper().querySong(item.itemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // The task is added to disposables so it can be disposed along with the activity; the
            // query runs on the default scheduler and delivers on the main thread.
            Disposable task = source.subscribe(new SongPlayAction(this, forceAutoPlay, item, 1), AppUtils.errorHandler);
            disposables.add(task);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    public final void showNativeAd() {
        if (ConfigManager.getInstance().getAd().getNative().getShouldShowNativeAd() && !DeviceUtils.isAdFree(this)) {
            AdManager.getInstance(this).getNativeAd();
        }
    }

    public final void showEpisodePage(JSONObject episode, boolean autoPlay, boolean scrollToActions, String redirectFrom) {
        if (!isReadyForNavigation()) {
            return;
        }

        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        episodeFragment = new EpisodeFragment(this, episode);
        episodeFragment.redirectFrom = redirectFrom;
        episodeFragment.autoPlay = autoPlay;
        // With no ad controller, nativeAdHidden keeps whatever value an earlier call left.
        if (continuePlayCard != null) {
            if (!continuePlayCard.hidden) {
                EpisodeLayoutManager.getInstance().nativeAdHidden = true;
                hideNativeAd();
            } else {
                EpisodeLayoutManager.getInstance().nativeAdHidden = false;
            }
        }
        EpisodeLayoutManager layoutManager = EpisodeLayoutManager.getInstance();
        // The singleton keeps the first anchor and container it receives; later calls do not
        // replace them.
        if (layoutManager.anchorView == null) {
            layoutManager.anchorView = binding.episodeAnchor;
        }
        EpisodeLayoutManager.getInstance().autoPlay = autoPlay;
        EpisodeLayoutManager.getInstance().scrollToActions = scrollToActions;
        EpisodeLayoutManager containerManager = EpisodeLayoutManager.getInstance();
        if (containerManager.container == null) {
            containerManager.container = episodeContainer;
        }
        // A new global layout listener is registered on every call, and only the newest one is
        // kept in layoutListener.
        GlobalLayoutListener layoutListener = new GlobalLayoutListener(containerManager, 1);
        containerManager.container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        containerManager.layoutListener = layoutListener;
        // The fragment is shown before analytics, so a failure to parse the episode JSON skips
        // only the log event.
        showFragment(episodeFragment, true, BrowsingPage.BROWSING_PAGE_EPISODE);
        try {
            PodcastEpisode item = PodcastEpisode.fromJson(this, episode);
            JSONObject prop = new JSONObject()
                    .put("podcast_id", item.podcastId)
                    .put("mbId", item.mbId)
                    .put("guid", item.guid)
                    .put("redirectFrom", item.redirectFrom)
                    .put("episodeName", item.episodeName)
                    .put("podcastId", item.mbId)
                    .put("episode_id", item.episodeId)
                    .put("autoPlay", autoPlay);
            AnalyticsUtils.logEvent(this, "showEpisodePage", prop);
        } catch (Exception ignored) {
        }
    }

    public final void confirmLeaveRoomAndPlay(String nextRoomHash, boolean isBySong, boolean addToRequest) {
        if (!isReadyForNavigation()) {
            return;
        }
        LoginRunnable runnable = new LoginRunnable(this, nextRoomHash, isBySong, addToRequest);
        // Confirmation is asked only when playing by song while in a joined room; otherwise the
        // runnable runs at once. If the activity is finishing, the dialog is not shown and the
        // runnable never runs.
        if (isBySong && RoomState.getInstance().joined) {
            Dialog dialog = DialogUtils.createConfirmDialog(this, "", getResources().getString(R.string.leave_cr_room_before_play_content), getResources().getString(R.string.leave_cr_room_before_play_positive_btn), getResources().getString(R.string.dialog_cancel), new DialogClickListener(this, runnable, 0), null);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            runnable.run();
        }
    }

    public final boolean isNativeAdReady() {
        // Unlike showNativeAd, this ignores the ad-free state and asks the manager for the ad
        // directly.
        return ConfigManager.getInstance().getAd().getNative().getShouldShowNativeAd() && AdManager.getInstance(this).getNativeAd() != null;
    }

    public final void loadBackfillAd() {
        // The backfill ad is requested only when banners are enabled, the device is not ad-free
        // and backfilling with native is configured.
        if (ConfigManager.getInstance().getAd().getBanner().getShouldShowAd() && !DeviceUtils.isAdFree(this) && ConfigManager.getInstance().getBackfillBannerWithNative()) {
            AdManager.getInstance(this).getBackfillAd();
        }
    }

    public final void showFaqFragment(Bundle bundle) {
        if (!isReadyForNavigation()) {
            return;
        }

        AnalyticsUtils.logEvent(this, "FAQWebViewFragment", null);

        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        Fragment fragment = new FaqFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    public final void showWebPage(String url) {
        // If a web page is already showing, the call returns without changing its url.
        if (appState.getCurrentFragmentName().equals(WebFragment.class.getName())) {
            return;
        }

        // One WebFragment is reused across calls; only its url is replaced.
        if (webFragment == null) {
            webFragment = new WebFragment();
        }

        webFragment.url = url;
        showFragment(webFragment, false, BrowsingPage.BROWSING_PAGE_PAGE);
        updateWebButton(Boolean.TRUE);
    }

    public final void removeFromList(FollowEntry playlistEntry, boolean isArtist) {
        String id = playlistEntry.id;
        if (containsItem(id, isArtist)) {
            boolean changed = false;
            if (isArtist) {
                // Scans from the end and removes only the last entry with a matching id; changed
                // stays false if containsItem matched but no entry here did.
                for (int i = followingUsers.size() - 1; i >= 0; i--) {
                    if (((FollowEntry) followingUsers.get(i)).id.equals(id)) {
                        followingUsers.remove(i);
                        changed = true;
                        break;
                    }
                }
                // The follow-up runnable is posted only for a logged-in user and only when
                // something was actually removed.
                if (changed && appState.isLoggedIn) {
                    TaskRunner.post(new MainPageRunnable(18, this));
                }
            } else {
                for (int i = followingArtists.size() - 1; i >= 0; i--) {
                    if (((FollowEntry) followingArtists.get(i)).id.equals(id)) {
                        followingArtists.remove(i);
                        changed = true;
                        break;
                    }
                }
                if (changed && appState.isLoggedIn) {
                    TaskRunner.post(new MainPageRunnable(19, this));
                }
            }
        }
    }

    public void hideKeyboard(View view) {
        if (view != null) {
            try {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Messages queue up and showNext is called only when nothing is showing, so they appear one at
     * a time in arrival order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(PopInfoEvent event) {
        PopInfoView view = popInfoView;
        view.pendingActions.add(new PopInfoAction(10, view, event.message, event.duration));
        if (!view.isShowing) {
            view.showNext();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(PlayerEvent event) {
        if ("playPlayer".equals(event.action)) {
            PopupDialogManager.consumeRequests(this, PopupDialogManager.FLAG_ON_PLAY, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(SongListEvent event) {
        // New songs are appended to the existing list, not replacing it, so repeated events can
        // add duplicates.
        likedSongs.addAll(event.songs);
        SongFragment songFragment = findSongFragment();
        if (songFragment != null) {
            songFragment.listAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ActionEvent event) {
        switch (event.action) {
            case "search":
            case "switchTab":
                // Interstitials are shown only when the event explicitly sets canShowInterstitial;
                // a missing key reads as false.
                if (event.data.optBoolean("canShowInterstitial", false)) {
                    AdManager.getInstance(this).showInterstitial(this, event.action);
                    break;
                }
                break;
            case "closePlayer":
                String actionType = event.data.optString("actionType");
                switch (actionType) {
                    case "followDialog":
                        showFollowDialog(event.data);
                        break;
                    case "commentsDialog":
                        showInfoDialog(event.data);
                        break;
                    case "interstitial":
                        if (event.data.optBoolean("canShowInterstitial", false)) {
                            AdManager.getInstance(this).showInterstitial(this, event.action);
                            break;
                        }
                        break;
                }
                break;
            case "ReviewDialog":
                // promptTime "onResume" picks the rate dialog, with -1 when no rate version has
                // been stored; any other value picks the review dialog.
                Dialog dialog = event.data.optString("promptTime").equals("onResume")
                        ? DialogUtils.createRateDialog(
                        PrefsHelper.getInt(-1, this, "lastrateversion"), this)
                        : DialogUtils.createReviewDialog(this);

                // The dialog is built in any case but shown, and logged, only while the activity
                // is alive.
                if (!isDestroyed() && !isFinishing()) {
                    dialog.show();
                    try {
                        AnalyticsUtils.logEvent(this,
                                "PopNewReviewPrompt",
                                new JSONObject().put("promptTime", event.data.optString("triggerTime")));
                    } catch (Exception ignore) {
                    }
                }
                break;
            case "CommentsDialog":
                showInfoDialog(event.data);
                break;
            case "FollowDialog":
                String followActionType = event.data.optString("actionType");
                if (followActionType.equals("commentsDialog")) {
                    showInfoDialog(event.data);
                } else if (followActionType.equals("followDialog")) {
                    showFollowDialog(event.data);
                }
                break;
            case "Sponsor":
                if (adViewHolder != null) {
                    // The sponsor info list always holds exactly three values in the order id,
                    // video id, site.
                    SongItem item = GsonProvider.GSON.fromJson(event.data.optString("info"), SongItem.class);
                    ArrayList songs = new ArrayList();
                    songs.add(item.itemId);
                    songs.add(item.videoId);
                    songs.add(item.site);
                    adViewHolder.setSponsorInfo(songs);
                }
                break;
            case "playerPause":
            case "playerPlay":
                if (playerConnection != null) {
                    playerConnection.service.refreshPlayerUi();
                }
                break;
            case "playerControllerHide":
                hideNativeAd();
                break;
            case "playerControllerShow":
                showContinueCardView();
                break;
            case "playerPauseWithHide":
                // A missing player connection maps to the UNDEFINED ordinal, which never equals
                // SHRINK, so playback is paused and pausedOnHide set only for a shrunk window.
                if ((playerConnection != null
                        ? playerConnection.service.getWindowState()
                        : WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal())
                    == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                    pausePlayback();
                    pausedOnHide = true;
                }
                // This delayed task is posted one second later whether or not playback was paused
                // above.
                new Handler(Looper.getMainLooper()).postDelayed(new MainPageRunnable(17, this), 1000L);
                break;
            case "playerPlayWithShow":
                // pausedOnHide is cleared only on API 26+ with a live service; otherwise the break
                // leaves it set and skips showPlayerController, so the next playerPlayWithShow
                // tries again.
                if (pausedOnHide) {
                    if (Build.VERSION.SDK_INT < 26) {
                        break;
                    }

                    Reference serviceRef = playerConnection == null ? null : playerConnection.serviceRef;
                    MixerBoxMusicPlayerService service = serviceRef == null
                            ? null
                            : (MixerBoxMusicPlayerService) serviceRef.get();
                    if (service == null) {
                        break;
                    }
                    if (service.notification != null) {
                        service.notification.refresh();
                    }
                    if (playerConnection != null) {
                        playerConnection.service.refreshPlayerUi();
                    }
                    pausedOnHide = false;
                    break;
                }
                showContinueCardView();
                break;
            case "openApp":
                if (event.data.optBoolean("canShowInterstitial", false)) {
                    AdManager.getInstance(this).showInterstitial(this, event.action);
                }
                // bannerType keeps its previous value when the event carries none or an empty one;
                // the interstitial check above still runs in that case.
                if (TextUtils.isEmpty(event.data.optString("bannerType", ""))) {
                    break;
                }

                bannerType = event.data.optString("bannerType", "");

                // Unknown banner types are stored in bannerType but trigger nothing.
                switch (bannerType) {
                    case "customizeBanner":
                        runOnUiThread(new DialogActionListener(14, this, event));
                        break;
                    case "emsBanner":
                        postToggleEvent();
                        break;
                    case "mbIdBanner":
                        showMbIdBanner();
                        break;
                    case "notLoginBanner":
                        showNotLoginBanner();
                        break;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(LoadingEvent event) {
        LoadingDialog loadingDialog = new LoadingDialog();
        // The loading dialog is shown first and then handed to the progress thread.
        loadingDialog.show(getSupportFragmentManager(), "IAALoadingDialog");
        new ProgressThread(this, loadingDialog).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(LayoutEvent event) {
        switch (event.state) {
            // State 1 hides the progress bar and shows exactly one of the two status texts; state
            // 2 hides both texts and shows progress. Other states change nothing.
            case 1:
                int version = PrefsHelper.getInt(0, this, "lastlaunchversion");
                // The stored launch version defaults to 0 when absent, so the car-mode item is
                // refreshed only when content is limited and the saved version is exactly 2005.
                boolean isFirstOpenApp = version == 2005;

                if (ConfigManager.getInstance().getContentLimited() && isFirstOpenApp) {
                    AppUtils.updateMenuItem(MenuId.MENU_ID_CAR_MODE.ordinal(), optionsMenu);
                }
                AppUtils.updateMenuItem(MenuId.MENU_ID_CHAMPION.ordinal(), optionsMenu);
                AppUtils.updateMenuItem(MenuId.MENU_ID_MAILBOX.ordinal(), optionsMenu);
                AppUtils.updateMenuItem(MenuId.MENU_ID_SEARCH.ordinal(), optionsMenu);

                binding.statusProgress.setVisibility(View.GONE);
                if (event.isHighlighted) {
                    binding.statusText.setVisibility(View.GONE);
                    binding.statusHighlightText.setVisibility(View.VISIBLE);
                    binding.statusHighlightText.setText(event.message);
                    break;
                }

                binding.statusHighlightText.setVisibility(View.GONE);
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(event.message);
                break;
            case 2:
                binding.statusHighlightText.setVisibility(View.GONE);
                binding.statusText.setVisibility(View.GONE);
                binding.statusProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void applyLocalSyncData(HashMap newIds) {
        PrefsHelper.putBoolean(this, "hassyncdatafromdb", true);
        // With no fragment stack the remapping is skipped, but the rest of the sync completion
        // still runs.
        if (appState.fragmentStack != null) {
            ArrayList songFragments = new ArrayList();
            Stack fragmentStack = appState.fragmentStack;
            // Only SongFragment entries are collected. Other fragments on the stack are left as
            // they are, and ids are rewritten in a second pass over the collected list.
            for (int i = 0; i < fragmentStack.size(); i++) {
                Object fragment = fragmentStack.get(i);
                if ((fragment instanceof SongFragment)) {
                    songFragments.add((SongFragment) fragment);
                }
            }
            for (int i = 0; i < songFragments.size(); i++) {
                SongFragment songFragment = (SongFragment) songFragments.get(i);
                String oldId = songFragment.playlist.id;
                if (newIds.containsKey(oldId)) {
                    String newId = (String) newIds.get(oldId);
                    // Local id changed,
                    // replace it
                    if (oldId.equals("1")) {
                        // The stored "myplaylistid" preference follows the playlist with local id
                        // "1", so it keeps pointing at the same playlist after the id changes.
                        PrefsHelper.putString(this, "myplaylistid", newId);
                    }
                    PlaylistItem playlist = songFragment.playlist;
                    playlist.id = newId;
                    // Reloaded after the id is replaced so the details are fetched under the new
                    // id.
                    songFragment.loadPlaylistDetails();
                }
            }
        }
        openPlaylistCreation();
        PrefsHelper.putJsonArray(this, "lastplayednplaylist", new JSONArray());
        AnalyticsUtils.logEvent(this, "LocalLoginSyncSuccess", null);
        // The dialog may never have been created or may already be closed. Both cases are skipped.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    public final DatabaseHelper getDbHelper() {
        if (this.dbHelper == null) {
            this.dbHelper = DatabaseHelper.getInstance(this);
        }
        return this.dbHelper;
    }

    public final void expandSearchView() {
        if (popInfoView.overlayView != null) {
            // An ACTION_UP at (0, 0) sent to the overlay makes the overlay react as to a released
            // tap before the search item expands.
            MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
            popInfoView.overlayView.dispatchTouchEvent(tap);
        }

        // The item is looked up by position, so the order of the MenuId constants must match the
        // order of items in the options menu. optionsMenu must already be set when this runs.
        MenuItem searchItem = optionsMenu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
        if (searchItem != null && !searchItem.isActionViewExpanded()) {
            searchItem.expandActionView();
        }
    }

    public final void showNewsFeed() {
        if(!isReadyForNavigation()) return;
        resetTabHighlights();

        this.currentFragmentType = MainFragmentType.FRAGMENT_NEWSFEED;
        showFragment(sessionManager, true, BrowsingPage.BROWSING_PAGE_FOR_YOU);
        int historySize = appState.history.size();

        // With zero or one history entry the page is reloaded from scratch. With two or more it is
        // only refreshed.
        if (historySize <= 1) {
            sessionManager.reload();
        } else {
            sessionManager.refresh(true);
        }
    }

    public final void openOnBoarding(OnBoardingSource obSrc) {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        Bundle bundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The source travels as the enum ordinal, so reordering OnBoardingSource changes what the
        // receiving activity reads.
        bundle.putInt("source", obSrc.ordinal());
        intent.putExtras(bundle);
        startActivitySafely(this, intent);
        // This activity finishes right after starting onboarding, so nothing here runs after the
        // switch.
        finish();
    }

    public final ArrayList loadDownloadedEpisodes() {
        ArrayList afNewItemList = new ArrayList();

        JSONObject sectionHeaderData = new JSONObject();
        JSONObject sectionHeaderMoreData;
        JSONObject sectionHeaderMoreLinkData;
        JSONObject linkAPIInfo;
        try {
            sectionHeaderData.put("type","divider");
            sectionHeaderData.put("title",this.getResources().getString(R.string.downloaded_episodes));

            sectionHeaderMoreData = new JSONObject();
            sectionHeaderMoreData.put("type","button");
            sectionHeaderMoreData.put("action","local_api");

            linkAPIInfo = new JSONObject();
            linkAPIInfo.put("funcName","reorderSavedEpisodes");
            sectionHeaderMoreData.put("apiInfo",linkAPIInfo);

            sectionHeaderMoreLinkData = new JSONObject();
            sectionHeaderMoreLinkData.put("text",this.getResources().getString(R.string.sort_manually));
            sectionHeaderMoreLinkData.put("link",sectionHeaderMoreData);

            sectionHeaderData.put("more",sectionHeaderMoreLinkData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header is added even if a JSONException left its data only partly filled.
        SectionHeaderItem sectionHeaderItem = new SectionHeaderItem(sectionHeaderData, this);
        sectionHeaderItem.enabled = false;
        afNewItemList.add(sectionHeaderItem);

        DatabaseHelper dbHelper = getDbHelper();
        ArrayList<JSONObject> podcastEpisodesJSON = new ArrayList<JSONObject>();
        SQLiteDatabase db = dbHelper.db;
        if (db.isOpen()) {
            // Columns are read by position from SELECT *, so every index below depends on the
            // table's column order. Rows whose EPISODE_SOURCE is empty are left out.
            Cursor cursor = db.rawQuery("SELECT * FROM tableSavedEpisode WHERE NOT EPISODE_SOURCE=\"\" ORDER BY ORDERS", null);
            int count = cursor.getCount(), i;
            cursor.moveToFirst();
            for (i = 0; i < count; i++) {
                try {
                    JSONObject episode = new JSONObject();
                    episode.put("episode_id", cursor.getString(1));
                    episode.put("title", cursor.getString(3));
                    episode.put("publisher", cursor.getString(2));
                    episode.put("duration", cursor.getInt(4));
                    episode.put("published_at", cursor.getString(5));
                    episode.put("playback_url", cursor.getString(8));
                    episode.put("image_url", cursor.getString(9));
                    episode.put("download_enabled", cursor.getInt(10) == 1);
                    episode.put("download_url", cursor.getString(11));
                    episode.put("source", cursor.getString(6));
                    episode.put("show_id", cursor.getString(12));
                    episode.put("isFromMb", cursor.getInt(13) == 1);
                    episode.put("mb_show_id", cursor.getString(14));
                    episode.put("postId", cursor.getString(15));
                    episode.put("redirectFrom", "followedepisode");

                    podcastEpisodesJSON.add(episode);
                } catch (Exception e) {

                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // The favourite id set is rebuilt only from episodes that parse. One that throws in
        // fromJson drops out of both savedEpisodes and this set.
        ConfigManager.getInstance().getFavPodcastEpisode().clear();
        appState.savedEpisodes.clear();

        // ORDER BY ORDERS is ascending, so walking the list backwards adds the highest ORDERS
        // first. Rows with ORDERS 1, 2, 3 end up in savedEpisodes as 3, 2, 1.
        for (int j = podcastEpisodesJSON.size()-1; j >= 0; j--) {
            try {

                PodcastEpisode podcastEpisode = PodcastEpisode.fromJson(this, podcastEpisodesJSON.get(j));
                podcastEpisode.isSaved = true;
                appState.savedEpisodes.add(podcastEpisode);
                ConfigManager.getInstance().getFavPodcastEpisode().add(podcastEpisode.id);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        afNewItemList.addAll(appState.savedEpisodes);

        return afNewItemList;
    }

    public final void pickGoogleAccount() {
        try {
            // isActive stays false while the picker is open and is restored only on failure. The
            // result comes back with request code 1000.
            isActive = false;
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            intent.putExtra("overrideTheme", 1);
            intent.putExtra("overrideCustomTheme", 0);
            startActivityForResultSafely(this, intent, 1000);
        } catch (Exception e) {
            AnalyticsUtils.showToast(this, this.getResources().getString(R.string.no_google_account), Toast.LENGTH_SHORT);
            Analytics.logError(this, false, "PickUserAccountException", e.getMessage());
            isActive = true;
        }
    }

    public final PageFragment openPage(JSONObject data, String title, boolean animation) {
        PageFragment pageFragment = new PageFragment();

        pageFragment.pageName = title;
        pageFragment.pageData = data;

        // When navigation is not ready, the fragment is still built and returned but never shown.
        if(!isReadyForNavigation())  return pageFragment;

        this.currentFragmentType = MainFragmentType.FRAGMENT_PAGE;
        BrowsingPage pageType = BrowsingPage.BROWSING_PAGE_PAGE;
        // Titles are matched exactly and case-sensitively, so title must not be null. "Library"
        // keeps the generic page type and changes only the fragment type.
        if(title.equals("genre")) {
            pageType = BrowsingPage.BROWSING_PAGE_GENRE;
        }
        if (title.equals("Library")) {
            this.currentFragmentType = MainFragmentType.FRAGMENT_MY_PLAYLISTS;
        }

        showFragment(pageFragment,animation, pageType);
        return pageFragment;
    }

    public final void notifyAcpsv2(String typeName) {
        // The background task starts only when the config flag is on. Otherwise nothing happens.
        if(ConfigManager.getInstance().getAcpsv2Enable()) {
            TaskRunner.execute(new AcpsRunnable(this, typeName, 2));
        }
    }

    public final void reloadSavedEpisodes() {
        DatabaseHelper dbHelper = getDbHelper();
        ArrayList podcastEpisodes = new ArrayList<>();
        SQLiteDatabase db = dbHelper.db;
        if (db.isOpen()) {
            // NOT binds tighter than OR, so this keeps rows with a non-empty source plus every row
            // with IS_FAV = 1, even when its source is empty.
            Cursor cursor = db.rawQuery("SELECT * FROM tableSavedEpisode WHERE NOT EPISODE_SOURCE=\"\" OR IS_FAV == 1  ORDER BY ORDERS", null);
            int count = cursor.getCount(), i;
            cursor.moveToFirst();
            for (i = 0; i < count; i++) {
                try {
                    JSONObject episode = new JSONObject();
                    episode.put("episode_id", cursor.getString(1));
                    episode.put("title", cursor.getString(3));
                    episode.put("publisher", cursor.getString(2));
                    episode.put("duration", cursor.getInt(4));
                    episode.put("published_at", cursor.getString(5));
                    episode.put("playback_url", cursor.getString(8));
                    episode.put("image_url", cursor.getString(9));
                    episode.put("download_enabled", cursor.getInt(10) == 1);
                    episode.put("download_url", cursor.getString(11));
                    episode.put("source", cursor.getString(6));
                    episode.put("show_id", cursor.getString(12));
                    episode.put("isFromMb", cursor.getInt(13) == 1);
                    episode.put("mb_show_id", cursor.getString(14));
                    episode.put("postId", cursor.getString(15));
                    episode.put("isFav",cursor.getInt(16) == 1);
                    episode.put("redirectFrom", "followedepisode");

                    podcastEpisodes.add(episode);
                } catch (Exception e) {

                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        ConfigManager.getInstance().getFavPodcastEpisode().clear();

        // Both collections are cleared before the refill, so repeated calls do not add duplicates.
        appState.savedEpisodes.clear();

        for (int j = podcastEpisodes.size()-1; j >= 0; j--) {
            try {

                PodcastEpisode podcastEpisode = PodcastEpisode.fromJson(this, (JSONObject) podcastEpisodes.get(j));
                podcastEpisode.isSaved = true;
                appState.savedEpisodes.add(podcastEpisode);
                ConfigManager.getInstance().getFavPodcastEpisode().add(podcastEpisode.id);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public final void showYoutubeImportDialog() {
        isActive = false;
        isAdShown = false;
        // Any earlier dialog is closed first, so only one import dialog is open at a time.
        if (youtubeImportDialog != null && youtubeImportDialog.isShowing()) youtubeImportDialog.dismiss();

        youtubeImportDialog = DialogUtils.createWebDialog(this, null, "https://accounts.google.com/o/oauth2/auth?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&scope=https://www.googleapis.com/auth/youtube.readonly&response_type=code&redirect_uri=https://www.music-app.example/import", new ImportDialogListener(1, this), this.getResources().getString(R.string.dialog_cancel), false,false);
        youtubeImportDialog.setOnDismissListener(new ImportDismissListener(this, 0));
        // Showing a dialog on a finishing activity is avoided. The dialog is still created and
        // kept in youtubeImportDialog.
        if (!isFinishing()) youtubeImportDialog.show();
    }

    public final void showSocialFeed() {
        if (!isReadyForNavigation())
            return;

        currentFragmentType = MainFragmentType.FRAGMENT_SOCIAL_FEED;
        // The existing feed fragment is reused only for the same userId, and userId must not be
        // null here. Only a newly created fragment gets the scroll listener.
        if (socialFeedFragment == null || !userId.equals(socialFeedFragment.userId)) {
            SocialFeedFragment homeFragment = new SocialFeedFragment();
            homeFragment.setArguments(BundleUtils.bundleOf("userId", userId));
            socialFeedFragment = homeFragment;
            socialFeedFragment.setScrollListener(scrollListener);
        }
        showFragment(socialFeedFragment, true, BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
    }

    @Override
    public final void attachBaseContext(Context con) {
        // The wrapped context is handed to super, so resources this activity loads go through
        // LocaleWrapper.
        super.attachBaseContext(new LocaleWrapper(con));

    }

    public final void applyTabLayout(int orientation) {
        // Resize the bottom bar, hide the tab titles in landscape and reset the tab indicators
        if (bottomBar != null) {
            ViewGroup.LayoutParams bottomBarParams = bottomBar.getLayoutParams();
            // Any orientation other than landscape, including undefined, gets the normal tab
            // height.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                bottomBarParams.height = (int) getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
            }
            else {
                bottomBarParams.height = (int) getResources().getDimension(R.dimen.mainpage_tab_height);
            }
            bottomBar.setLayoutParams(bottomBarParams);
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                binding.tabBar.libraryTabTitle.setVisibility(View.GONE);
                binding.tabBar.homeTabTitle.setVisibility(View.GONE);
                binding.tabBar.searchTabTitle.setVisibility(View.GONE);
                binding.tabBar.profileTabTitle.setVisibility(View.GONE);
            }
            else {
                binding.tabBar.libraryTabTitle.setVisibility(View.VISIBLE);
                binding.tabBar.homeTabTitle.setVisibility(View.VISIBLE);
                binding.tabBar.searchTabTitle.setVisibility(View.VISIBLE);
                binding.tabBar.profileTabTitle.setVisibility(View.VISIBLE);
            }

            for (ScrollListener scrollListener : (ArrayList<ScrollListener>) scrollListeners) {
                // Only ORIENTATION_PORTRAIT sets this true. Landscape and undefined orientations
                // both count as not portrait.
                scrollListener.portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                scrollListener.update();
                scrollListener.startX = -1;
                scrollListener.startY = -1;
                scrollListener.deltaX = 0;
                scrollListener.deltaY = 0;
                scrollListener.dirty = true;
                int offset = (int) 0.0F;
                // offset is 0, so angle is 0 for any radius. Even with radius 0 the division gives
                // NaN, and NaN casts to 0.
                int angle = (int) (offset / scrollListener.radius * 180f);
                scrollListener.angle = 0.0F;
                scrollListener.update();
                scrollListener.animateTo(0.0F, scrollListener.angle, null, offset, angle);
            }
        }
    }

    public final ArrayList buildFollowedShows() {
        ArrayList items = new ArrayList();

        JSONObject sectionHeaderData = new JSONObject();
        JSONObject sectionHeaderMoreData;
        JSONObject sectionHeaderMoreLinkData;
        JSONObject linkAPIInfo;
        try {
            sectionHeaderData.put("type","divider");
            sectionHeaderData.put("title",getResources().getString(R.string.podcast_tab_follow_shows_title));

            sectionHeaderMoreData = new JSONObject();
            sectionHeaderMoreData.put("type","button");
            sectionHeaderMoreData.put("action","local_api");

            linkAPIInfo = new JSONObject();
            linkAPIInfo.put("funcName","reorderFollowedShows");
            sectionHeaderMoreData.put("apiInfo",linkAPIInfo);

            sectionHeaderMoreLinkData = new JSONObject();
            sectionHeaderMoreLinkData.put("text",this.getResources().getString(R.string.sort_manually));
            sectionHeaderMoreLinkData.put("link", sectionHeaderMoreData);

            sectionHeaderData.put("more",sectionHeaderMoreLinkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SectionHeaderItem sectionHeaderItem = new SectionHeaderItem(sectionHeaderData, this);
        sectionHeaderItem.enabled = false;
        items.add(sectionHeaderItem);

        DatabaseHelper dbHelper = getDbHelper();
        // The header always comes first, followed by the followed shows from the database.
        items.addAll(dbHelper.getFollowedShows(this));
        return items;
    }

    public final void showRadioPlaylist(String id) {
        // The loading toast appears before the request is sent. The callback handles the result
        // later.
        AnalyticsUtils.showToast(this, this.getResources().getString(R.string.dialog_loading), Toast.LENGTH_SHORT);

        String url = ApiClient.buildUrl("getRadioPlaylist") + "&id=" + id;

        ApiClient.get(url, new RadioPlaylistCallback(this, this, 0));
    }

    public final void showPersonalizedFragment() {
        if (!isReadyForNavigation()) return;
        AnalyticsUtils.logEvent(this, "setPersonalizedFragment", null);
        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        showFragment(new PersonalizedFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    public final ArrayList buildSavedEpisodes() {

        ArrayList items = new ArrayList();

        JSONObject sectionHeaderData = new JSONObject();
        JSONObject sectionHeaderMoreData;
        JSONObject sectionHeaderMoreLinkData;
        JSONObject linkAPIInfo;
        try {
            sectionHeaderData.put("type","divider");
            sectionHeaderData.put("title",getResources().getString(R.string.podcast_tab_save_episode_title));

            sectionHeaderMoreData = new JSONObject();
            sectionHeaderMoreData.put("type","button");
            sectionHeaderMoreData.put("action","local_api");

            linkAPIInfo = new JSONObject();
            linkAPIInfo.put("funcName","reorderSavedEpisodes");
            sectionHeaderMoreData.put("apiInfo",linkAPIInfo);

            sectionHeaderMoreLinkData = new JSONObject();
            sectionHeaderMoreLinkData.put("text",this.getResources().getString(R.string.sort_manually));
            sectionHeaderMoreLinkData.put("link", sectionHeaderMoreData);

            sectionHeaderData.put("more",sectionHeaderMoreLinkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SectionHeaderItem sectionHeaderItem = new SectionHeaderItem(sectionHeaderData, this);
        sectionHeaderItem.enabled = false;
        items.add(sectionHeaderItem);

        // This clears and refills savedEpisodes, so the list returned includes favourites as well
        // as episodes with a source.
        reloadSavedEpisodes();

        items.addAll(appState.savedEpisodes);

        return items;
    }

    public final void setupContinuePlay() {
        ContinuePlayData player = ContinuePlayData.getInstance();
        if (this.continuePlayCard != null) {
            JSONObject playerJson = new JSONObject();
            try {
                SongItem songItem = player.lastSong;
                // Each key is written only when its value is non-null, and a JSONException leaves
                // the object with whatever keys were already written.
                if (songItem != null) {
                    playerJson.put("sItem", songItem.toJson());
                }
                String playlistId = player.lastPlaylistId;
                if (playlistId != null) {
                    playerJson.put("pId", playlistId);
                }
                String playlistName = player.lastPlaylistName;
                if (playlistName != null) {
                    playerJson.put("pName", playlistName);
                }
                playerJson.put("type", "continue_play");
            } catch (JSONException e) {

            }
            this.continuePlayCard.data = playerJson;
            this.continuePlayCard.bind();


            // The previous card view is passed in and the returned view replaces it, so the click
            // listener is set on the current view each time.
            this.continueCardView = this.continuePlayCard.createView(getLayoutInflater(), continueCardView, 0);
            this.continueCardView.setOnClickListener(new MainPageClickListener(17, this));

            if (this.continuePlayCard.hidden) {
                showContinueCardView();
            }
        }


        // This event is posted even when there is no continue-play controller.
        postEvent(new AppEvent(10));

    }

    public final void showKeyboard() {
        try {
            View view = this.getCurrentFocus();
            // Without a focused view nothing is shown. Any exception from the input method service
            // is swallowed.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception ex) {
        }
    }

    public final void updateLibraryTab(Boolean isLibrarySelected) {
        TextView tabTitle = binding.tabBar.libraryTabTitle;
        ImageView tabImage = binding.tabBar.libraryTabIcon;

        // The preference defaults to true when absent. The title set here is overwritten below
        // whenever showLibraryTab is set, so this order decides which text wins.
        if (PrefsHelper.getBoolean(this, "newplaylist", true)) {
            tabTitle.setText(this.getResources().getString(R.string.home));
        }
        int imageId = R.drawable.ic_tab_home_library;
        if (showLibraryTab) {
            tabTitle.setText(R.string.tab_library);
            imageId = R.drawable.ic_tab_library;
        }
        // isLibrarySelected is unboxed here, so passing null throws.
        boolean selected = isLibrarySelected.booleanValue();
        showBanner();
        if (selected) {
            appState.selectedTab = LibraryState.LIBRARY;
            AnalyticsUtils.setButtonSelected(this, tabTitle, ButtonState.PRESSED_PLAYLISTS, imageId, tabImage, libraryTab);
        } else {
            appState.selectedTab = LibraryState.NONE;
            AnalyticsUtils.setButtonNormal(this, tabTitle, ButtonState.PRESSED_PLAYLISTS, imageId, tabImage, libraryTab);
        }
    }

    public final void refreshFragmentsTheme(boolean isLightTheme) {
        AbstractCollection fragements = appState.fragmentStack;
        if (fragements == null) return;

        for (Fragment fragment : (AbstractCollection<Fragment>) fragements) {
            if (fragment instanceof ThemedFragment) {
                ((ThemedFragment) fragment).setItems(AnalyticsUtils.buildListItems(this, isLightTheme ? followingArtists : followingUsers, !isLightTheme));
            }
        }
    }

    @Override
    public final void showSearchDropDown() {
        // Only a fully gone drop-down is shown and animated, so repeat calls while it is visible
        // do not restart the animation.
        if (searchDropDown.getVisibility() == View.GONE) {
            binding.searchBar.setVisibility(View.GONE);
            searchDropDown.setVisibility(View.VISIBLE);
            searchDropDown.startAnimation(dropDownShowAnimation);
        }
    }

    public final Fragment createHomeFragment() {
        // A new fragment instance is returned on every call.
        if(hasPendingTab) {

            return new MbIdHomeFragment();
        }
        return new HomeFragment();
    }

    /**
     * Users who must log in get only the prompt. With "newplaylist" on (the default), the method
     * returns after loading the page assets and the dialog is never shown.
     */
    public final void openPlaylistCreation() {
        if (appState.loginRequired){
            AnalyticsUtils.showLoginPrompt(this);
        } else {
            loadMyPageAssets();
            if (PrefsHelper.getBoolean(this, "newplaylist", true)){
                return;
            }
            if (dialogManager != null) {
                dialogManager.show();
            }
        }
    }

    /**
     * Looks up the playlist by id in playlistItems when "newplaylist" is on (the default),
     * otherwise in cardItems. With no match it returns a placeholder holding ref, name,
     * count "0" and false flags. An entry that throws while being read is skipped.
     */
    public final PlaylistItem findPlaylistItem(String ref, String name){
        PlaylistItem playlistItem = new PlaylistItem(ref, name, "", "", "0", "", "", false);
        if (PrefsHelper.getBoolean(this, "newplaylist", true)) {
            for (int i = 0; i < this.playlistItems.size(); i++) {
                try {
                    if (((PlaylistItem)this.playlistItems.get(i)).id.equals(ref)) {
                        JSONObject jSONObject = ((PlaylistItem)this.playlistItems.get(i)).toJson();
                        String title = jSONObject.isNull("name") ? "" : jSONObject.getString("name");
                        String ownerId = jSONObject.isNull("ownerId") ? "" : jSONObject.getString("ownerId");
                        String ownerName = jSONObject.isNull("ownerName") ? "" : jSONObject.getString("ownerName");
                        String itemCount = jSONObject.isNull("itemCount") ? "" : jSONObject.getString("itemCount");
                        String thumbnailUrl = jSONObject.isNull("cover") ? "" : jSONObject.getString("cover");
                        boolean isAlbum = jSONObject.isNull("isAlbum") ? false : jSONObject.getBoolean("isAlbum");
                        boolean isPub = jSONObject.isNull("isPub") ? false : jSONObject.getBoolean("isPub");
                        playlistItem = new PlaylistItem(ref, title, ownerId, ownerName, itemCount, thumbnailUrl, isAlbum, isPub);
                        return playlistItem;
                    }
                } catch (Exception exception) {}
            }
        } else {
            for (int i = 0; i < this.cardItems.size(); i++) {
                try {
                    // Card entries match on the "ref" key of their JSON. An entry without it
                    // throws and is skipped.
                    if (((ListItem)this.cardItems.get(i)).toJson().getString("ref").equals(ref)) {
                        JSONObject jSONObject = ((ListItem)this.cardItems.get(i)).toJson();
                        String title = jSONObject.isNull("title") ? "" : jSONObject.getString("title");
                        String ownerId = jSONObject.isNull("ownerId") ? "" : jSONObject.getString("ownerId");
                        String ownerName = jSONObject.isNull("owner") ? "" : jSONObject.getString("owner");
                        String itemCount = jSONObject.isNull("size") ? "" : jSONObject.getString("size");
                        String thumbnailUrl = jSONObject.isNull("thumbnailHQ") ? "" : jSONObject.getString("thumbnailHQ");
                        boolean isAlbum = jSONObject.isNull("isAlbum") ? false : jSONObject.getBoolean("isAlbum");
                        // A missing isPub defaults to true here, but to false in the playlist
                        // branch above.
                        boolean isPub = jSONObject.isNull("isPub") ? true : jSONObject.getBoolean("isPub");
                        playlistItem = new PlaylistItem(ref, title, ownerId, ownerName, itemCount, thumbnailUrl, isAlbum, isPub);
                        return playlistItem;
                    }
                } catch (Exception exception) {}
            }
        }
        return playlistItem;
    }

    /**
     * Any exception during navigation is swallowed, and nothing opens when navigation is not
     * ready.
     */
    public final void openPodcastFeed(String feedId, String feedTitle, boolean autoPlay) {

        try {
            if (isReadyForNavigation()) {
                currentFragmentType = MainFragmentType.FRAGMENT_PODCAST_FEED;
                PodcastFeedFragment podcastFeedFragment = new PodcastFeedFragment();
                podcastFeedFragment.feedId = feedId;
                podcastFeedFragment.feedTitle = feedTitle;
                podcastFeedFragment.autoPlay = autoPlay;
                showFragment(podcastFeedFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public final void loadPodcastAsync(String title, String ref, String source) {
        (new Thread(new PodcastLoader(this, title, ref, source, true, new LoadCallback(6, this)))).start();
    }

    /**
     * Uses the same source choice as findPlaylistItem. It returns "" when nothing matches or the
     * stored title is null.
     */
    public final String getPlaylistTitle(String playlistId) {
        boolean newPlaylist = PrefsHelper.getBoolean(this, "newplaylist", true);
        byte b = 0;
        if (newPlaylist) {
            while (b < this.playlistItems.size()) {
                try {
                    if (((PlaylistItem)this.playlistItems.get(b)).id.equals(playlistId)) {
                        JSONObject jSONObject = ((PlaylistItem)this.playlistItems.get(b)).toJson();
                        return jSONObject.isNull("name") ? "" : jSONObject.getString("name");
                    }
                } catch (Exception exception) {}
                b++;
            }
        } else {
            while (b < this.cardItems.size()) {
                try {
                    if (((ListItem)this.cardItems.get(b)).toJson().getString("ref").equals(playlistId)) {
                        JSONObject jSONObject = ((ListItem)this.cardItems.get(b)).toJson();
                        return jSONObject.isNull("title") ? "" : jSONObject.getString("title");
                    }
                } catch (Exception exception) {}
                b++;
            }
        }
        return "";
    }

    /**
     * The UI refresh is posted only when the id was actually present and removed.
     */
    public final void unmarkItem(String songId) {
        if (!CollectionUtils.isEmpty(appState.markedIds) && appState.markedIds.contains(songId)) {
            appState.markedIds.remove(songId);
            runOnUiThread(new UiTask(15, this));
        }
    }

    /**
     * The fragment is built before the readiness check and is dropped if navigation is not ready.
     */
    public final void openPodcastInfo(String podcastId) {
        Fragment podcastInfoFragment = new PodcastInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("podcastId", podcastId);
        podcastInfoFragment.setArguments(bundle);
        if (!isReadyForNavigation())
            return;
        currentFragmentType = MainFragmentType.FRAGMENT_PODCAST_INFO;
        showFragment(podcastInfoFragment, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
    }

    public final void loadPodcastDetail(String channelId, String feedTitle) {
        (new Thread(new PodcastLoader(this, channelId, null, feedTitle, false, new LoadCallback(5, this)))).start();
    }

    @Override
    public final void hideSearchDropDown() {
        // The dim overlay and animation run only when the drop-down is already visible.
        if (this.searchDropDown.getVisibility() == View.VISIBLE) {
            this.binding.dimOverlay.setVisibility(View.VISIBLE);
            this.searchDropDown.startAnimation(this.dropDownHideAnimation);
        }
    }

    // Picks an ad id for a podcast genre, honouring the impression limits; 0 means no ad.
    public final int getPodcastAdId(String genreName, boolean showAdEveryTime) {
        int impressions;
        JSONObject adIdsByTable;
        try {
            // The counter rises on every call, including calls that return 0, so the every-Nth
            // check below counts calls, not ads shown.
            this.impressionCount++;
            // The category table is parsed on the first call and reused afterwards. An empty
            // config becomes "{}", so every genre then maps to "" and gets no ad.
            if (this.podcastCategoryTable == null)
                this.podcastCategoryTable = new JSONObject(ConfigManager.getInstance().getPodcastCategoryTable().isEmpty() ? "{}" : ConfigManager.getInstance().getPodcastCategoryTable());
            String tableValue = this.podcastCategoryTable.optString(genreName, "");

            if (tableValue.isEmpty())
                return 0;
            // The genre's table value keys a stored array of ad ids. A missing or empty array
            // means no ad.
            adIdsByTable = new JSONObject(PrefsHelper.getString(this,"closepodcastiaaids", "{}"));
            JSONArray tableArray = adIdsByTable.optJSONArray(tableValue);
            if (tableArray == null || tableArray.length() < 1)
                return 0;
            JSONObject impressionsByTable = new JSONObject(PrefsHelper.getString(this, "closepodcastiaaimpressions", "{}"));
            // This is the impression count recorded so far for this table value, defaulting to 0.
            impressions = impressionsByTable.optInt(tableValue, 0);
            // When showAdEveryTime is false, an id is picked at random with no limit, time or
            // interval checks. The show time and impression count are still recorded.
            if (!showAdEveryTime) {
                int adId = tableArray.getInt(new Random().nextInt(tableArray.length()));
                PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "closepodcastiaalastshowtime", this);
                impressionsByTable.put(tableValue, impressions + 1);
                PrefsHelper.putString(this, "closepodcastiaaimpressions", impressionsByTable.toString());
                return adId;
            }
            // The limit defaults to 0, so with no stored limit the count check fails and no ad is
            // returned.
            if (impressions < PrefsHelper.getInt(0, this, "closepodcastiaaimpressionlimits")) {
                long lastShowTime = PrefsHelper.getLong(0L, "closepodcastiaalastshowtime", this);
                long now = Calendar.getInstance().getTimeInMillis();
                // The stored interval is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                // The elapsed time must be strictly greater than this.
                long intervalMillis = PrefsHelper.getInt(0, this,"closepodcastiaatimeinterval") * 60L * 1000L;
                int showInterval = PrefsHelper.getInt(1, this, "closepodcastiaainterval");
                if (now - lastShowTime > intervalMillis) {
                    // For an interval N above 1 an ad shows only on calls where impressionCount %
                    // N == 1; for N = 3 that is calls 1, 4, 7 and so on. A stored interval of 0
                    // makes the modulo throw, which the catch below turns into 0.
                    boolean flag = showInterval == 1 || this.impressionCount % showInterval == 1;
                    if (flag) {
                        int adId = tableArray.getInt(new Random().nextInt(tableArray.length()));
                        PrefsHelper.putLong(now, "closepodcastiaalastshowtime", this);
                        impressionsByTable.put(tableValue, impressions + 1);
                        PrefsHelper.putString(this,"closepodcastiaaimpressions", impressionsByTable.toString());
                        return adId;
                    }
                    return 0;
                }
            }
        } catch (Exception exception) {
            CrashReporter.getInstance().recordException(exception);
            return 0;
        }
        return 0;
    }

    public final void addLayoutListener(ConstraintLayout layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, layout, 0));
    }

    /**
     * In music-only mode without limited content, the music view opens instead of the genres page.
     */
    public final void openPodcastGenres() {
        if (musicOnlyMode && !ConfigManager.getInstance().getContentLimited()) {
            showMusicAndShowFragment();
            return;
        }
        if (!isReadyForNavigation()) {
            return;
        }
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_PODCAST_GENRE;
        if (!PrefsHelper.getBoolean(this, "hasshowpodcastfirstlaunchhint", false)) {
            LaunchHintType hintType = LaunchHintType.ORIGINAL;
        }
        showFragment(podcastGenreFragment, false, BrowsingPage.BROWSING_PAGE_PODCASTS);
        // The tab is drawn pressed before the genre list refreshes.
        updatePodcastTab(Boolean.valueOf(true));
        podcastGenreFragment.refresh();
    }

    public final void refreshSongFragment() {
        SongFragment songFragment = findSongFragment();
        if (songFragment != null)
            songFragment.loadPlaylistDetails();
    }

    /**
     * A non-empty song alias, looked up by the ALIAS_TYPE_SONG ordinal and song id, takes
     * precedence over the song's own title. A null song gives "".
     */
    public final String getSongTitle(SongItem song) {
        if (song == null)
            return "";
        String alias = getMappedValue(AliasType.ALIAS_TYPE_SONG.ordinal(), song.id);
        if (alias != null && alias.length() != 0)
            return alias;
        return song.getTitle();
    }

    public final void trackTabClick(String tab) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tab", tab);
        } catch (Exception exception) {}
        AnalyticsUtils.logEvent(this, "ClickTab", jSONObject);
    }

    /**
     * The label is Japanese whenever the default language code contains "ja". The banner is shown
     * whenever the all-page banner is enabled, whatever isDark is. isDark picks the pressed or
     * released tab style.
     */
    public final void updatePodcastTab(Boolean isDark) {
        TextView textView = this.binding.tabBar.podcastTabText;
        if (Locale.getDefault().getLanguage().contains("ja")) {
            textView.setText("ポッドキャスト");
        } else {
            textView.setText("Podcast");
        }
        if (ConfigManager.getInstance().getAllPageBanner()) {
            if (isDark) {
                showBanner();
            } else {
                showBanner();
            }
        }
        ImageView imageView = this.binding.tabBar.podcastTabIcon;
        if (isDark) {
            AnalyticsUtils.setTabPressed(this, textView, ButtonState.PRESSED_GENRE, R.drawable.ic_tab_podcast, imageView, this.podcastTab);
        } else {
            AnalyticsUtils.setTabReleased(this, textView, ButtonState.PRESSED_GENRE, R.drawable.ic_tab_podcast, imageView, this.podcastTab);
        }
    }

    // Leaves a marker file with the redirect target for the upgraded app to pick up.
    public final void writeRedirectFile(String path) {
        File file;
        file = Environment.getExternalStorageDirectory();
        // From API 30 the app-specific external directory is used instead of the shared storage
        // root.
        if (Build.VERSION.SDK_INT >= 30) {
            file = getApplicationContext().getExternalFilesDir("");
        }
        // If the directory is not writable, nothing is written and no error is raised.
        if (!file.canWrite()) return;
        File mixerBoxDir = new File(file.getAbsolutePath() + "/MixerBox");
        if(!mixerBoxDir.exists()) mixerBoxDir.mkdirs();
        // mkdirs' result is not checked, so this check stops the write when the directory could
        // not be made.
        if(!mixerBoxDir.isDirectory()) return;
        if(!mixerBoxDir.exists()) return;
        FileOutputStream fos;
        OutputStreamWriter ows;
        File redirectFile = new File(mixerBoxDir, "RedirectAfterUpgrade");
        try {
            redirectFile.createNewFile();
            fos = new FileOutputStream(redirectFile);
            ows = new OutputStreamWriter(fos);
            // The file holds the path on one line and the package name on the next, with no
            // trailing newline.
            ows.append(path);
            ows.append("\n");
            String packageName = "mb32u.music.player.free.download";
            ows.append(packageName);
            fos.flush();
            ows.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismissKeyboard() { hideKeyboard(getCurrentFocus()); }

    /**
     * Returns the first SongFragment in stack iteration order, which runs from the bottom of the
     * stack, so this is the oldest one pushed.
     */
    public final SongFragment findSongFragment() {
        if (appState.fragmentStack == null)
            return null;
        ArrayList<SongFragment> songFragments = new ArrayList<>();
        for (Fragment fragment : (Stack<Fragment>)appState.fragmentStack) {
            if (fragment instanceof SongFragment)
                songFragments.add((SongFragment)fragment);
        }
        for (SongFragment var : songFragments) {
            return var;
        }
        return null;
    }

    /**
     * If building the payload fails, no event is logged at all, unlike the other track methods,
     * which log whatever was added.
     */
    public final void trackBannerClick(String action, String url) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", action);
            jSONObject.put("url", url);
        } catch (JSONException jSONException) {
            return;
        }
        AnalyticsUtils.logEvent(this, "CustomizeBanner", jSONObject);
    }

    public final void openRadioStation(String stationId, boolean openListening) {
        if (!isReadyForNavigation())
            return;
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_RADIO_STATION;
        Fragment fragment = new RadioStationFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putString("radioId", stationId);
            bundle.putBoolean("autoPlay", openListening);
        } catch (Exception exception) {}
        fragment.setArguments(bundle);
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_RADIO_STATION);
    }

    /**
     * Listens for the "syncDone" action. From API 26 registration goes through ContextCompat with
     * an explicit flag.
     */
    public final void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter("syncDone");
        mediaReceiver = new MainPageReceiver(0, this);
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(mediaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mediaReceiver, filter);
        }
    }

    public final void trackDataTransferClick(boolean showDataTransferDialog) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", showDataTransferDialog);
        } catch (JSONException jSONException) {}
        AnalyticsUtils.logEvent(this, "clickDataTransferDialog", jSONObject);
    }

    public final void startRecognition() {
        AnalyticsUtils.prepareForRecognition(this);
        if (!isReadyForNavigation())
            return;
        // A new fragment and client are built when none exists yet or the last setup failed.
        // Otherwise the existing fragment is shown again.
        if (!isSyncing || recognitionFragment == null) {
            recognitionFragment = new RecognitionFragment();
            recognitionFragment.mainPage = this;
            ACRCloudConfig config = new ACRCloudConfig();
            acrConfig = config;
            config.context = this;
            config.host = "identify-ap-southeast-1.acrcloud.com";
            config.accessKey = "YOUR_ACRCLOUD_ACCESS_KEY";
            config.accessSecret = "YOUR_ACRCLOUD_ACCESS_SECRET";
            config.protocol = ACRCloudConfig.ACRCloudNetworkProtocol.PROTOCOL_HTTP;
            config.reqMode = ACRCloudConfig.ACRCloudRecMode.REC_MODE_REMOTE;
            config.acrcloudListener = new AcrCallback(this);
            ACRCloudClient client = new ACRCloudClient();
            acrCloudClient = client;
            // isSyncing records whether setup succeeded. Together with a null recognitionFragment,
            // it decides whether the next call builds a new fragment and client.
            isSyncing = client.initWithConfig(acrConfig);
        }
        // The recognition page is shown even when setup failed.
        AnalyticsUtils.logEvent(this, "setRecognitionFragment", null);
        PrefsHelper.putBoolean(this,"recognitionbuttonclicked", true);
        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        showFragment(recognitionFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * The playlist id is queried as type "playlist", and every display option is passed to the
     * callback that builds the page.
     */
    public final void loadPlaylistPage(String playlistId, int sortOption, boolean searchKeyboard, boolean useTabs, String prompt, boolean showSearchMicrophone, BrowsingPage browsingPage) {
        ApiClient.get(ApiClient.buildQuery(playlistId, "playlist"), new PlaylistLoadCallback(this, this, prompt, playlistId, browsingPage, useTabs, sortOption, searchKeyboard, showSearchMicrophone));
    }

    /**
     * The current type is set to recommend even when music-only mode shows the music view instead.
     */
    public final void openRecommendPage() {
        if (!isReadyForNavigation())
            return;
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_RECOMMEND;
        if (musicOnlyMode) {
            showMusicAndShowFragment();
        } else {
            showFragment(bottomBarHelper, false, BrowsingPage.BROWSING_PAGE_RECOMMEND);
            updateDiscoverTab(Boolean.valueOf(true));
        }
    }

    public final void trackFirstTab(String firstTab) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tab", firstTab);
        } catch (Exception exception) {}
        AnalyticsUtils.logEvent(this, "FirstTab", jSONObject);
    }

    /**
     * An active search session is stopped even when navigation is not ready. The configured
     * fragment is returned either way but shown only when ready.
     */
    public final VectorSearchFragment openVectorSearch(int mode, String query) {
        if (SearchEngine.getInstance(this).session.isActive)
            SearchEngine.getInstance(this).session.stop();
        VectorSearchFragment vectorSearchFragment = new VectorSearchFragment();
        vectorSearchFragment.searchType = "VECTORIDSEARCH";
        vectorSearchFragment.query = query;
        vectorSearchFragment.mode = mode;
        if (!isReadyForNavigation())
            return vectorSearchFragment;
        currentFragmentType = MainFragmentType.FRAGMENT_SEARCH_RESULT;
        showFragment(vectorSearchFragment, true, BrowsingPage.BROWSING_PAGE_SEARCH);
        return vectorSearchFragment;
    }

    /**
     * An entry already present in the chosen list is ignored. true selects followingUsers and
     * false selects followingArtists.
     */
    public final void addItem(ListEntry entry, boolean isUser) {
        if (containsItem(entry.id, isUser))
            return;
        if (isUser) {
            followingUsers.add(entry);

        } else {
            followingArtists.add(entry);
        }
        // The delayed task is posted only when login is required.
        if (appState.loginRequired)
            TaskRunner.post(new DelayedTask(9, this));
    }

    /**
     * Opens a playlist in whichever screen fits its id. A null item only shows a "try again later"
     * toast. The two fixed ids for history and MP3 go to their own pages. A playlist stored in
     * appState opens as an editable own playlist, but only while online. Any other playlist is
     * fetched remotely.
     */
    public final void openPlaylist(PlaylistItem playlistItem, boolean isSingleTrackAction) {
        if (playlistItem == null) {
            AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            return;
        }

        if (isSingleTrackAction)
            AnalyticsUtils.showToast(this, getResources().getString(R.string.back_to_playlist_hint), Toast.LENGTH_SHORT);
        String playlistId = playlistItem.id;
        Fragment currentFragment = appState.getCurrentFragment();
        // If we're already on the same screen, skip reloading
        if (currentFragment instanceof SongFragment && ((SongFragment) currentFragment).playlist.id.equals(playlistId))
            return;

        if (playlistId.equals("PLAYLISTHISTORYID")) {
            showHistory(false);
            return;
        } else if (playlistId.equals("PLAYLISTMP3ID")) {

            openMp3Page(Mp3PageType.MP3_PAGE_PLAYLISTS);
            return;
        }

        // While offline, even a stored playlist takes the remote branch below.
        boolean isOwnPlaylist = !appState.offline && appState.containsPlaylist(playlistId);
        if (isOwnPlaylist) {

            String custPlName = playlistItem.id;
            // Clear pending songs before the own-playlist screen is built, so songs queued for an
            // earlier screen do not end up in this one.
            appState.pendingSongs.clear();

            {
                SongFragment songFragment = showSongFragment(custPlName, true, BrowsingPage.BROWSING_PAGE_MY_PLAYLIST, false);
                songFragment.playlist = playlistItem;
                AnalyticsUtils.loadPlaylistSongs(this, custPlName, false, songFragment,  0);
            }
        } else {

            // Without a listId there is no page to load, so the item opens directly by its id
            // instead.
            if (playlistItem.listId == null || playlistItem.listId.isEmpty()) {
                openFragmentFor(playlistId, false, playlistItem.title, BrowsingPage.BROWSING_PAGE_SONG_DIRECT);
                return;
            }

            // An order of -1 means no shuffle; see the order mapping in openSongPlaylist.
            loadPlaylistPage(playlistId, -1, false, false, playlistItem.title, false, BrowsingPage.BROWSING_PAGE_SONG_DIRECT);
        }
    }

    public final void sendSongLog(String playlistItemId, String songItemId) {
        JSONObject logParams = new JSONObject();
        try {
            logParams.put("playlistId", playlistItemId);
            logParams.put("ytId", songItemId);
            // playlistSize is the size of appState.songs at logging time, not the size of the
            // playlist named by playlistItemId.
            logParams.put("playlistSize", appState.songs.size());
        } catch (Exception ignored) {
        }
        AnalyticsUtils.logEvent(this, "PerformAddSong", logParams);
    }

    /**
     * The fragment is returned even when navigation is not ready. In that case it is never shown,
     * the current fragment type stays unchanged and no interstitial is tried.
     */
    public final SongFragment openOthersSongFragment() {
        SongFragment fragment = new SongFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLocal", false);
        fragment.setArguments(args);

        if (!isReadyForNavigation()) {
            return fragment;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_OTHERS_SONG;
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);

        maybeShowInterstitial(false);
        return fragment;
    }

    /**
     * Appends a "Liked music" carousel card to cardItems. It holds at most the ten newest liked
     * songs, newest first.
     */
    public final void buildLikedMusicCarousel() {
        JSONObject carousel = new JSONObject();
        try {
            carousel.put("title", getResources().getString(R.string.liked_music));
            carousel.put("type", "carousel");
            int size = likedSongs.size();
            JSONArray arr = new JSONArray();
            // newest ten liked songs, latest first
            for (int i = size - 1; i >= 0 && i >= size - 10; --i) {
                JSONObject track = ((SongItem) likedSongs.get(i)).toJson();
                // musicIndex keeps the song's position in the full likedSongs list, not its
                // position in the carousel.
                track.put("musicIndex", i);
                track.put("goToPlaylistId", "PLAYLISTLIKEDMUSICID");
                arr.put(track);
            }
            carousel.put("items", arr);
            JSONObject moreButton = new JSONObject(), moreAction = new JSONObject();
            moreButton.put("text", "More");
            moreAction.put("type", "button");
            moreAction.put("title", "More");
            moreAction.put("action", "local_api");
            JSONObject apiInfo = new JSONObject();
            apiInfo.put("funcName", "setLocalLikedMusic");
            moreAction.put("apiInfo", apiInfo);
            moreButton.put("link", moreAction);
            // The "More" button is added only when at least one song is liked.
            if (size != 0) carousel.put("more", moreButton);
        } catch (JSONException e) {
            // On a JSON error the card is still added, with whatever fields were set before the
            // failure.
            e.printStackTrace();
        }
        CarouselCard carouselItemData = new CarouselCard(carousel, this);
        cardItems.add(carouselItemData);
    }

    /**
     * Opens the store page for the given package id. It tries the market: scheme first and falls
     * back to the web URL when no app handles it. Both URLs share the same "details?id=" suffix.
     */
    public final void openPlayStore(String androidMarketLink) {
        String pName = "details?id=" + androidMarketLink;
        try {
            startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + pName)));

        } catch (ActivityNotFoundException anfe) {
            // Play Store is not available, open the store page in a browser
            startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + pName)));
        }

        // currentDialog is dismissed whichever way the store page was opened.
        currentDialog.dismiss();
    }

    public final void logCreatePlaylist(String newPlaylistKey, String cname) {
        JSONObject logParams = new JSONObject();
        try {
            logParams.put("playlistId", newPlaylistKey);
            // The name is URL-encoded as UTF-8. If encoding fails, the name is left out and the
            // event is still logged.
            logParams.put("playlistName", URLEncoder.encode(cname, "utf-8"));
        } catch (Exception ignored) {
        }
        AnalyticsUtils.logEvent(this, "CreatePlaylist", logParams);

    }

    /**
     * Like openOthersSongFragment, this returns an unshown fragment when navigation is not ready.
     */
    public final SimpleVectorFragment openSimpleVectorFragment(boolean hideAppMsg) {
        SimpleVectorFragment fmt = SimpleVectorFragment.newInstance(hideAppMsg);

        if (!isReadyForNavigation())
        {
            return fmt;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        showFragment(fmt, true, BrowsingPage.BROWSING_PAGE_OTHERS);

        return fmt;
    }

    public final void showSongDialog(SongItem songItem, SongActionListener playlistItemEventListener) {
        if (songItem == null) return;
        SongMenuDialog songDialogHelper = new SongMenuDialog(this, songItem, playlistItemEventListener, false);
        // prevent from showing a dialog on an activity that is closing; a null song is already
        // ignored above.
        if (!isFinishing()) // prevent from showing error, state loss after user quits the app
        {
            songDialogHelper.show();
        }

    }

    public final void openSongPlaylist(String playlistId, String title, int order, boolean playImmediately,
            BrowsingPage browsingPage, boolean forceReload) {
        SongFragment songFragment = showSongFragment(playlistId, false, browsingPage, false);
        // 1 and -1 force the choice, anything else depends on whether playback is loaded
        boolean shuffle = order == 1 ? true : order == -1 ? false : !hasLoadedPlayback();
        PlaylistOpenCallback openCallback = new PlaylistOpenCallback(this, playImmediately, songFragment, 6);
        SongLoadRequest loadRequest = new SongLoadRequest(songFragment, shuffle, title, forceReload, openCallback);
        MainPage activity = (MainPage) songFragment.getActivity();
        // The request goes out only if the fragment is attached to an activity. Otherwise the
        // fragment is shown but no songs are requested.
        if (activity != null) {
            ApiClient.enqueue(ApiClient.playlistRequest(playlistId),
                    new PlaylistResponseHandler(songFragment, activity, activity, loadRequest));
        }
    }

    public final void refreshPlayerService() {
        PlayerConnection binding = playerConnection;
        if (binding != null) {
            MixerBoxMusicPlayerService service = binding.service;
            // The flag is set before refresh() so the service sees it during the refresh.
            service.needsRefresh = true;
            service.refresh();
        }
    }

    public final void openSocialFeed() {
        if (!isReadyForNavigation()) {
            return;
        }
        // Loading state is reset before switching, so a spinner from the previous screen does not
        // stay over the feed.
        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_SOCIAL_FEED;
        showFragment(socialFeedFragment, false, BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
        updateSocialFeedTab(Boolean.TRUE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook callback manager receives every result, including the ones handled below.
        CallbackManager facebookCallbackManager = this.facebookCallbackManager;
        // Results are forwarded to the Clubroom SDK only while it can navigate back, i.e. while it
        // has a page open.
        if (ClubroomSDK.getInstance().canGoBack()) {
            ClubroomSDK.getInstance().postOnActivityResultEvent(requestCode, resultCode, data);
        }
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Account-picker result. Every path in this branch returns, so the service restart at the
        // end of the method never runs for it.
        if (requestCode == 111) {
            if (resultCode != RESULT_OK) {
                JSONObject eventData = new JSONObject();
                try {
                    eventData.put("action", "cancel");
                    eventData.put("from", "oldUser");
                    AnalyticsUtils.logEvent(this, "AccountPicker", eventData);
                } catch (Exception ignored) {

                }
                return;
            }
            // Falls through silently when there is no data; only a non-OK result is logged as a
            // cancel.
            if (data == null) {
                return;
            }

            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            String email = credential.getId();

            String trace = LoginBannerType.OLD_USER.getTypeStr();
            // Method 0 logs in by email request, 1 natively, 2 by callback. Any other value skips
            // login but still logs "send" below.
            int onboardingLoginMethod = ConfigManager.getInstance().getOnBoardingLoginMethod();
            switch (onboardingLoginMethod) {
                case 0:
                    ApiClient.enqueue(ApiClient.emailLoginRequest(email, "oldUser"),
                            new EmailLoginCallback(this, email, trace, "oldUser", this));
                    break;
                case 1:
                    LoginHelper.nativeLogin(this, email, "oldUser", trace, this);
                    break;
                case 2:
                    LoginHelper.callbackLogin(this, email, "oldUser", trace, this);
                    break;
                default:
                    break;
            }

            // tracking google login hint
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("action", "send");
                eventData.put("from", "oldUser");
                AnalyticsUtils.logEvent(this, "AccountPicker", eventData);
            } catch (Exception ignored) {

            }
            return;
        }

        // Every case returns except 1007 and unknown request codes. Only those two reach the
        // service restart after the switch.
        switch (requestCode) {

            case 1000: {

                if (resultCode == RESULT_OK) {
                    String googleAccountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    // No account name came back, so the account picker is shown again.
                    if (googleAccountEmail == null) {
                        pickGoogleAccount();
                        return;
                    }

                    AnalyticsUtils.requestUserData(this, new AuthSuccessHandler(this, googleAccountEmail, 4),
                            new AuthErrorHandler(13, this));
                    return;
                }
                LoginLogger.logAuthResult(this, false, "GetAuthFailed");
                return;
            }

            case 1001: {
                // overlay permission screen returned
                boolean isOverlaySettingOn = DeviceUtils.canDrawOverlays(this);

                // Act only when the overlay permission really changed, so the refresh and fragment
                // callback do not run on every return from settings.
                if (MyApplication.overlayEnabled != isOverlaySettingOn) {
                    MyApplication.overlayEnabled = isOverlaySettingOn;
                    refreshOverlayPermission();
                    if (activeFragment != null)
                        activeFragment.onOverlayPermissionChanged();

                }
                return;
            }

            case 1002: {
                Handler taskHandler = new Handler();
                // The task runs 4000 ms after the result, not right away.
                taskHandler.postDelayed(new MainPageTask(0, this), 4000L);
                return;
            }

            case 1003: {
                // Image picker for the social feed. A single image arrives in getData(); several
                // arrive in ClipData.
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                if (data.getClipData() == null) {
                    String path = AnalyticsUtils.getPathFromUri(this, data.getData());
                    if (path != null && !path.isEmpty()) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(path);
                        EventBus.getDefault().post(new ImagesSelectedEvent(paths));
                        return;
                    }
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.error_message_image_file_path),
                            Toast.LENGTH_SHORT);
                    return;
                }
                ClipData clipData = data.getClipData();
                int itemCount = clipData.getItemCount();
                // The count is checked against the upload limit before any path is resolved. An
                // over-limit pick is rejected whole.
                if (itemCount > ConfigManager.getInstance().getSocialFeed().getUploadLimit()) {
                    DialogUtils.createAlertDialog(this, null,
                            getResources().getString(R.string.post_image_over_amount_limit),
                            getResources().getString(R.string.dialog_ok), null, null, null).show();
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                boolean allResolved = true;
                // All or nothing: one URI without a file path discards the whole selection and
                // shows the error toast.
                for (int index = 0; index < itemCount; index++) {
                    String path = AnalyticsUtils.getPathFromUri(this, clipData.getItemAt(index).getUri());
                    if (path == null || path.isEmpty()) {
                        allResolved = false;
                        break;
                    }
                    paths.add(path);
                }
                if (allResolved) {
                    EventBus.getDefault().post(new ImagesSelectedEvent(paths));
                    return;
                }
                AnalyticsUtils.showToast(this, getResources().getString(R.string.error_message_image_file_path),
                        Toast.LENGTH_SHORT);
                return;
            }

            case 1004: {
                // Same pick handling as 1003, but the paths open a post editor tagged with
                // pendingPostTag instead of being posted as an event.
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                if (data.getClipData() == null) {
                    String path = AnalyticsUtils.getPathFromUri(this, data.getData());
                    if (path != null && !path.isEmpty()) {
                        // Without a fragment manager the picked images are dropped without any
                        // message.
                        if (fragmentManager != null) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(path);
                            PostEditorFragment postEditor = PostEditorFragment.newInstance(null, null, null, paths);
                            postEditor.postTag = pendingPostTag;
                            showFragment(postEditor, true, BrowsingPage.BROWSING_PAGE_UNDEFINED);
                        }
                        return;
                    }
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.error_message_image_file_path),
                            Toast.LENGTH_SHORT);
                    return;
                }
                ClipData clipData = data.getClipData();
                int itemCount = clipData.getItemCount();
                if (itemCount > ConfigManager.getInstance().getSocialFeed().getUploadLimit()) {
                    DialogUtils.createAlertDialog(this, null,
                            getResources().getString(R.string.post_image_over_amount_limit),
                            getResources().getString(R.string.dialog_ok), null, null, null).show();
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                boolean allResolved = true;
                for (int index = 0; index < itemCount; index++) {
                    String path = AnalyticsUtils.getPathFromUri(this, clipData.getItemAt(index).getUri());
                    if (path == null || path.isEmpty()) {
                        allResolved = false;
                        break;
                    }
                    paths.add(path);
                }
                if (allResolved) {
                    if (fragmentManager != null) {
                        PostEditorFragment postEditor = PostEditorFragment.newInstance(null, null, null, paths);
                        postEditor.postTag = pendingPostTag;
                        showFragment(postEditor, true, BrowsingPage.BROWSING_PAGE_UNDEFINED);
                    }
                    return;
                }
                AnalyticsUtils.showToast(this, getResources().getString(R.string.error_message_image_file_path),
                        Toast.LENGTH_SHORT);
                return;
            }

            case 1005: {
                Dialog dialog = resultCode == RESULT_OK
                        ? DialogUtils.createSimpleDialog(this, null,
                                getResources().getString(R.string.grant_playlist_permission_success),
                                getResources().getString(R.string.got_it), null)
                        : DialogUtils.createSimpleDialog(this, null,
                                getResources().getString(R.string.grant_playlist_permission_failure),
                                getResources().getString(R.string.got_it), null);
                // The dialog is built either way but shown only while the activity is not
                // finishing.
                if (!isFinishing()) {
                    dialog.show();
                }
                return;
            }

            case 1006: {
                if (resultCode == RESULT_OK) {
                    refreshFragments();
                    Fragment currentFragment = appState.getCurrentFragment();
                    if (currentFragment instanceof SongFragment) {
                        PlaylistItem playlist = ((SongFragment) currentFragment).playlist;

                        // Leave the playlist screen only if it shows the playlist this request was
                        // about.
                        if (playlist != null && playlist.id.equals(pendingPlaylistId)) {
                            popFragment();
                        }
                    }

                }
                // Reset on every result, OK or not, so a later result cannot match a stale id.
                pendingPlaylistId = "";
                return;
            }

            case 1007:
                if (resultCode == RESULT_OK) {
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.playlist_rename_success), Toast.LENGTH_LONG);
                    refreshFragments();
                    setCustomPlaylistTitle(appState.currentPlaylistName);
                } else {
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                }
                break;

            default:
                break;
        }

        // the player service may have stopped while another activity was in front; restart it before binding
        if (resultCode == RESULT_CANCELED) {
            Intent startServiceIntent = new Intent(this, MixerBoxMusicPlayerService.class);

            // Before Android O the service is started explicitly so it outlives the binding; from
            // O on, BIND_AUTO_CREATE creates it through the bind alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                startService(startServiceIntent);
            this.bindService(startServiceIntent, serviceConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window token is stored app-wide once the window exists; it is not available before
        // attach.
        MyApplication.windowToken =
                getWindow().getDecorView().getWindowToken();

        // A fresh handler is made on every attach, and the repeating task is started on it.
        handler = new Handler();

        handler.post(new RepeatingTask(this, this));
    }

    @Override
    public final void onBackPressed() {
        // Back is handled by the first layer that takes it, in this order: Clubroom SDK, expanded
        // mini player, overlay dialogs, video player controller, current fragment, MP3 folder
        // view, back stack, picture-in-picture or minimize, and finally moving the task to the
        // back.
        if (ClubroomSDK.getInstance().canGoBack()) {
            // While the SDK is open, the back press never reaches the app's own screens.
            if (ClubroomSDK.getInstance().canGoBack()) {
                ClubroomSDK.getInstance().goBack();
            } else if (ClubroomSDK.getInstance().getEventListener() != null) {
                ClubroomSDK.getInstance().getEventListener().onSdkFinished();
            }
            return;
        }
        if (MiniPlayerController.from(this).panel.expanded) {
            // collapse the mini player.
            MiniPlayerController.from(this).panel.collapse();
            return;
        }
        if (OverlayDialogs.closeIfOpen(this)) {
            return;
        }
        if (isPlaybackReady() && DeviceUtils.isVideoPlayerShown(this)) {
            MixerBoxMusicPlayerService service = playerConnection.service;
            MusicPlayer activePlayer = service.getCurrentPlayer();
            VideoPlayer videoPlayer = service.windowPlayerHolder;
            if (activePlayer == videoPlayer && videoPlayer != null && videoPlayer.windowService.handleBackPress()) {
                return;
            }
        }
        Fragment currentFragment = appState.getCurrentFragment();
        if (currentFragment instanceof BackPressHandlingFragment
                && ((BackPressHandlingFragment) currentFragment).handleBackPressed()) {
            return;
        }
        if (currentFragment instanceof Mp3Fragment) {
            // handle back pressed for mp3 folder view
            Mp3Fragment mp3Fragment = (Mp3Fragment) currentFragment;
            boolean handled = false;
            if (mp3Fragment.viewPager.getCurrentItem() == Mp3PageType.MP3_PAGE_FOLDER_VIEW.ordinal()) {
                FolderBrowser folderView = mp3Fragment.folderBrowser;
                // At depth 0 the folder view is at its root, so back goes on to the back stack.
                // Deeper, it moves up one level, e.g. "/a/b/c" becomes "/a/b".
                if (folderView.depth > 0) {
                    folderView.currentPath = folderView.currentPath.substring(0, folderView.currentPath.lastIndexOf("/"));
                    folderView.depth--;
                    ArrayList files = folderView.listFiles();
                    ArrayList items = folderView.items;
                    // Items are cleared and refilled in place, so the adapter gets the same list
                    // object with the new contents.
                    items.clear();
                    items.addAll(files);
                    FolderListAdapter adapter = folderView.adapter;
                    if (adapter != null)
                        adapter.setItems(items);
                    handled = true;
                }
            }
            if (handled) {
                return;
            }
        }
        // One entry is the root screen; it is never popped.
        if (appState.backStack.size() > 1) {
            popFragment();

        } else if (DeviceUtils.supportsPictureInPicture() && hasLoadedPlayback()) {
            enterPictureInPicture();
        } else if (hasLoadedPlayback()) {
            if (playerConnection != null) {
                MixerBoxMusicPlayerService service = playerConnection.service;
                MusicPlayer activePlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.windowPlayerHolder;
                if (activePlayer == videoPlayer && videoPlayer != null) {
                    videoPlayer.minimize();
                }
            }
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Tab layout depends on orientation, so it is rebuilt whenever the configuration changes.
        applyTabLayout(config.orientation);
    }

    /**
     * Nothing happens until navigation is ready. The card is hidden and search is closed before
     * the Library page opens.
     */
    public final void showLibrary() {
        if (!isReadyForNavigation()) return;

        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.GONE);
        }

        resetTabHighlights();
        openPage(new JSONObject(), "Library", false).setPageName("Library");
        currentFragmentType = MainFragmentType.FRAGMENT_MY_PLAYLISTS;
        updateLibraryTab(true);
    }

    /**
     * Playlist adapters are refreshed, and local-playlist song fragments reload their tracks. A
     * song fragment that is not local or has no activity is skipped.
     */
    public final void refreshFragments() {
        AbstractCollection fragments = appState.fragments;
        if (fragments == null) return;

        for (Fragment fragment : (AbstractCollection<Fragment>) fragments) {
            if (fragment instanceof PlaylistsFragment) {
                PlaylistsFragment playlistsFragment = (PlaylistsFragment) fragment;
                PlaylistsAdapter adapter = playlistsFragment.adapter;
                if (adapter != null) {
                    adapter.refresh();
                }
            } else if (fragment instanceof PageFragment) {
                ((PageFragment) fragment).refreshLibrary();
            } else if (fragment instanceof SongFragment) {
                SongFragment songFragment = (SongFragment) fragment;
                if (!songFragment.isLocalPlaylist() || songFragment.getActivity() == null) continue;

                // Pull-to-refresh is turned off only on attached fragments while the local reload
                // runs.
                if (songFragment.isAdded()) {
                    songFragment.swipeRefreshLayout.setRefreshing(false);
                    songFragment.swipeRefreshLayout.setEnabled(false);
                }

                String playlistId = songFragment.playlist.id;
                LocalPlaylistLoader.load(songFragment.requireContext(), playlistId, new LocalPlaylistCallback(songFragment, 2));
            }
        }
    }

    @Override
    public final void onLoginRequested(String userEmail, String from, String redirectFrom, EmailAuthorizationModel emailAuthModel, LoginType loginType) {
        runOnUiThread(new MainPageTask(8, this));
        Intent intent = new Intent();

        switch (loginType) {
            case AUTH_LOGIN:
                launchExtras.putString("redirectFrom", "oldUser");
                launchExtras.putString("from", from);
                launchExtras.putString("userEmail", userEmail);
                Gson gson = new Gson();
                launchExtras.putString("emailAuthModel", gson.toJson(emailAuthModel));
                intent.putExtras(launchExtras);
                intent.setClass(this, EmailVerificationLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivitySafely(this, intent);
                finish();
                break;

            case MB_LOGIN:
                launchExtras.putString("from", from);
                launchExtras.putString("userEmail", userEmail);
                launchExtras.putString("redirectFrom", redirectFrom);

                // from must not be null here. Only "crossAppLogin" selects the cross-app banner
                // and verification type.
                if (from.equals("crossAppLogin")) {
                    launchExtras.putSerializable("type", LoginBannerType.CROSS_APP_BANNER);
                    launchExtras.putSerializable("verifyLoginType", VerifyLoginType.CROSS);
                } else {
                    launchExtras.putSerializable("type", LoginBannerType.OLD_USER);
                    launchExtras.putSerializable("verifyLoginType", VerifyLoginType.NORMAL);
                }

                intent.putExtras(launchExtras);
                intent.setClass(this, MBEmailVerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivitySafely(this, intent);
                finish();
                break;

            default:
                // No specific action for other login types
                break;
        }
    }

    /**
     * The same thumbnail fills both the normal and the HQ fields. The style field is written only
     * when tags are given.
     */
    public final PlaylistPayload createPlaylistPayload(PlaylistItem playlistItem, JSONArray tags) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "playlist");
            String playlistId = playlistItem.id;
            String thumbnail = playlistItem.thumbnail;
            json.put("ref", playlistId);
            json.put("title", playlistItem.title);
            json.put("ownerId", playlistItem.ownerId);
            json.put("owner", playlistItem.owner);
            json.put("size", playlistItem.size);
            json.put("thumbnail", thumbnail);
            json.put("thumbnailHQ", thumbnail);
            json.put("isAlbum", playlistItem.isAlbum);

            if (tags != null) {
                json.put("style", tags);
            }
        } catch (Exception e) {
            // Keep whatever fields were written before the failure
        }
        return new PlaylistPayload(json, this);
    }

    public final void playPlaylistItem(PlaylistItem playlistItem, int trackIndex, ArrayList tracks, boolean forceRestart, Object callback, boolean shuffle, boolean showHome) {
        boolean previewEnded = PlayerStateManager.getInstance(this).previewEnded;
        // Playback waits when there is no player connection, no window player, or the preview has
        // ended. In that case the request is held in pendingTracks instead of being played.
        if (playerConnection == null || (playerConnection.service.windowPlayerHolder == null ? 1 : 0) != 0 || previewEnded) {
            // Only one waiting request is kept: while pendingTracks is non-null, later calls are
            // dropped. When the preview has ended, only a forceRestart call can replace the
            // waiting request.
            if (pendingTracks != null || !forceRestart && previewEnded) {
                return;
            }

            pendingPlaylist = playlistItem;
            // The tracks are copied into a new list, so later changes to the caller's list do not
            // alter the queued request.
            pendingTracks = new ArrayList();
            pendingTracks.addAll(tracks);
        } else {
            isSearchOnboarding = false;
            MyApplication.windowToken = getWindow().getDecorView().getWindowToken();

            boolean shouldRedirectTracks = false;
            if (playlistItem != null) {
                shouldRedirectTracks = appState.isMyPlaylist(playlistItem.id);
            }

            SongItem song;
            Iterator iterator = tracks.iterator();
            while (iterator.hasNext()) {
                SongItem current = (SongItem) iterator.next();
                // A null entry ends the whole call before setQueue, so nothing plays. Entries
                // before it have already had displayTitle set.
                if (current == null) {
                    return;
                }
                song = current;
                String songTitle = getSongTitle(song);
                song.displayTitle = songTitle;
            }

            // The queue is always tagged with the YouTube source ordinal, and it is set before any
            // play call so that play acts on the new queue.
            playerConnection.service.setQueue(tracks, playlistItem, trackIndex, MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal(), shouldRedirectTracks, shuffle);
            // prepareWindowPlay makes the window player collapse before the new queue starts.
            int previousState = prepareWindowPlay ? 1 : 0;
            if (previousState != 0 || forceRestart) {
                if (previousState != 0) {
                    MixerBoxMusicPlayerService service = playerConnection.service;
                    MusicPlayer currentPlayer = service.getCurrentPlayer();
                    VideoPlayer windowPlayer = service.windowPlayerHolder;
                    if (currentPlayer == windowPlayer && windowPlayer != null) {
                        windowPlayer.minimize();
                    }
                }

                // The counter goes up on every forced or window-prepared play, even when playback
                // is restricted, because it is stored before that check. For example, with a
                // stored value of 3 this call stores 4 and still posts the delayed task; the next
                // call stores 5 and does not.
                int playCount = PrefsHelper.getInt(0, this, "preparewindowplaycount") + 1;
                PrefsHelper.putInt(playCount, this, "preparewindowplaycount");

                if (!AppUtils.isPlaybackRestricted(this)) {
                    if (playCount <= 4) {
                        new Handler().postDelayed(new MainPageDelayedTask(23, this), 4000L);
                    }

                    if (playlistItem != null) {
                        String playlistId = playlistItem.id;
                        if (appState.isMyPlaylist(playlistId)) {
                            // Count plays per own playlist to suggest submitting it once it reaches the threshold
                            String mapJson = PrefsHelper.getString(this, "playlistcountermap", "");
                            HashMap playlistCountMap;

                            // The map is kept in preferences as a JSON string of playlist id to
                            // play count. An empty stored string means no counts yet.
                            if (!mapJson.equals("")) {
                                Type typeToken = new TypeToken<HashMap<String, Integer>>() {}.getType();
                                playlistCountMap = (HashMap) new Gson().fromJson(mapJson, typeToken);
                            } else {
                                playlistCountMap = new HashMap();
                            }

                            int count;
                            if (playlistCountMap.containsKey(playlistId)) {
                                int currentCount = (Integer) playlistCountMap.get(playlistId);
                                count = currentCount + 1;
                                playlistCountMap.put(playlistId, count);

                                int recommendPlaylistToChampion = ConfigManager.getInstance().getRecommendPlaylistToChampion();
                                // The dialog appears only when the count equals the configured
                                // threshold exactly, so it appears at most once per playlist. With
                                // a threshold of 3, it shows on the third play and not on the
                                // fourth. The first play only records 1 and never reaches this
                                // check.
                                if (count == recommendPlaylistToChampion) {
                                    MainPageTask confirmListener = new MainPageTask(2, this);
                                    SubmitPlaylistHandler submitListener = new SubmitPlaylistHandler(27, this, playlistId, confirmListener);
                                    Dialog dialog = DialogUtils.createConfirmDialog(this, null,
                                            getResources().getString(R.string.submit_playlist_dialog_description),
                                            getResources().getString(R.string.dialog_yes),
                                            getResources().getString(R.string.dialog_no),
                                            submitListener, null);
                                    if (!isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            } else {
                                // The first play of a playlist stores 1.
                                playlistCountMap.put(playlistId, 1);
                            }

                            PrefsHelper.putString(this, "playlistcountermap", new Gson().toJson(playlistCountMap));
                        }
                    }

                    int startPosition;
                    // An index outside the list gives -1, and that is treated the same as having
                    // no saved start position.
                    if (trackIndex >= 0 && trackIndex < tracks.size()) {
                        startPosition = ((SongItem) tracks.get(trackIndex)).startPosition;
                    } else {
                        startPosition = -1;
                    }

                    // Only a positive saved position resumes mid-track. Zero or -1 starts from the
                    // beginning.
                    if (startPosition > 0) {
                        playerConnection.service.userTriggered = true;
                        playerConnection.service.play(startPosition, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
                    } else {
                        playerConnection.service.userTriggered = true;
                        playerConnection.service.play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
                    }

                    // The pending flag is cleared only when the played playlist is the default
                    // one.
                    if (playlistItem != null && playlistItem.id.equals(getResources().getString(R.string.default_playlist)) && defaultPlaylistPending) {
                        defaultPlaylistPending = false;
                    }

                    PlayerStateManager.getInstance(this).sendCommand("closePlayer");
                }

                // The details page is opened only on a forced or window-prepared play, and only
                // while the window player is the current player.
                if (showHome) {
                    MixerBoxMusicPlayerService service = playerConnection.service;
                    MusicPlayer currentPlayer = service.getCurrentPlayer();
                    VideoPlayer windowPlayer = service.windowPlayerHolder;
                    if (currentPlayer == windowPlayer && windowPlayer != null) {
                        windowPlayer.windowService.enlargePlayer(PlayerPagerPage.PLAYER_PAGER_PAGE_DETAILS.ordinal());
                    }
                }
            }

            if (callback instanceof WindowPlayType) {
                WindowPlayType callbackSong = (WindowPlayType) callback;
                Stack pageStack = browsingPageStack;
                int stackSize = pageStack.size();
                // Play logging needs at least one browsing page on the stack. With exactly one
                // page, the previous page is logged as null.
                if (stackSize > 0) {
                    BrowsingPage currentPage = (BrowsingPage) pageStack.elementAt(stackSize - 1);
                    BrowsingPage previousPage = stackSize > 1 ? (BrowsingPage) pageStack.elementAt(stackSize - 2) : null;
                    PlaybackLogger audioManager = playerConnection.service.playbackLogger;
                    if (audioManager != null) {
                        audioManager.logPlay(callbackSong, currentPage, previousPage);
                    }
                }
            } else if (callback instanceof ReferralSource) {
                ReferralSource mixItem = (ReferralSource) callback;
                PlaybackLogger audioManager = playerConnection.service.playbackLogger;
                if (audioManager != null) {
                    audioManager.referralSource = mixItem;
                }
            }
        }
    }

    public final void refreshOverlayPermission() {
        AnalyticsUtils.logEvent(this, "UpdateOverlayPermission", null);

        if (playerConnection != null) {
            // The overlay flag is read once here and again at the play step below. The two reads
            // are independent.
            boolean overlayEnabled = MyApplication.overlayEnabled;
            MixerBoxMusicPlayerService service = playerConnection.service;
            MusicPlayer currentPlayer = service.getCurrentPlayer();
            VideoPlayer windowPlayer = service.windowPlayerHolder;

            if (currentPlayer == windowPlayer && windowPlayer != null) {
                WindowMusicService windowService = windowPlayer.windowService;

                // Re-attach each attached window view so it picks up the new overlay permission
                if ((Boolean) windowService.windowRoot.getTag(R.id.is_attached_flag_id)) {
                    windowService.attachWindowView(windowService.windowRoot, null);
                    windowService.attachWindowView(windowService.windowRoot, windowService.mainWindowParams);
                }
                if ((Boolean) windowService.closeWindowRoot.getTag(R.id.is_attached_flag_id)) {
                    windowService.attachWindowView(windowService.closeWindowRoot, null);
                    windowService.attachWindowView(windowService.closeWindowRoot, windowService.closeWindowParams);
                }
                if ((Boolean) windowService.blackOverlay.getTag(R.id.is_attached_flag_id)) {
                    windowService.attachWindowView(windowService.blackOverlay, null);
                    windowService.attachWindowView(windowService.blackOverlay, windowService.overlayWindowParams);
                }

                // The window state is refreshed only when it is known and visible; invisible and
                // undefined states are skipped.
                if (windowService.playerState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                        && windowService.playerState != WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal()) {
                    windowService.updateWindowParams();
                }

                if (AppUtils.hasOverlayPermission(windowService)) {
                    windowService.permissionHintView.setVisibility(View.GONE);
                } else {
                    windowService.permissionHintView.setVisibility(View.VISIBLE);
                }

                if (overlayEnabled) {
                    windowService.onOverlayEnabled();
                }

                if (MyApplication.overlayEnabled) {
                    service.userTriggered = true;
                    service.play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
                }
            }
        }

        // The jump-out offer does not depend on a player connection. It needs only the overlay
        // flag and the dialog check.
        if (MyApplication.overlayEnabled && DialogUtils.shouldOfferJumpOut(this)) {
            Dialog dialog = DialogUtils.createConfirmDialog(this, null,
                    getResources().getString(R.string.on_boarding_test1_jump_out_dialog),
                    getResources().getString(R.string.dialog_yes),
                    getResources().getString(R.string.later),
                    new JumpOutDialogHandler(this, 10), null);
            dialog.show();
        }
    }

    public final PlaylistItem findPlaylistById(String playlistId) {
        return findPlaylistItem(playlistId, "");
    }

    public final void applyProfileData(JSONObject profileResponse) {
        try {
            // The admin channel list is replaced only when the response contains adminPages.
            // channelPlans is never cleared here, so plans from earlier calls stay until they are
            // overwritten by the same channel id.
            if (!profileResponse.isNull("adminPages")) {
                JSONArray adminPagesArray = profileResponse.optJSONArray("adminPages");
                adminChannelIds = new ArrayList();
                JSONArray channelIdsJson = new JSONArray();

                for (int i = 0; i < adminPagesArray.length(); i++) {
                    JSONObject page = adminPagesArray.getJSONObject(i);
                    // Pages without a channelId are skipped, and so are their plans.
                    if (!page.isNull("channelId")) {
                        String channelId = page.optString("channelId");
                        adminChannelIds.add(channelId);
                        channelIdsJson.put(channelId);

                        if (!page.isNull("plans")) {
                            pendingParams.put(channelId, page.optJSONArray("plans"));
                        }
                    }
                }

                PrefsHelper.putJsonArray(this, "adminchannelids", channelIdsJson);
            }

            appState.likedMusicListId = profileResponse.optString("likedMusicListId");

            if (!profileResponse.isNull("likedMusic")) {
                // itemsArray holds liked music newest-first, while likedSongs keeps the server
                // order. For [a, b, c], itemsArray becomes [c, b, a] and likedSongs stays a, b, c.
                JSONArray reversedArray = new JSONArray();
                JSONArray likedMusicArray = profileResponse.getJSONArray("likedMusic");

                for (int i = likedMusicArray.length() - 1; i >= 0; i--) {
                    reversedArray.put(likedMusicArray.get(i));
                }

                itemsArray = reversedArray;
                likedSongs = new ArrayList();
                for (int i = 0; i < likedMusicArray.length(); i++) {
                    JSONObject track = likedMusicArray.getJSONObject(i);
                    SongItem song = new SongItem(track);
                    likedSongs.add(song);
                }
            } else {
                itemsArray = new JSONArray();
                likedSongs = new ArrayList();
            }

            LibraryData data = appState;
            ArrayList playlists = AnalyticsUtils.parsePlaylists(profileResponse.optJSONArray("playlists"), true);
            data.playlists = new ArrayList(playlists);

            // Own playlists are capped at 1000. If 1200 arrive, the first 1000 in server order are
            // kept.
            if (appState.playlists.size() > 1000) {
                data = appState;
                ArrayList trimmedList = new ArrayList(appState.playlists.subList(0, 1000));
                data.playlists = new ArrayList(trimmedList);
            }

            // Syncing runs after the cap, so it sees at most 1000 playlists.
            syncMyPlaylists();

            data = appState;
            ArrayList subscribedPlaylists = AnalyticsUtils.parsePlaylists(profileResponse.optJSONArray("subsPlaylists"), true);
            data.subscribedPlaylists = new ArrayList(subscribedPlaylists);

            // The following lists are replaced only when their keys are present. Otherwise the
            // previous lists stay as they were.
            if (!profileResponse.isNull("followingArtist")) {
                followingArtists = new ArrayList();
                JSONArray artistsArray = profileResponse.getJSONArray("followingArtist");

                for (int i = 0; i < artistsArray.length(); i++) {
                    String artistId = artistsArray.get(i).toString();
                    // Only the id is known at this point. Name and image are left empty and the
                    // count is 0.
                    FollowEntry artistData = new FollowEntry(artistId, "", "", 0);
                    followingArtists.add(artistData);
                }
            }

            if (!profileResponse.isNull("followingUser")) {
                followingUsers = new ArrayList();
                followingUsersArray = profileResponse.getJSONArray("followingUser");

                for (int i = 0; i < followingUsersArray.length(); i++) {
                    String followedUserId = followingUsersArray.get(i).toString();
                    FollowEntry userData = new FollowEntry(followedUserId, "", "", 0);
                    followingUsers.add(userData);
                }
            }

            if (!profileResponse.isNull("followingArtistDetail")) {
                followingArtistDetail = profileResponse.getJSONArray("followingArtistDetail");
            }

            // This starts as an empty array so that the content check below can count podcasts as
            // zero when the key is absent.
            JSONArray subscribedPodcastsArray = new JSONArray();
            if (!profileResponse.isNull("subscribedPodcasts")) {
                subscribedPodcastsArray = profileResponse.optJSONArray("subscribedPodcasts");

                if (subscribedPodcastsArray != null) {
                    PrefsHelper.putJsonArray(this, "subscribedpodcastids", subscribedPodcastsArray);

                    CompositeDisposable disposable = disposables;
                    DatabaseHelper dbHelper = getDbHelper();
                    DatabaseAction task = new DatabaseAction(dbHelper, 3);
                    disposable.add(Completable.fromAction(task).subscribeOn(Schedulers.io()).subscribe());

                    for (int i = 0; i < subscribedPodcastsArray.length(); i++) {
                        // Podcast ids are appended to the existing sets, not replacing them.
                        appState.subscribedPodcastIds.add(subscribedPodcastsArray.getString(i));
                        ConfigManager.getInstance().getFavPodcastEpisode().add(subscribedPodcastsArray.getString(i));
                    }

                    postEvent(new AppEvent(8));
                }
            }

            // Content means at least one own playlist, subscribed playlist or podcast. hasAssets
            // is only ever switched on here, never off.
            boolean hasContent = appState.playlists.size() + appState.subscribedPlaylists.size() + subscribedPodcastsArray.length() != 0;
            SettingsViewModel settingsVM = eventViewModel;
            if (!settingsVM.hasAssets && hasContent) {
                settingsVM.hasAssets = true;
                PrefsHelper.putBoolean(settingsVM.getApplication(), "hasassets", true);
            }

            userName = profileResponse.optString("name");
            userId = profileResponse.optString("id");
            // A missing isDefaultName is treated as a default name.
            isDefaultName = profileResponse.optBoolean("isDefaultName", true);
            canCreateRoom = profileResponse.optBoolean("crEnableCreateRoom", false);

            if (AnalyticsUtils.usesMailField(this)) {
                eventViewModel.email = profileResponse.optString("mail");
            } else {
                eventViewModel.email = profileResponse.optString("email");
            }

            emsEnabled = profileResponse.optBoolean("emsEnabled");
            eventViewModel.emsEnabled = emsEnabled;

            // The opt-in time is written only once, while the stored value is still 0. Later
            // profile loads keep the first timestamp.
            if (emsEnabled && PrefsHelper.getLong(0L, "emsoptedinat", this) == 0L) {
                PrefsHelper.putLong(System.currentTimeMillis(), "emsoptedinat", this);
            }

            profileImageUrl = profileResponse.optString("imageUrl");
            followerCount = profileResponse.optInt("followerCount");
            followingCount = profileResponse.optInt("followingCount");
            referralCode = profileResponse.optString("referralCode", "");
            referralCount = profileResponse.optInt("referralCount", 0);
            referralBonus = profileResponse.optInt("referralBonus", 0);

            JSONObject settingsJson = profileResponse.optJSONObject("settings");
            if (settingsJson != null) {
                HashMap settingsMap = new HashMap();
                Iterator iterator = settingsJson.keys();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = settingsJson.optString(key);
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                    // other value, including numbers, is stored as false.
                    boolean boolValue = Boolean.parseBoolean(value);
                    settingsMap.put(key, boolValue);
                }

                String json = GsonProvider.GSON.toJson(settingsMap);
                PrefsHelper.putString(this, "notificationssettingsmap", json);
            }

            UserProfileStore profileStore = UserProfileStore.getInstance();
            String imageUrl = profileImageUrl;
            String displayName = userName;
            boolean defaultName = isDefaultName;

            UserProfileStore.userName = displayName;
            UserProfileStore.isDefaultName = defaultName;
            // optString returns an empty string for a missing imageUrl, so no load starts then. An
            // avatar that is already set is never reloaded.
            if (UserProfileStore.avatar == null && !imageUrl.isEmpty()) {
                new Thread(new AvatarLoadTask(9, profileStore, this, imageUrl)).start();
            }

            String userIdUuid = profileResponse.optString("mbIdUuid");
            String profileName = userName;
            // The sync always reads the "email" key, even when the view model took the address
            // from "mail".
            String email = profileResponse.optString("email");

            Schedulers.io().scheduleDirect(new ProfileSyncTask(profileName, userIdUuid, email));

            runOnUiThread(new MainPageTask(10, this));
        } catch (Exception e) {
            appState.playlists.clear();
            appState.subscribedPlaylists.clear();
            e.getMessage();
        }
    }

    /**
     * The page is marked as loading, with its playlist id, before the request is sent, so it can
     * show a loading state until the response arrives.
     */
    public final void fetchPlaylistDetail(String playlistId, boolean keepCurrentPage) {
        SimpleVectorFragment fragRef = openSimpleVectorFragment(true);
        fragRef.keepCurrentPage = keepCurrentPage;
        fragRef.loading = true;
        fragRef.playlistId = playlistId;

        ArrayList queryParams = new ArrayList();

        ApiClient.enqueue(ApiClient.playlistRequest(0, playlistId), new PlaylistResponseCallback(0, this, this, queryParams, fragRef));
    }

    public final void handleArtistDeepLink(JSONObject js) {
        try {
            String djId = js.getString("ref");
            // Both "ref" and "title" must be present. Otherwise getString throws and the catch
            // skips everything, including the page itself. The podcast load only follows when
            // isArtist is true.
            showVectorPage(VectorType.VECTOR_NORMAL.ordinal(), djId, "dj", js.getString("title")).show();
            if (!js.isNull("isArtist") && js.getBoolean("isArtist")) {

                String title = null;
                if (!js.isNull("title")) {
                    title = js.getString("title");
                }

                String ref = null;
                if (!js.isNull("ref")) {
                    ref = js.getString("ref");
                }

                if (title != null || ref != null) {
                    loadPodcastAsync(title, ref, "clickArtist");
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void showMailBox() {
        if (!isReadyForNavigation()) {
            return;
        }

        AnalyticsUtils.logEvent(this, "setMailBoxFragment", null);

        // An open mailbox is popped first so that showing it again doesn't stack a second one.
        if (appState.getCurrentFragment() instanceof MailBoxFragment) {
            popFragment();
        }

        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        showFragment(new MailBoxFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
        binding.newMessageIndicator.setVisibility(View.GONE);

        // Opening the mailbox clears both the new-message flag and the unread count before the
        // badge is refreshed.
        PrefsHelper.putBoolean(this, "hasnewmessage", false);
        PrefsHelper.putInt(0, getApplication(), "unreadmessagenum");

        updateUnreadBadge();

    }

    public final void pausePlayback() {
        if (playerConnection != null) {
            playerConnection.service.pause();
        }
    }

    public final void setFavoritePodcastEpisode(PodcastEpisode episode, boolean favorite) {
        if (favorite) {
            episode.isFavorite = true;
            episode.isTemporary = false;
            episode.isFollowedEpisode = true;
            episode.redirectFrom = "followedepisode";
            try {
                episode.payload.put("redirectFrom", "followedepisode");
            } catch (Exception ignore) {
            }
            // New favorites go to the front of both the library list and the favorite-key list, so
            // the two lists stay in the same newest-first order.
            appState.libraryItems.add(0, episode);
            ConfigManager.get().getFavPodcastEpisode().add(0, episode.favoriteKey);
            // Kept as the newest liked episode (the highest ORDERS), so it is listed again after a restart.
            JSONObject payload = episode.payload;
            getDbHelper().db.execSQL("INSERT OR REPLACE INTO tableSavedEpisode (EPISODE_ID, PUBLISHER, TITLE, DURATION, PUBLISHED_AT,"
                    + " PLAYBACK_URL, IMAGE_URL, DOWNLOAD_ENABLED, DOWNLOAD_URL, SHOW_ID, IS_FROM_MB, MB_SHOW_ID, POST_ID, IS_FAV, ORDERS)"
                    + " SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, IFNULL(MAX(ORDERS), 0) + 1 FROM tableSavedEpisode",
                    new Object[]{episode.episodeId, payload.optString("publisher"), episode.episodeName, payload.optInt("duration"),
                            payload.optString("published_at"), payload.optString("playback_url"), payload.optString("image_url"),
                            payload.optBoolean("download_enabled") ? 1 : 0, payload.optString("download_url"), episode.podcastId,
                            payload.optBoolean("isFromMb") ? 1 : 0, episode.mbId, episode.guid});
        } else {
            getDbHelper().db.delete("tableSavedEpisode", "EPISODE_ID=?", new String[]{episode.episodeId});
            if (episode.isFavorite) {
                appState.libraryItems.remove(episode);
                ConfigManager.get().getFavPodcastEpisode().remove(episode.favoriteKey);
            } else {
                // The passed episode is not the stored instance here, so the stored copy is
                // matched by episodeId and only the first match is removed. Stored episodes need a
                // non-null episodeId.
                PodcastEpisode remove = null;

                // find the stored episode with the same id
                for (Object element : appState.libraryItems) {
                    LibraryItem item = (LibraryItem) element;
                    if (item instanceof PodcastEpisode) {
                        if (((PodcastEpisode) item).episodeId.equals(episode.episodeId)) {
                            remove = (PodcastEpisode) item;
                            break;
                        }
                    }
                }
                if (remove != null) {
                    appState.libraryItems.remove(remove);
                    ConfigManager.get().getFavPodcastEpisode().remove(remove.favoriteKey);
                }

            }
        }
        // The saved-episodes page on the stack shows the change.
        appState.fragmentStack.stream().filter(new LikedEpisodesFilter()).findAny().ifPresent(new ItemConsumer(this, 1));
        // Both events are posted on every path, including when nothing matched for removal.
        postEvent(new AppEvent(6));
        postEvent(new AppEvent(5));
    }

    /**
     * The v2 flag takes precedence, and skipAd only affects the placement path. When shouldDefer
     * is true, the placement is deferred instead of shown. The fullscreen native ad only follows
     * an actual show, and only when it is ready.
     */
    public final void maybeShowInterstitial(boolean skipAd) {
        if (ConfigManager.get().getAcpsv2Enable()) {
            TaskRunner.execute(new ActionTask(21));
        } else if (AdManager.getInstance(this).isPlacementEnabled("placement_switch_page") && !skipAd) {
            if (AdManager.getInstance(this).shouldDefer()) {
                AdManager.getInstance(this).deferPlacement("placement_switch_page");
            } else {
                AdManager.getInstance(this).showPlacement("placement_switch_page");
                if (ConfigManager.get().getAd().getInterstitial().getShowFullscreenNativeNav() && isNativeAdReady()) {
                    DialogHelper.showFullscreenNative(this, null);
                }
            }
        }
    }

    public final void setMenuItemsVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() != R.id.menu_reorder) {
                // The reorder item is never touched. The champion item stays hidden whenever
                // hideChampionItem is set, even when visible is true.
                if (item.getItemId() == R.id.menu_champion && hideChampionItem) {
                    item.setVisible(false);
                } else {
                    item.getItemId();
                    item.setVisible(visible);
                }
            }
        }
    }

    public final void saveMyInfo() {
        JSONObject object = new JSONObject();
        try {
            if (appState.playlists != null) {
                ArrayList items = new ArrayList(appState.playlists);
                // Playlists are saved in reverse order on a copy, so the in-memory list is
                // untouched. For example, [A, B, C] is stored as [C, B, A].
                Collections.reverse(items);
                JSONArray array = new JSONArray(items);
                object.put("playlists", array);
            }

            {
                ArrayList items = new ArrayList(appState.subscribedPlaylists);
                Collections.reverse(items);
                JSONArray array = new JSONArray(items);
                object.put("subsPlaylists", array);
            }

            if (followingArtists != null) {
                JSONArray array = new JSONArray();

                for (FollowEntry item : (ArrayList<FollowEntry>) followingArtists) {
                    array.put(item.id);
                }

                object.put("followingArtist", array);
            }

            if (followingUsers != null) {
                JSONArray array = new JSONArray();

                for (FollowEntry item : (ArrayList<FollowEntry>) followingUsers) {
                    array.put(item.id);
                }

                object.put("followingUser", array);
            }

            {
                String id = appState.likedMusicListId;
                if (id != null) {
                    object.put("likedMusicListId", id);
                    PrefsHelper.putString(this, "likedmusicplaylistid", appState.likedMusicListId);
                }
            }

            if (likedSongs != null) {
                JSONArray array = new JSONArray();

                for (SongItem item : (ArrayList<SongItem>) likedSongs) {
                    array.put(item.toJson());
                }

                object.put("likedMusic", array);
            }

            object.put("followerCount", followerCount);

            if (followingArtistDetail != null) {
                object.put("followingArtistDetail", followingArtistDetail);
            }

        } catch (JSONException e) {
            e.getMessage();
        }

        PrefsHelper.putString(this, "myinfo", object.toString());
        // The sync only runs once the save has actually produced the key.
        if (PrefsHelper.hasKey(this, "myinfo")) {
            PrefsHelper.syncKey(this, "myinfo");
        }

    }

    /**
     * Entering picture-in-picture needs platform support, not already being in that mode, and
     * active playback. Unlike pausePlayback, playerConnection is read without a null check, so
     * this must only be called once the player service is bound.
     */
    public final void enterPictureInPicture() {
        if (DeviceUtils.supportsPictureInPicture()) {
            if (!isInPictureInPictureMode()) {
                PlayerConnection connection = playerConnection;
                if (connection.service.isPlaying()) {
                    Rational ratio = new Rational(16, 9);

                    // On S and later, extra options are applied on top of the 16:9 ratio. On O
                    // through R, only the ratio is set. Below O, nothing is entered at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        setPictureInPictureParams(new PictureInPictureParams.Builder().setAspectRatio(ratio).setSeamlessResizeEnabled(false).build());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setPictureInPictureParams(new PictureInPictureParams.Builder().setAspectRatio(ratio).build());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        enterPictureInPictureMode();
                    }
                }
            }
        }
    }

    public final void showWebDialog(String url) {
        // The dialog is built once and cached. The first URL goes to the view builder, and later
        // calls reuse the same WebView and load the new URL into it.
        if (webDialog == null) {
            DialogClickListener listener = new DialogClickListener(0, this);
            String close = getResources().getString(R.string.commonlib_close);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = DialogHelper.createWebDialogView(this, null, url, listener, close, null);
            builder.setView(dialogView);

            WebView webView = (WebView) dialogView.getTag(R.id.dialog_webview_item_id);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // With no cache, every load goes to the network. Media may start without a user tap.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new WebChromeClient());

            AlertDialog dialog = builder.create();

            DialogDismissListener onDismiss = new DialogDismissListener(dialogView, 1);
            DialogHelper.setupDialog(dialog, dialogView, onDismiss, onDismiss, null);
            DialogUtils.applyWindowStyle(0, dialog.getWindow());
            webDialog = dialog;
        } else {
            WebView webView = webDialog.findViewById(R.id.wv_dialog);
            webView.loadUrl(url);
        }

        // Guards against calling show on a dialog that is already visible.
        if (webDialog != null && !webDialog.isShowing()) {
            webDialog.show();
        }
    }

    public final void showSettingsFragment() {

        if (!isReadyForNavigation()) {
            return;
        }

        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_SETTINGS;
        showFragment(activeFragment, true, BrowsingPage.BROWSING_PAGE_MORE);
        // A failing refresh is ignored so that the interstitial check still runs.
        try {
            activeFragment.refresh();
        } catch (Exception ignore) {
        }
        maybeShowInterstitial(false);
    }

    public final void subscribePlaylist(PlaylistItem item) {
        JSONObject params = new JSONObject();
        try {
            params.put("playlistId", item.id);
            params.put("ownerId", item.ownerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logEvent(this, "PerformSubscribe", params);

        if (appState.isLoggedIn) {
            // logged in: subscribe on the server
            String playlistId = item.id;
            ApiClient.enqueue(ApiClient.subscribePlaylistRequest(playlistId), new SubscribeCallback(this, this, playlistId));
            SettingsViewModel viewModel = eventViewModel;
            String playlistId2 = item.id;
            // Trigger counting only happens with a non-empty emsId and a trigger registered for
            // this playlist.
            if (!TextUtils.isEmpty(viewModel.emsId)) {
                ConcurrentHashMap triggersMap = viewModel.playlistTriggers;
                triggersMap.containsKey(playlistId2);
                if (triggersMap.containsKey(playlistId2)) {
                    viewModel.triggeredEvent = (String) triggersMap.get(playlistId2);
                    MutableLiveData eventCount = viewModel.eventCount;
                    Object eventCountValue = eventCount.getValue();
                    Integer intEventCount = (Integer) eventCountValue;
                    // When the live count is null, the persisted "triggeremseventcount" is the
                    // base. For example, a stored 4 is posted as 5.
                    if (intEventCount == null) {
                        intEventCount = PrefsHelper.getInt(0, viewModel.getApplication(), "triggeremseventcount");
                    }
                    eventCount.setValue(intEventCount + 1);
                }
            }
        } else {
            // not logged in: keep the subscription locally
            TaskRunner.execute(new DialogActionListener(15, this, item));
            PlaylistPayload card = createPlaylistPayload(new PlaylistItem(item.id, item.title, item.ownerId, item.ownerName, item.itemCount, item.description, item.thumbnailUrl, item.isPub), null);
            cardItems.add(card);
            // Keeps the item locally until it can be synced, while the card is shown right away.
            pendingItems.add(item);
            openPlaylistCreation();
            runOnUiThread(new UiTask(11, this));
            // The badge is logged and shown only when the card view was hidden, so repeated
            // subscribes don't log ShowBadgeIcon again.
            if (cardView.getVisibility() != View.VISIBLE) {
                JSONObject showBadgeParams = new JSONObject();
                try {
                    showBadgeParams.put("Tab", "Playlist");
                } catch (JSONException ignore) {
                }
                AnalyticsUtils.logEvent(this, "ShowBadgeIcon", showBadgeParams);
                cardView.setVisibility(View.VISIBLE);
            }
            AnalyticsUtils.showToast(this, getResources().getString(R.string.liked), Toast.LENGTH_SHORT);
            EventLogger.logAction("subPlaylist", this);
        }
    }

    public final void followPodcast(String podcastId, String authorName, String title, String feedUrl,
                                    String artworkUrl, String collectionId, String genre) {
        Disposable subscriptionTask = getDbHelper().insertFollowedPodcast(
                        podcastId, authorName, title, true, feedUrl, artworkUrl)
                .subscribeOn(Schedulers.io())

                .subscribe()
        ;

        // Tracked in disposables alongside the other background loads started here.
        disposables.add(subscriptionTask);

        // artworkUrl must be non-null. When it is empty, no request is sent and only the analytics
        // event is logged.
        if (!artworkUrl.isEmpty()) {
            ApiClient.enqueue(ApiClient.followPodcastRequest(podcastId),
                    new FollowPodcastCallback(this, this, podcastId,
                            artworkUrl, authorName, collectionId, genre));
        } else {

            JSONObject params = new JSONObject();
            try {
                params.put("podcastId", podcastId);
                params.put("fromPopup", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsUtils.logEvent(this, "followPodcast", params);
        }
        // The event and the count increment happen on both branches.
        postEvent(new AppEvent(8));
        incrementEventCount();
    }

    public final void loadData(DataRequest request) {

        ArrayList result = new ArrayList();

        PlaylistLoader playlistLoader = new PlaylistLoader(
                10,
                this,
                result,
                request);

        Disposable subscriptionTask = Observable.fromCallable(
                playlistLoader
        ).subscribeOn(Schedulers.io()).subscribe();

        disposables.add(subscriptionTask);
    }

    public final void showMusicAndShowFragment() {
        if (!isReadyForNavigation()) {
            return;
        }

        resetTabHighlights();
        currentFragmentType = MainFragmentType.FRAGMENT_MUSIC_AND_SHOW;
        // An unloaded page is replaced by a new one that loads "Search". A loaded one is shown
        // again without being added to the back stack.
        if (!musicAndShowFragment.isLoaded()) {
            musicAndShowFragment = openPage(null, "Search", false);
            musicAndShowFragment.load("Search");
        } else {
            showFragment(musicAndShowFragment, false, BrowsingPage.BROWSING_PAGE_PAGE);
        }
        setMusicAndShowTab(Boolean.TRUE);
        View musicAndShowBadge = binding.tabBar.musicShowNewBadge;
        // Hiding the new badge is persisted, so it is only cleared once.
        if (musicAndShowBadge.getVisibility() == View.VISIBLE) {
            PrefsHelper.putBoolean(this, "musicshowtabimpression", true);
            musicAndShowBadge.setVisibility(View.GONE);
        }
    }

    public final void handleLocalLoginSyncFailure() {
        // Up to three failures are absorbed by logging out and reopening playlist creation. From
        // the fourth on, only "hassyncdatafromdb" is set and the login flags stay as they are.
        int failCount = PrefsHelper.getInt(0, this, "syncfailednum");
        if (failCount < 3) {
            PrefsHelper.putInt(failCount + 1, this, "syncfailednum");
            PrefsHelper.putBoolean(this, "keyisfacebooklogin", false);
            PrefsHelper.putBoolean(this, "islogin", false);
            PrefsHelper.putBoolean(this, "keyislocallogin", false);
            appState.isLoggedIn = false;
            ApiClient.setLoggedIn(false);
            openPlaylistCreation();
        } else {
            PrefsHelper.putBoolean(this, "hassyncdatafromdb", true);
        }

        // failedNum is always the stored count plus one, even when the store is no longer bumped.
        // For example, stored 2 gives stored 3 and logged 3, and stored 3 stays 3 but is logged as
        // 4.
        JSONObject errorParams = new JSONObject();

        try {
            errorParams.put("failedNum", failCount + 1);
        } catch (JSONException ignore) {
        }
        AnalyticsUtils.logEvent(this, "LocalLoginSyncFailure", errorParams);

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    /**
     * Returns null when the cache, the category or the value is missing. The category is looked up
     * with a boxed Integer, so its keys must be Integers.
     */
    public final String getMappedValue(int value, String key) {
        String result = null;
        if (assetCache != null) {
            HashMap category = (HashMap) assetCache.get(key);
            if (category != null) {
                result = (String) category.get(value);
            }
        }
        return result;
    }

    public final void loadMyPageAssets() {

        // cardItems keeps its instance when it exists, so anything holding that reference sees the
        // reset. The two playlist lists are replaced with new instances.
        if (cardItems != null) {
            cardItems.clear();
        } else {
            cardItems = new ArrayList();
        }

        playlistItems = new ArrayList();
        pendingItems = new ArrayList();

        JSONArray assets;
        try {
            // Without a cached layout, this default is used, with %1$s and %2$s filled by the two
            // header strings.
            String cachedAssets = PrefsHelper.getString(this, "mypageassets",
                    String.format("{\"getMyPageAssets\":[{\"type\":\"inlineItems\",\"items\":[{\"type\":\"local\",\"id\":\"continuePlayDivider\"}]},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"divider\",\"title\":\"%1$s\"}]},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"local\",\"id\":\"createPlaylist\"}]},{\"type\":\"playlist\"},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"local\",\"id\":\"history\"}]},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"divider\",\"title\":\"%2$s\"}]},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"local\",\"id\":\"favoriteHint\"}]},{\"type\":\"subsPlaylist\"},{\"type\":\"inlineItems\",\"items\":[{\"type\":\"local\",\"id\":\"mp3Divider\"},{\"type\":\"local\",\"id\":\"mp3Playlist\"}]}]}",
                            getResources().getString(R.string.playlists_header_my_playlists),
                            getResources().getString(R.string.playlists_header_my_subscription)));
            assets = new JSONObject(cachedAssets).getJSONArray("getMyPageAssets");
        } catch (Exception e) {
            refreshFragments();
            return;
        }

        // Each section is parsed on its own, so a bad section is skipped without affecting the
        // rest. Unknown types are ignored.
        for (int i = 0; i < assets.length(); i++) {

            JSONObject payload;
            String type;

            try {
                payload = assets.getJSONObject(i);
                type = payload.getString("type");
                if (type.equals("inlineItems")) {
                    JSONArray items = payload.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        try {
                            JSONObject item = items.getJSONObject(j);
                            AnalyticsUtils.addLocalItem(cardItems, item, this, 0, 0);
                        } catch (Exception ignore) {
                        }
                    }
                } else if (type.equals("playlist")) {
                    JSONArray adPayload = new JSONArray();

                    if (!payload.isNull("nativeAds")) {
                        adPayload = payload.getJSONArray("nativeAds");
                    }

                    // cardItems.size() is captured now as the insert position, because the loader
                    // runs later on the io scheduler after more inline items may have been added.
                    // The last argument is 0 for own playlists and 1 for subscriptions.
                    disposables.add(
                            Observable.fromCallable(new PlaylistAdLoader(this, cardItems.size(), adPayload, 0))
                                    .subscribeOn(Schedulers.io())

                                    .subscribe()
                    );

                } else if (type.equals("subsPlaylist")) {

                    JSONArray nativeAdData = new JSONArray();
                    if (!payload.isNull("nativeAds")) {
                        nativeAdData = payload.getJSONArray("nativeAds");
                    }

                    disposables.add(
                            Observable.fromCallable(new PlaylistAdLoader(this, cardItems.size(), nativeAdData, 1))
                                    .subscribeOn(Schedulers.io())

                                    .subscribe()
                    );

                } else if (type.equals("likedMusic")) {
                    buildLikedMusicCarousel();
                }

            } catch (Exception ignore) {

            }
        }

        // This runs right after scheduling, so the playlist loaders may still be running.
        refreshFragments();
    }

    public final void setMusicAndShowTab(Boolean selected) {

        TextView textView = binding.tabBar.musicShowLabel;
        textView.setText(R.string.tab_music_and_show);

        ImageView thumb = binding.tabBar.musicShowIcon;

        // When the all-page banner is on, the banner is shown whether the tab is being selected or
        // unselected.
        if (ConfigManager.get().getAllPageBanner()) {
            selected.booleanValue();
            showBanner();
        }

        if (selected) {
            AnalyticsUtils.setTabSelected(this, textView, ButtonState.PRESSED_MUSIC_AND_SHOW, R.drawable.ic_tab_music_and_show, thumb, musicShowTab);
        } else {
            AnalyticsUtils.setTabUnselected(this, textView, ButtonState.PRESSED_MUSIC_AND_SHOW, R.drawable.ic_tab_music_and_show, thumb, musicShowTab);
        }
    }

    public final void handleCrossAppLogin(Account account, AccountUserData accountUserData) {
        binding.loadingView.setVisibility(View.VISIBLE);
        JSONObject myobj = new JSONObject();
        try {
            myobj.put("action", "continue");
            AnalyticsUtils.logEvent(MainPage.this, "CrossAppLoginBanner", myobj);
        } catch (JSONException ignored) {
        }

        if (TextUtils.isEmpty(accountUserData.getToken()) || Objects.equals(accountUserData.getCreateBy(), "mb32u.music.player.free.download")) {
            int crossAppLoginType = ConfigManager.getConfig().getOnBoardingLoginMethod();
            switch (crossAppLoginType) {
                case 1:
                    LoginHelper.startBannerLoginFlow(MainPage.this, account.name, "crossAppLogin", "crossAppLogin", LoginBannerType.CROSS_APP_BANNER.getTypeStr(), MainPage.this);
                    break;
                case 2:
                    LoginHelper.startLoginFlow(MainPage.this, account.name, "crossAppLogin", "crossAppLogin", MainPage.this);
                    break;
                case 0:
                    final String email = account.name;
                    ApiClient.enqueue(
                            ApiClient.emailLoginRequest(email, "crossAppLogin"),
                            new EmailLoginCallback(MainPage.this, email, "crossAppLogin", "crossAppLogin", MainPage.this)
                    );
                    break;
            }
        } else {
            String token = accountUserData.getToken();
            AppHelper.loginWithToken(this, new TokenLoginRequest(token, null, null, null, null), new TokenLoginCallback(23, this), null,
                    LoginBannerType.HOME.getTypeStr());
        }
    }

    public final void openPodcastInfo(String allText, PodcastSourceType sourcetype, String isRedirectFrom, boolean shouldPlay, int shouldPlayEpisodeIdx) {

        if (sourcetype == PodcastSourceType.MB_ID && hasPendingTab) {
            MbPodcastInfoFragment podcastMB = new MbPodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", allText);
            bundle.putInt("shouldPlayEpisodeIdx", shouldPlayEpisodeIdx);
            podcastMB.setArguments(bundle);
            podcastMB.shouldPlay = shouldPlay;
            podcastMB.redirectFrom = isRedirectFrom;
            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = MainFragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcastMB, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        } else {
            PodcastInfoFragment podcast = new PodcastInfoFragment();
            Bundle bundle = BundleUtils.bundleWithString("podcastId", allText);
            bundle.putInt("sourcetype", sourcetype.ordinal());
            bundle.putInt("shouldPlayEpisodeIdx", shouldPlayEpisodeIdx);
            bundle.putString("isRedirectFrom", isRedirectFrom);
            bundle.putString("shouldPlayEpisodeId", "");
            podcast.setArguments(bundle);
            podcast.shouldPlay = shouldPlay;
            podcast.autoSubscribe = false;
            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = MainFragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcast, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        }
    }

    public final void showNoNetworkError() {
        if (!appState.noNetwork) {
            return;
        }
        if (popInfoView == null || popInfoView.isShowing) {
            return;
        }
        if (isFirstLaunch) {
            return;
        } else {
            isFirstLaunch = true;
        }

        popInfoView.showMessage(getResources().getString(R.string.error_no_network), true, new PopInfoClickListener(7, this));
    }

    public final void resetTabHighlights() {
        // Every page opener highlights only its own tab, so all tabs are released first.
        updateLibraryTab(false);
        setHomeTabSelected(false);
        setMusicAndShowTab(false);
        updatePodcastTab(false);
        updateSocialFeedTab(false);
        updateDiscoverTab(false);
        updateTvTab(false);
        updateSponsorTab(false);
        updateWebButton(false);
        if (optionsMenu == null) {
            return;
        }
        MenuItem item = optionsMenu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
        if (item != null && item.isActionViewExpanded()) {
            item.collapseActionView();
        }
    }

    public final synchronized void updateAdStates(boolean isPlaying) {
        if (!ConfigManager.getConfig().getAd().getNative().getShouldShowNativeAd()) {
            AdManager.getInstance(this).showNativeAd = false;
            return;
        }

        boolean enableNative = ConfigManager.getConfig().getAd().getNative().getShowWithPlayer();

        if (enableNative) {
            AdManager.getInstance(this).showNativeAd = true;
        } else {
            AdManager.getInstance(this).showNativeAd = isPlaying;
        }

        if (!enableNative) {
            AbstractCollection fragments = appState.fragments;
            if (fragments != null) {
                for (Fragment fragment : (AbstractCollection<Fragment>) fragments) {
                    if (fragment instanceof AdFragment) {
                        ((AdFragment) fragment).updateNativeAd();
                    }
                }
            }
            if (nativeAdHelper != null) {
                nativeAdHelper.updateNativeAd();
            }
            if (dialogQueue != null) {
                dialogQueue.updateNativeAd();
            }
            if (this.moreOptionsDialog != null) {
                this.moreOptionsDialog.updateNativeAd();
            }
            if (recognitionFragment != null && !isPlaying &&
                    recognitionFragment.isAdded()) {
                View view = recognitionFragment.adView;
                if (view != null) {
                    view.setVisibility(View.GONE);

                    recognitionFragment.adPlaceholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void openPodcastFromMbId(String allText, String isRedirectFrom, JSONObject podcastObj) {
        if (hasPendingTab) {
            MbPodcastInfoFragment podcastMB = new MbPodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", allText);
            podcastMB.setArguments(bundle);
            podcastMB.redirectFrom = isRedirectFrom;
            podcastMB.hasPodcastData = true;
            podcastMB.podcastData = podcastObj;

            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = MainFragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcastMB, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        } else {
            PodcastInfoFragment podcast = new PodcastInfoFragment();
            podcast.podcastId = allText;
            podcast.redirectFrom = isRedirectFrom;
            podcast.sourceType = PodcastSourceType.MB_ID.ordinal();
            podcast.shouldPlay = false;
            podcast.autoSubscribe = false;
            podcast.openEpisodes = false;
            podcast.hasPodcastData = true;
            podcast.podcastData = podcastObj;

            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = MainFragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcast, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        }
    }

    public final void resumePlayback() {
        if (playerConnection != null) {
            if (playerConnection.getController() != null) {
                hideNativeAd();
                if (isLoaded) {
                    playerConnection.service.resume();
                }
            } else {
                ContinuePlayData instance = ContinuePlayData.getInstance();
                SongItem song = instance.lastSong;
                if (song == null) {
                    DatabaseHelper dbHelper = getDbHelper();
                    song = dbHelper.getLastPlayedSong();
                }
                if (song == null) {
                    String defaultPlaylistName = getResources().getString(R.string.default_playlist);
                    if ((userPlaylists == null || userPlaylists.size() <= 0)) {
                        ApiClient.enqueue(ApiClient.createPlaylistRequest(defaultPlaylistName), new DefaultPlaylistCallback(this, this, defaultPlaylistName, 1));
                    }
                } else {
                    String playlistToResume = instance.lastPlaylistId;
                    if (playlistToResume == null) {
                        playlistToResume = PrefsHelper.getString(this, "lastplayedplaylistid", null);
                    }
                    AnalyticsUtils.playSong(this, playlistToResume, song, isLoaded, null);
                    hideNativeAd();
                }
            }
        }
    }

    public final synchronized void pauseAdFragments() {
        if (nativeAdHelper != null) {
            nativeAdHelper.nativeAdPaused = true;
        }
        if (dialogQueue != null) {
            dialogQueue.queueAdPaused = true;
        }
        AbstractCollection fragments = appState.fragments;
        if (fragments != null) {
            for (Fragment fragment : (AbstractCollection<Fragment>) fragments) {
                if (fragment instanceof NativeAdFragment || fragment instanceof QueueFragment) {
                    continue;
                }
                if (fragment instanceof AdFragment) {
                    ((AdFragment) fragment).pauseNativeAd();
                }
            }
        }
    }

    public final void openMp3Page(Mp3PageType pageDisplayMode) {
        if (!isReadyForNavigation()) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            PopupDialogRequest request = new PopupDialogRequest(PopupDialogManager.DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT, 4, null);
            AppHelper.showDialog(this, request);
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_MP3;
        Mp3Fragment mp3Fragment = new Mp3Fragment();
        mp3Fragment.pageMode = pageDisplayMode;
        showFragment(mp3Fragment, true, BrowsingPage.BROWSING_PAGE_MP3);
    }

    public final void showPlaylistCreatedPopup(String playlistThumbnail, String playlistId, boolean hasJsonDataFile) {
        Context context = popInfoView.context;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_popup_info_playlist, null);
        popInfoView.addView(layout);
        popInfoView.contentView = layout;

        TextView goBtn = layout.findViewById(R.id.go_to_playlist_button);
        TextView contentTv = layout.findViewById(R.id.go_to_playlist_text);
        contentTv.setText(String.format(context.getResources().getString(R.string.playlist_created), playlistId));

        goBtn.setOnClickListener(new GoToPlaylistClickListener(popInfoView, playlistThumbnail, hasJsonDataFile, playlistId));

        popInfoView.show();
        popInfoView.contentView.postDelayed(new PopInfoDismissTask(popInfoView, 2), 4000);
    }

    public final void addSongToPlaylist(String playlistId, SongItem songItem) {
        PrefsHelper.putString(this, "defaultaddedplaylistid", playlistId);
        DatabaseHelper dbHelper = getDbHelper();
        String songName = songItem.getTitle();
        String songId = songItem.songId;
        String videoId = songItem.videoId;
        Disposable handle = dbHelper.addSong(playlistId, songName, songItem.artist, songId, videoId, songItem.thumbnail).subscribeOn(Schedulers.io()).subscribe();
        disposables.add(handle);
        sendSongLog("local", songItem.videoId);
        if (adShown) {
            adShown = false;
            cardView.setVisibility(View.VISIBLE);
        }
        AnalyticsUtils.showToast(this, getResources().getString(R.string.music_add_success), Toast.LENGTH_LONG);
        refreshSongFragment();
        openPlaylistCreation();
    }

    public final void updatePlaybackProgress(int currentProgress) {
        if (playerConnection != null) {
            MediaSessionHolder playbackStateCompat = playerConnection.service.mediaSession;
            if (playbackStateCompat != null) {
                playbackStateCompat.controls.seekTo(currentProgress);
            }
        }
    }

    public final void openMp3Folder(String folder) {
        if (!isReadyForNavigation()) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            PopupDialogRequest request = new PopupDialogRequest(PopupDialogManager.DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT, 4, null);
            AppHelper.showDialog(this, request);
            return;
        }
        currentFragmentType = MainFragmentType.FRAGMENT_MP3;
        Mp3Fragment mp3Fragment = new Mp3Fragment();
        mp3Fragment.pageMode = Mp3PageType.MP3_PAGE_SONGS;
        mp3Fragment.folder = folder;
        showFragment(mp3Fragment, true, BrowsingPage.BROWSING_PAGE_MP3);
    }

    public final void openSearch() {
        if (ConfigManager.getConfig().getAcpsv2Enable()) {
            AcpsAdManager.requestAd(new JSONObject(), "search", false);
        } else if (AdManager.getInstance(this).isPlacementEnabled("placement_search")) {
            if (AdManager.getInstance(this).isInterstitialReady()) {
                AdManager.getInstance(this).showInterstitial("placement_search");
            } else {
                DialogUtils.showMessage(this, getResources().getString(R.string.preparing_your_search_res));
            }
        }
    }

    public final void restoreBackupData() {
        final int DATA_RESTORE_SUCCESS = 0;
        final int DATA_RESTORE_NO_PERMISSION = -3;
        final int DATA_RESTORE_BOTH_FAILED = -4;
        final int DATA_RESTORE_PREFERENCE_FAILED = -5;
        final int DATA_RESTORE_DATABASE_FAILED = -6;
        final int DATA_RESTORE_BACKUPDATA_NOT_FOUND = -7;

        boolean preferenceRestored = false;
        boolean databaseRestored = false;
        int dataRestoreResult;

        final String BACKUP_FOLDER = "/MixerBox";
        final String BACKUP_FOLDER_SEARCH_FILTER = "BackupData";
        final String BACKUP_DB = "BackupDB.db";

        File sdCardRoot = Environment.getExternalStorageDirectory();

        if (!sdCardRoot.canRead()) {
            dataRestoreResult = DATA_RESTORE_NO_PERMISSION;
        } else {
            String parentStr = sdCardRoot.getAbsolutePath() + BACKUP_FOLDER;
            File backupFolder = new File(parentStr);

            if (!backupFolder.exists()) {
                dataRestoreResult = DATA_RESTORE_BACKUPDATA_NOT_FOUND;
            } else {
                //Folder exists
                //Preference restore
                String preferenceBackupFileName = null;
                if (backupFolder.isDirectory()) {

                    String[] names = backupFolder.list();
                    boolean isPreferenceFound = false;
                    for (int i = 0; i < names.length; i++) {

                        if (names[i].contains(BACKUP_FOLDER_SEARCH_FILTER)) {
                            preferenceBackupFileName = names[i];
                            isPreferenceFound = true;
                            break;
                        }
                    }

                    if (isPreferenceFound && preferenceBackupFileName != null) {
                        File preferenceBackupFile = new File(backupFolder, preferenceBackupFileName);
                        if (preferenceBackupFile.exists()) {
                            ObjectInputStream objectInputStream = null;
                            try {
                                objectInputStream = new ObjectInputStream(new FileInputStream(preferenceBackupFile)) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                        if (!PREFERENCE_BACKUP_CLASSES.contains(desc.getName())) {
                                            throw new InvalidClassException(desc.getName(), "Unsupported class in preference backup");
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                SharedPreferences.Editor editor = PrefsHelper.prefs(this).edit();
                                Map<?, ?> allKeys = (Map<?, ?>) objectInputStream.readObject();
                                for (Map.Entry<?, ?> entry : allKeys.entrySet()) {
                                    Object value = entry.getValue();
                                    String key = (String) entry.getKey();

                                    // 這裡加入黑名單，排除要回復的 key
                                    switch (key) {
                                        case "mypageassets":
                                            continue;
                                        case "supportedbackupappids":
                                            continue;
                                        case "enablebackuprestore":
                                            continue;

                                    }

                                    if (value instanceof Boolean) {
                                        editor.putBoolean(key, ((Boolean) value));
                                    } else if (value instanceof Float) {
                                        editor.putFloat(key, (Float) value);
                                    } else if (value instanceof Integer) {
                                        editor.putInt(key, (Integer) value);
                                    } else if (value instanceof Long) {
                                        editor.putLong(key, (Long) value);
                                    } else if (value instanceof String) {
                                        editor.putString(key, ((String) value));
                                    } else if (value instanceof Set) {
                                        editor.putStringSet(key, (Set<String>) value);
                                    }
                                }
                                editor.apply();
                                preferenceRestored = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (objectInputStream != null) {
                                    try {
                                        objectInputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                //Database restore
                String currentDBPath = getDbHelper().db.getPath();
                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupFolder, BACKUP_DB);

                if (backupDB.exists()) {
                    try {
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        databaseRestored = true;
                    } catch (Exception e) {
                        // copy failed; the database counts as not restored
                    }
                }

                if (preferenceRestored && databaseRestored) {
                    //Both success
                    dataRestoreResult = DATA_RESTORE_SUCCESS;
                } else if (!preferenceRestored && !databaseRestored) {
                    //Both failed
                    dataRestoreResult = DATA_RESTORE_BOTH_FAILED;
                } else if (!preferenceRestored) {
                    //Preference failed
                    dataRestoreResult = DATA_RESTORE_PREFERENCE_FAILED;
                } else {
                    //Database failed
                    dataRestoreResult = DATA_RESTORE_DATABASE_FAILED;
                }
            }
        }
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("result", dataRestoreResult);
            eventData.put("replacedPlaylists", playlistItems.size());
        } catch (JSONException ignored) {

        }
        AnalyticsUtils.logEvent(MainPage.this, "doneDataTransfer", eventData);
        PrefsHelper.putBoolean(this, "shouldremindrestore", false);

        if (dataRestoreResult == DATA_RESTORE_SUCCESS) {
            openPlaylistCreation();
            TaskRunner.run(new RestoreDoneTask(10, this));
            boolean loggedIn = PrefsHelper.getBoolean(this, "islogin", false);
            if (loggedIn) {
                PrefsHelper.putBoolean(this, "shouldshowdonetransferdialog", true);
                Intent dialogIntent = new Intent(this, MixerBox.class);
                if (launchExtras != null) {
                    dialogIntent.putExtras(launchExtras);
                }
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivitySafely(this, dialogIntent);
                finish();
            } else {
                DialogUtils.createAlertDialog(this,
                        getResources().getString(R.string.data_transfer),
                        getResources().getString(R.string.transfer_success),
                        getResources().getString(R.string.dialog_ok),
                        null).show();
            }
        } else {
            DialogUtils.createAlertDialog(this,
                    getResources().getString(R.string.data_transfer),
                    getResources().getString(R.string.error_code) + dataRestoreResult,
                    getResources().getString(R.string.dialog_ok),
                    null).show();
        }
    }

    // Resumes the current song if it is the one the widget asks for, otherwise starts it
    public final void handleWidgetPlayback() {
        // The flag is cleared before any work, so a later call does not replay the same widget
        // request.
        if (pendingWidgetPlay) {
            pendingWidgetPlay = false;
            selectInitialTab(1);
            ContinuePlayData state = ContinuePlayData.getInstance();
            SongItem lastSong = state.lastSong;
            // Uses the in-memory last-played state first and falls back to the stored history only
            // when it has no song.
            if (lastSong == null) {
                lastSong = getDbHelper().getLastPlayedSong();
            }
            String playlistId = state.lastPlaylistId;
            if (playlistId == null) {
                // The playlist id falls back to the value stored in preferences in the same way.
                playlistId = PrefsHelper.getString(this, "lastplayedplaylistid", null);
            }
            SongItem currentSong = playerConnection.getCurrentSong();
            PlaylistItem currentPlaylist = playerConnection.service.currentPlaylist;
            if (currentSong != null && lastSong != null) {
                String videoId = lastSong.videoId;
                // Resumes only when the same video is loaded and both sides agree on the playlist:
                // either both have none, or both have the same id. Any other combination goes on
                // to a fresh play, so the requested playlist takes effect.
                if (currentSong.videoId.equals(videoId) && (currentPlaylist == null && playlistId == null
                        || currentPlaylist != null && playlistId != null && currentPlaylist.id.equals(playlistId))) {
                    PlayerConnection connection = playerConnection;
                    MixerBoxMusicPlayerService service = connection.service;
                    // A service that is not ready falls through to a fresh play request instead of
                    // resuming.
                    if (service.isReady) {
                        if (connection != null) {
                            service.resume();
                        }
                        return;
                    }
                }
            }
            if (lastSong != null) {
                AnalyticsUtils.playSong(this, playlistId, lastSong, true, ListeningEntry.LISTENING_ENTRY_WIDGET);
            }
        }
    }

    public final void setHomeTabSelected(Boolean selected) {

        TextView textView = this.binding.tabBar.homeLabel;

        textView.setText(R.string.home);

        ImageView imageView = this.binding.tabBar.homeIcon;

        showBanner();

        // selected must not be null, because unboxing it here would throw.
        if (selected) {
            this.binding.homeIndicator.setVisibility(View.VISIBLE);
            this.appState.selectedTab = LibraryState.HOME;

            AnalyticsUtils.highlightTab(this, textView, ButtonState.PRESSED_HOME, R.drawable.ic_tab_home,
                    imageView, this.homeTab);
        } else {
            this.binding.homeIndicator.setVisibility(View.GONE);
            this.appState.selectedTab = LibraryState.NONE;

            AnalyticsUtils.unhighlightTab(this, textView, ButtonState.PRESSED_HOME, R.drawable.ic_tab_home,
                    imageView, this.homeTab);
        }
    }

    public final void postToggleEvent() {
        AppEvent event = new AppEvent(32);
        // emsEnabled is not changed here. The event carries the opposite of its current value.
        event.shouldShow = !this.emsEnabled;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs the one-shot action passed in the launch extras. Most codes first restore the last
     * selected tab, with Discover as the default. Codes 4, 9 and 10 do not.
     */
    public final void handlePlayerAction() {

        if (this.launchExtras == null) {
            return;
        }

        int playerAction = this.launchExtras.getInt("playerAction", 0);
        // A missing key or 0 means there is nothing to do, and negative values are ignored as
        // well.
        if (playerAction > 0) {
            int action = this.launchExtras.getInt("playerAction");

            if (action == 1) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                SongItem song = (SongItem) this.launchExtras.getParcelable("song");

                this.playSong(song, ActionSource.PLAYER_PLAYING);

            } else if (action == 2) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                SongItem songItem = (SongItem) this.launchExtras.getParcelable("song");
                PlaylistItem playlistItem = (PlaylistItem) this.launchExtras.getParcelable("playlist");
                this.playSongInPlaylist(playlistItem, songItem);

            } else if (action == 3) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                String url = this.launchExtras.getString("url");
                this.showRedirectDialog(url);
            } else if (action == 7) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                String url = this.launchExtras.getString("url");
                this.showWebPage(url);
            }
            else if (action == 4) {
                PlaylistItem playlistItem = (PlaylistItem) this.launchExtras.getParcelable("playlist");
                this.openPlaylist(playlistItem, true);
            } else if (action == 9) {
                PlaylistItem playlistItem = (PlaylistItem) this.launchExtras.getParcelable("playlist");
                this.openPlaylist(playlistItem, false);
            } else if (action == 5) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                Parcelable[] songs = this.launchExtras.getParcelableArray("songs");
                ArrayList songArrayList = new ArrayList();
                // Every element must be a SongItem, or the cast throws.
                for (int i = 0; i < songs.length; i++) {
                    songArrayList.add((SongItem) songs[i]);
                }

                AnalyticsUtils.logEvent(this, "MakeCurrentQueuePlaylist", null);
                this.isActive2 = true;
                DialogUtils.showCreatePlaylistDialog(this, songArrayList, null, false, null);
            } else if (action == 6) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                ArrayList songs = this.launchExtras.getParcelableArrayList("songs");

                if (songs != null) {
                    AddSongsDialog task = new AddSongsDialog(this, songs, ActionSource.ADD_SONGS_BASED_ON_LISTENING);

                    // The dialog is shown only while the activity is not finishing, so its window
                    // is not attached to an activity that is going away.
                    if (!this.isFinishing()) {
                        task.show();
                    }
                }
            }
            else if (action == 10) {
                try {
                    JSONObject djJson = new JSONObject(this.launchExtras.getString("djJson"));
                    this.handleArtistDeepLink(djJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (action == 8) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                SongItem song = (SongItem) this.launchExtras.getParcelable("song");
                boolean likeSongNow = this.launchExtras.getBoolean("isLikeSongNow");

                if(likeSongNow) {
                    AnalyticsUtils.likeSongNow(this, song, true);
                } else {
                    this.likeSong(song, true);
                }
            }

            // Removing the key makes the action one-shot: the same extras can be handled again
            // without repeating it. Unknown codes are cleared too.
            this.launchExtras.remove("playerAction");
        }
    }

    /**
     * Reports whether a job with id 1994 is already queued. Only the id is compared, not the job's
     * settings.
     */
    public final boolean hasPendingJob() {
        JobScheduler jobScheduler = (JobScheduler) this.getSystemService("jobscheduler");
        List jobs = jobScheduler.getAllPendingJobs();

        Iterator iterator = jobs.iterator();
        while (iterator.hasNext()) {
            JobInfo jobInfo = (JobInfo) iterator.next();
            if (jobInfo.getId() == 1994) {

                return true;
            }
        }

        return false;
    }

    public final void openLeaderboard(LeaderboardPage category) {
        if (!this.isReadyForNavigation()) {
            return;
        }

        this.currentFragmentType = MainFragmentType.FRAGMENT_LEADERBOARD;

        // The category is set on the shared chartController before it is shown, so one fragment
        // instance is reused for every category.
        this.chartController.category = category;
        this.showFragment(this.chartController,
                true,
                BrowsingPage.BROWSING_PAGE_LEADERBOARD);
    }

    public final void showInfoDialog(JSONObject response) {
        JSONObject jsonInfo = response.optJSONObject("info");

        // A response without an "info" object shows nothing.
        if (jsonInfo == null) {
            return;
        }

        Dialog dialog = DialogUtils.createInfoDialog(jsonInfo, this);
        // The dialog is built in every case but shown only while the activity is alive.
        if (!this.isFinishing() && !this.isDestroyed()) {
            dialog.show();
        }
    }

    public final void sendWelcomeMessage() {
        boolean hasPutWelcomeMessage = PrefsHelper.getBoolean(this, "hasputwelcomemessage", false);

        MyApplication app = (MyApplication) this.getApplicationContext();
        boolean canReceiveMessages = app.canReceiveMessages;


        if (canReceiveMessages && !hasPutWelcomeMessage) {
            Intent intent = new Intent("RECEIVE_MESSAGE");
            this.sendBroadcast(intent);
        }

        // The flag is written even when messages could not be received, so the welcome broadcast
        // is attempted at most once per install.
        PrefsHelper.putBoolean(this, "hasputwelcomemessage", true);
    }

    public final void likeSong(SongItem song, boolean isLiking) {
        this.loadPodcastDetail(song.videoId, "likeMusic");

        ArrayList songArrayList = new ArrayList();
        songArrayList.add(song);

        // Logged-in users have the like stored against their account. Everyone else has it stored
        // locally.
        if (this.appState.isLoggedIn) {
            AnalyticsUtils.likeSongsForAccount(this, null, songArrayList, isLiking);
        } else {
            AnalyticsUtils.likeSongsLocally(this, songArrayList, isLiking);
        }
    }

    public final void openLikedArtists(JSONArray items) {
        LikedArtistFragment likedArtistFragment = new LikedArtistFragment();

        likedArtistFragment.artists = items;

        if (!this.isReadyForNavigation()) {
            return;
        }

        this.currentFragmentType = MainFragmentType.FRAGMENT_LIKED_ARTIST;

        this.showFragment(likedArtistFragment, true,
                BrowsingPage.BROWSING_PAGE_ADDSONGPAGE);
    }

    // Asks the server for updates at most once a day, otherwise uses the stored result
    public final void checkPodcastUpdates(SimpleVectorFragment podcastList) {

        Date date = new Date();
        long time = date.getTime();
        long checkpodcastupdatetime = PrefsHelper.getLong(0, "checkpodcastupdatetime", this);

        // 0 means the check has never run. 86,400,000 ms = 24 × 60 × 60 × 1000, which is one day.
        if (checkpodcastupdatetime == 0 || time - checkpodcastupdatetime > 86400000) {
            ArrayList followPodcasts = new ArrayList();
            String podcastIds = "";

            ArrayList dataList = (ArrayList) podcastList.items;
            for (ListEntry data : (ArrayList<ListEntry>) dataList) {
                if (data instanceof PodcastEntry) {
                    String podcastId = ((PodcastEntry) data).podcastId;
                    // Empty ids are skipped so the joined list holds no blank entries.
                    if (!podcastId.isEmpty()) {
                        followPodcasts.add(podcastId);
                    }
                }
            }

            // With no followed podcasts, no request is made.
            if (followPodcasts.size() == 0) {
                return;
            }

            // For example, ids "a1" and "b2" give "a1,b2".
            podcastIds = TextUtils.join(",", followPodcasts);

            if (podcastIds.isEmpty()) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("function", "showFollowedPodcastUpdateStatus");

                    AnalyticsUtils.logEvent(this, "PodcastIDEmpty", data);

                }catch (Exception e) {

                }
                return;
            }

            String apiUrl = ApiClient.baseUrl;
            String link = ApiClient.buildUrl("getPodcasts");

            String requestUrl = link + "&ids=" + podcastIds + "&episodeSkip=0&episodeLimit=0";
            JSONArray res = new JSONArray();

            PodcastUpdateCallback callback = new PodcastUpdateCallback(this, this,
                    date,
                    res,
                    podcastList,
                    0);

            ApiClient.get(requestUrl, callback);

        }
        else {
            // Within the same day, update flags come from the stored "podcastupdatedtoday" string,
            // with no network call.
            String updatedPodcastIds = PrefsHelper.getString(this, "podcastupdatedtoday", "");

            ArrayList dataList = (ArrayList)podcastList.items;
            for (ListEntry data : (ArrayList<ListEntry>) dataList) {
                if (data instanceof PodcastEntry) {
                    PodcastEntry podcast = (PodcastEntry)data;
                    String podcastId = podcast.podcastId;

                    // The match is a substring test on the stored string, not a comparison against
                    // separate ids.
                    podcast.hasUpdate = !podcastId.isEmpty() && updatedPodcastIds.contains(podcastId);
                }
            }
            ArrayList items = podcastList.items;
            // The fragment must be attached, since getActivity() is used to reach the UI thread.
            podcastList.getActivity().runOnUiThread(new AdapterUpdateTask(podcastList, items, 2));

        }
    }

    public final void setCustomPlaylistTitle(String title) {

        Fragment fragmentObj = this.appState.getCurrentFragment();

        // Does nothing unless the current fragment is a SongFragment.
        if (fragmentObj instanceof SongFragment ) {
            SongFragment playlist = (SongFragment) fragmentObj;
            playlist.playlist.title = title;

            String customTitle = playlist.playlist.alias;
            // The header prefers a non-empty customName, so the new name is visible only when no
            // custom name is set.
            if (customTitle != null && !customTitle.isEmpty()) {
                playlist.mainText.setCustomText(playlist.playlist.alias);
            }
            else {
                playlist.mainText.setCustomText(playlist.playlist.title);
            }
        }
    }

    public final void showOnboardingGuidance(int guidanceType) {
        // guidanceType is compared with enum ordinals. Values that match none of them show
        // nothing.
        if (guidanceType == GuidanceType.D0_GUIDANCE_DISCOVER.ordinal()) {

            boolean showGuide = PrefsHelper.getBoolean(this,
                    "showd0guideforyou", false);

            // While "showd0guideforyou" is false, the generic welcome title is used. Otherwise the
            // Discover label is formatted into the page title.
            if (!showGuide) {
                this.popInfoView.showGuide(
                        this.getResources().getString(R.string.welcome_to_mb),
                        new SpannableString(this.getResources()
                                .getString(R.string.d0_guidance_discover)),
                        null, null);
            } else {
                String message =
                        String.format(this.getResources()
                                        .getString(R.string.onboarding_page_title),
                                this.getResources()
                                        .getString(R.string.discover));

                this.popInfoView.showGuide(message,
                        new SpannableString(this.getResources()
                                .getString(R.string.d0_guidance_discover)),
                        null, null);
            }
        }
        else if (guidanceType == GuidanceType.D0_GUIDANCE_PLAYLISTS.ordinal()) {
            // The body is the intro line followed by steps numbered 1 to 3, each on its own line.
            this.popInfoView.showGuide(
                    this.getResources().getString(R.string.playlists_onboarding_title),
                    new SpannableString(this.getResources()
                            .getString(R.string.playlists_onboarding_content_0)
                            + "\n1. " + this.getResources()
                            .getString(R.string.playlists_onboarding_content_1)
                            + "\n2. " + this.getResources()
                            .getString(R.string.playlists_onboarding_content_2)
                            + "\n3. " + this.getResources()
                            .getString(R.string.playlists_onboarding_content_3)),

                    this.getResources().getString(R.string.youtube),
                    new PopInfoClickListener(9, this));
        }
        else if (guidanceType == GuidanceType.D0_GUIDANCE_OFFLINE_MUSIC.ordinal()) {
            this.popInfoView.showGuide(
                    this.getResources().getString(R.string.offline_songs),
                    new SpannableString(this.getResources()
                            .getString(R.string.offline_hint)),
                    null, null);
        }
    }

    public final void showServerErrorPopup() {

        boolean serverError = PrefsHelper.getBoolean(this, "servererror", false);
        // Shown only while the stored server-error flag is set, the app is in the foreground and
        // no other pop-info is showing. The flag is not cleared here.
        if (serverError &&
                this.appState.isForeground
        ) {
            if (this.popInfoView != null &&
                    !this.popInfoView.isShowing
            ) {

                this.popInfoView.showMessage(
                        this.getResources()
                                .getString(R.string.authlogin_server_error),
                        false,
                        new PopInfoClickListener(8, this)
                );
            }
        }
    }

    public final void scheduleDeferredTask() {
        TaskRunner.execute(
                new MainPageTask(5, this)
        );
    }

    public final void openLikedMusic(int source, boolean isShuffled) {
        // The recorded fragment history is cleared before the liked-music page is built.
        this.appState.fragmentHistory.clear();
        SongFragment songPage = this.showSongFragment("PLAYLISTLIKEDMUSICID",
                true,
                BrowsingPage.BROWSING_PAGE_HISTORY,
                false);

        int likedSongCount = this.likedSongs.size();

        String thumbnailUrl = "";
        // The thumbnail comes from the last element of likedSongs. With no liked songs it stays an
        // empty string.
        if (likedSongCount > 0) {
            SongItem lastLikedSong = (SongItem) this.likedSongs.get(likedSongCount - 1);
            String videoId = lastLikedSong.videoId;
            thumbnailUrl = "http://i.ytimg.com/vi/" + videoId + "/mqdefault.jpg";
        }

        int size = this.likedSongs.size();
        String sizeString = String.valueOf(size);
        String playlistTitle = this.getResources().getString(R.string.liked_music);

        // The same "PLAYLISTLIKEDMUSICID" id is used for the fragment, the playlist and the call
        // below, and these must stay in step. The song count goes in as a string.
        PlaylistItem likedMusicPlaylist = new PlaylistItem(
                "PLAYLISTLIKEDMUSICID",
                playlistTitle,
                "",
                "",
                sizeString,
                "",
                thumbnailUrl,
                false
        );

        songPage.playlist = likedMusicPlaylist;

        AnalyticsUtils.showSongFragment(this, "PLAYLISTLIKEDMUSICID", isShuffled, songPage, source);
    }

    public final void incrementEventCount() {
        SettingsViewModel settingsViewModel = this.eventViewModel;

        // Counts only when a user id is set.
        if (!TextUtils.isEmpty(settingsViewModel.emsId)) {
            settingsViewModel.triggeredEvent = "podcastsubscription";

            MutableLiveData mutableLiveData = settingsViewModel.eventCount;
            Object id = mutableLiveData.getValue();

            Integer value = (Integer) id;
            // With no current value, the stored "triggeremseventcount" is used, defaulting to 0.
            // For example, a stored 3 passes 4 on.
            int v = value != null ? value :
                    PrefsHelper.getInt(0, (Context) settingsViewModel.getApplication(), "triggeremseventcount");

            mutableLiveData.setValue(v + 1);
        }
    }

    public final void syncMyPlaylists() {
        // With no playlist ids, the in-memory and stored playlists are emptied and the UI is
        // updated without a request.
        if (CollectionUtils.isEmpty(this.appState.playlistIds)) {
            this.playlistItems = new ArrayList();
            PrefsHelper.putString(this, "myplaylists", "");

            this.runOnUiThread(
                    new MainPageTask(20, this)
            );
            return;
        }

        // The ids are copied, so later changes to appState.playlistIds do not affect the request
        // or the list handed to the callback.
        ArrayList playlistIds = new ArrayList(this.appState.playlistIds);
        JSONObject jsonPayload = new JSONObject();

        try {
            jsonPayload.put("ids", new JSONArray(playlistIds));
        } catch (JSONException e) {
            // If the payload cannot be built, no request is made.
            e.getMessage();
            return;
        }

        String baseUrl = ApiClient.buildPlaylistsUrl(true, true);
        PlaylistSyncCallback callback = new PlaylistSyncCallback(this, this, playlistIds, 1);

        ApiClient.post(baseUrl, jsonPayload, callback);
    }

    public final void openPodcastInfo(Fragment fragment) {
        if(!this.isReadyForNavigation()) {
            return;
        }

        this.currentFragmentType = MainFragmentType.FRAGMENT_MB_PODCAST_INFO;
        this.showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
    }

    // Offers to move data from another installed copy of the app, else goes on to the login dialog
    public final void checkBackupRestore(boolean fromSettings) {

        // Returns when the activity is inactive or another dialog is already up, so at most one of
        // these dialogs is open at a time.
        if (!this.isActive) {
            return;
        }

        if (this.currentDialog != null && this.currentDialog.isShowing()) {
            return;
        }

        this.appState.upgradeCheckState = MyApplication.upgradeCheckResult;
        // Only the two upgrade states below lead anywhere. Every other state shows nothing.
        if (this.appState.upgradeCheckState
                == UpgradeCheck.UPGRADE_CHECK_HAS_MB3.ordinal())
        {
            boolean backupRestorePref = PrefsHelper.getBoolean(this, "enablebackuprestore", false);

            // With backup restore disabled, the flow goes straight to the login dialog.
            if (!backupRestorePref) {
                showLoginDialog(fromSettings);
                return;
            }

            ArrayList packages = AnalyticsUtils.getBackupPackages(this);
            String script = null;
            Intent intent = null;

            // Find the first installed app that offers a backup service
            for (Object packageName : packages) {
                String pkg = (String) packageName;
                intent = new Intent(pkg + ".action.improve.backup");
                List resolveInfos = this.getPackageManager().queryIntentServices(intent, 0);

                if (resolveInfos.size() > 0) {
                    script = "mb32u.music.player.free.download.action.improve.restore";
                    intent.putExtra("restoreAction", script);
                    intent.setPackage(pkg);
                    break;
                }

                // Resetting both values means a package without the backup service leaves nothing
                // behind. After the loop, intent is non-null only when a match was found.
                script = null;
                intent = null;
            }

            // -1 stays in place when the package is not installed, so the version test below
            // fails.
            long versionCode = -1;

            try {
                PackageInfo packageInfo = this.getPackageManager()
                        .getPackageInfo("lanmevia.mb32b", 0);

                // getLongVersionCode exists from API 28. Older releases only offer the int
                // versionCode.
                if (Build.VERSION.SDK_INT >= 28) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // This branch takes precedence over the service intent found above.
            if (versionCode >= 20019) {
                this.currentDialog = DialogUtils.createDialog(this,
                        this.getResources().getString(R.string.ask_multi_mb),
                        this.getResources().getString(R.string.detect_restore),
                        this.getResources().getString(R.string.dialog_yes),
                        null,
                        new DialogClickListener(11, this),
                        new DialogClickListener(12, this),
                        null, false, true,
                        fromSettings ? null : new DialogDismissListener(6, this)
                );
                // Not cancelable, so the user has to pick one of the buttons.
                this.currentDialog.setCancelable(false);

                if (!this.isFinishing()) {
                    this.currentDialog.show();
                }
                return;
            }

            if (intent != null) {
                this.currentDialog = DialogUtils.createDialog(this,
                        this.getResources().getString(R.string.ask_multi_mb),
                        this.getResources().getString(R.string.detect_restore),
                        this.getResources().getString(R.string.dialog_yes),
                        null,
                        new DialogActionListener(13, this, intent),
                        new DialogClickListener(13, this),
                        null, false, true,
                        fromSettings ? null :
                                (DialogActionListener)(new DialogActionListener(19, this, intent))
                );
                this.currentDialog.setCancelable(false);

                if (!this.isFinishing()) {
                    this.currentDialog.show();
                }

                // Logged even when the activity is finishing and the dialog was not shown.
                AnalyticsUtils.logEvent(this, "showDataTransferDialog", null);
                return;
            }

            // Fallback for when no package offers the backup service: the first listed backup app
            // that is in installedPackages is offered as an upgrade.
            String newBackupAppName = null;
            ArrayList allBackupApps = AnalyticsUtils.getBackupPackages(this);

            Iterator iterator = allBackupApps.iterator();
            while (iterator.hasNext()) {
                String appName = (String) iterator.next();

                if (this.appState.installedPackages.contains(appName)) {
                    newBackupAppName = appName;
                    break;
                }
            }

            if (newBackupAppName != null) {
                // Unlike the dialogs above, this one stays cancelable. The "don't ask again"
                // option and its listener are added only outside settings.
                this.currentDialog = DialogUtils.createDialog(this,
                        this.getResources().getString(R.string.ask_multi_mb),
                        this.getResources().getString(R.string.detect_restore_should_upgrade),
                        this.getResources().getString(R.string.dialog_direct),
                        this.getResources().getString(R.string.dialog_no),

                        new UpgradeClickListener(this, newBackupAppName, 0),
                        new DialogClickListener(14, this),

                        fromSettings ? null :
                                this.getResources()
                                        .getString(R.string.dialog_ask_login_dont_ask_again),
                        false, true,

                        fromSettings ? null :
                                (DialogActionListener)(new DialogActionListener(20, this, newBackupAppName))
                );

                if (!this.isFinishing()) {
                    this.currentDialog.show();
                    // Logged only when the dialog is actually shown.
                    AnalyticsUtils.logEvent(this, "showDataTransferUpgradeDialog", null);
                }
            }
            else {
                this.showLoginDialog(fromSettings);
            }
        }
        else if (this.appState.upgradeCheckState
                == UpgradeCheck.UPGRADE_CHECK_HAS_BEFORE_MB3.ordinal())
        {
            // Older installs skip the transfer offer and go straight to login.
            this.showLoginDialog(fromSettings);
        }
    }
}
