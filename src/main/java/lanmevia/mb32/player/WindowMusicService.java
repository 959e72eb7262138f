/*
 * Runs a floating video music player as a bound Android service. A WebView hosting a web player
 * page sits inside overlay windows added through WindowManager, and the service drives that page
 * by loading javascript: URLs. The window moves through states held in playerState; each change
 * calls setPlayerState, then applyWindowLayout to size the panels inside the root, then
 * updateWindowParams to size, flag and attach the window itself. Every added view carries a
 * Boolean tag under is_attached_flag_id, which attachWindowView and removeAttachedViews read to
 * choose between addView, updateViewLayout and removeView. Play requests go through loadAndPlay,
 * which defers through pendingPlay until the page is loaded and ready, and results go out through
 * sendServiceMessage, EventBus posts and music broadcasts.
 */
package lanmevia.mb32.player;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mb32u.music.player.free.download.R;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.info.PopupDialogManager;
import lanmevia.mb32.info.PopupDialogManager.DialogType;
import lanmevia.mb32.classes.OnlySeekableSeekBar;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.GuideView;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

import unnamed.PlayerMenuId;
import unnamed.PlayerSeekListener;
import unnamed.FetchTask;
import unnamed.JsBridge;
import unnamed.WebLongClickListener;
import unnamed.DeviceUtils;
import unnamed.PlayerPagerPage;
import unnamed.PlayTrigger;
import unnamed.PlayerHandler;
import unnamed.LyricsFocusListener;
import unnamed.ServiceMessage;
import unnamed.ShrinkTouchListener;
import unnamed.PlayerType;
import unnamed.CancelClickListener;
import unnamed.DialogUtils;
import unnamed.PlayerBinder;
import unnamed.QueueAdapter;
import unnamed.WindowUpdateTask;
import unnamed.WindowPlayerState;
import unnamed.PlayerEvent;
import unnamed.LyricsKeyListener;
import unnamed.OverlayClickListener;
import unnamed.BackButtonListener;
import unnamed.HintDelayTask;
import unnamed.OrientationListener;
import unnamed.ReloadReason;
import unnamed.LockSeekListener;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ResponseInfo;
import unnamed.InfoPagerAdapter;
import unnamed.PlayerMenuListener;
import unnamed.PlayerCloseBinding;
import unnamed.LyricsEditorListener;
import unnamed.ImageLoader;
import unnamed.WindowUtils;
import unnamed.PlayerClickListener;
import unnamed.OrientationWatchMode;
import unnamed.TabCustomViewBinding;
import unnamed.PrefsHelper;
import unnamed.PagerChangeListener;
import unnamed.ConfigManager;
import unnamed.ImageType;
import unnamed.ActionHandler;
import unnamed.CrashReporter;
import unnamed.PlayerWebViewClient;
import unnamed.GenericTouchListener;
import unnamed.EnlargeTouchListener;
import unnamed.ConsumeTouchListener;
import unnamed.GestureListener;

/**
 * Holds all player state in public fields that listener and task classes read and write through
 * the instance passed to their constructors. onCreate builds every view, window parameter and the
 * WebView before any state change, and most methods assume those fields are non-null.
 */
public class WindowMusicService extends Service {
    /**
     * Display labels for video quality; index i here lines up with index i in qualityNames, so
     * "720p" pairs with "hd720".
     */
    public static final String[] qualityLabels = {"144p", "240p", "360p", "480p", "720p", "1080p"};
    /**
     * Quality identifiers in the same order as qualityLabels, so a label's position finds its
     * identifier.
     */
    public static final List qualityNames = Arrays.asList("tiny", "small", "medium", "large", "hd720", "hd1080");
    /**
     * Shadow padding in pixels around the shrunk player, set to 5 dp in onCreate. Shrink window
     * sizes add it on both sides, so with 14 pixels a 202 pixel video gives a 230 pixel window.
     */
    public static int shrinkPadding = 0;
    /**
     * Static, so it outlives the service instance; hideWindow stores here the state the window had
     * just before it became invisible.
     */
    public static int lastPlayerState = WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal();

    /**
     * Handler bound to this service. onCreate and reloadPlayer queue message 1 after its
     * reloadCheckDelay, resumePendingPlay and each new reload clear it, and onCreate sends message
     * 2 once setup finishes.
     */
    public final PlayerHandler messageHandler = new PlayerHandler(this);
    /**
     * Target for sendServiceMessage; while it is null every outgoing message is dropped without
     * error.
     */
    public Messenger serviceMessenger = null;
    /**
     * Created afresh on each onBind and returned to the binding client, replacing any earlier
     * binder.
     */
    public PlayerBinder binder;
    public WindowManager windowManager;

    // window roots
    public ViewGroup windowRoot;
    /**
     * Bottom strip window built from PlayerCloseBinding in onCreate, placed over the tab bar area,
     * and set to null once removeAttachedViews detaches it.
     */
    public RelativeLayout closeWindowRoot;
    /**
     * Full screen translucent black layer, added with overlayWindowParams while in lock state and
     * removed by setPlayerState when lock state is left.
     */
    public FrameLayout blackOverlay;
    /**
     * Invisible full screen window used for back key detection; it exists only after
     * addBackDetector ran while MyApplication.overlayEnabled was true.
     */
    public BackDetectorView backDetectorView;
    /**
     * Onboarding window built by showSearchOnboarding; unlike the other roots, its attached marker
     * is its plain tag, not the tag keyed by is_attached_flag_id.
     */
    public RelativeLayout onboardingOverlay;

    // panels
    public View topPanel;
    public ViewGroup topButtonsSet;
    public RelativeLayout middlePanel;
    public RelativeLayout videoPanel;
    public ViewGroup extendedPanel;
    public ViewGroup infoSection;
    public ViewGroup seekBarPanel;
    public ViewGroup controlPanel;
    public RelativeLayout webContainer;

    // top buttons
    public View powerSaveButton;
    public View backToAppButton;
    public View fullscreenButton;
    public View minimizeButton;
    public View closeButton;
    public View moreButton;

    // video panel
    public View chromecastText;
    public View videoSwitch;
    public View loadingView;
    /**
     * Tap hint for player pages that need one tap; while it is visible the WebView has no touch
     * listener, so the tap reaches the page.
     */
    public View hintTapView;
    public View noNetworkView;
    /** Shown by the activity while the overlay permission is missing. */
    public View permissionHintView;

    // info pager
    public View infoPageMain;
    public View songsPage;
    public View detailsPage;
    public View explorePage;
    public ViewPager infoPager;
    public TabLayout infoTabs;
    public ListView exploreList;
    public ProgressBar exploreProgressBar;
    public ProgressBar descriptionProgressBar;
    public TextView songDescriptionText;
    public View brandView;
    public View lyricsSection;
    public EditText lyricsSearchField;
    public View lyricsSearchButton;
    public ProgressBar lyricsSearchProgressBar;
    public TextView searchLyricsHeader;
    public TextView lyricsTitleText;
    public TextView lyricsText;
    public TextView videoNameText;
    /**
     * Drag reorderable list of the current queue on the songs page; its adapter is the adapter
     * field below.
     */
    public DragListView currentSongList;
    /**
     * Stays null until assigned outside this class; loadAndPlay only notifies it when it is set.
     */
    public QueueAdapter adapter = null;
    /**
     * True once the browser tab onboarding needs no badge. It is read from the
     * showbrowsertabonboarding preference and forced true when the external browser package has a
     * launch intent; while it is false, onCreate shows the badge on the first tab and the new
     * marker on the lyrics button.
     */
    public boolean browserTabOnboardingShown = true;

    // controls
    public View backToNormalContainer;
    public View backToNormalButton;
    public View addSongButton;
    public View makePlaylistButton;
    public View alarmButton;
    public View videoSettingsButton;
    public SeekBar seekBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public ImageView playButton;
    public ImageView shuffleButton;
    public ImageView repeatButton;

    // sub fullscreen
    public View subFullscreenTopButtons;
    public View subFullscreenBottomButtons;
    public View subFullscreenPowerSaveButton;
    public View subFullscreenAddSongButton;
    public View subFullscreenMoreButton;
    public TextView subFullscreenTitleText;
    public View subFullscreenPrevButton;
    public View subFullscreenPlayButton;
    public View subFullscreenNextButton;
    public View subFullscreenShuffleButton;
    public View subFullscreenRepeatButton;
    public View subFullscreenShrinkButton;
    public ImageView subFullscreenShuffleImage;
    public ImageView subFullscreenRepeatImage;
    public TextView subFullscreenStartText;
    public TextView subFullscreenEndText;
    public SeekBar subFullscreenSeekBar;

    // close view
    public View closeViewRed;
    public View closeViewBlack;

    // lock
    public ViewGroup lockPanel;
    public View lockInfoContainer;
    public TextView lockTitleText;
    public ViewGroup lockWebContainer;
    public OnlySeekableSeekBar lockSeekBar;
    public TextView lockSliderText;
    public ImageView lockPlayPauseIcon;
    public View lockPrevIcon;
    public View lockNextIcon;
    public View lockCloseIcon;

    /**
     * Leave questionnaire dialog, created at most once by resetPlayerState and reused after that.
     */
    public AlertDialog leaveDialog = null;
    public WebView webView;
    /**
     * Song currently loaded. loadAndPlay, broadcastPlaybackState and the menus read its title, id,
     * duration and shareable flag, and several of them dereference it without a null check.
     */
    public SongItem currentSong;

    // touch handling
    public GenericTouchListener lockTouchListener;
    /**
     * Touch listeners are built once in onCreate and swapped onto the WebView and the root by
     * updateWindowParams to match playerState.
     */
    public GenericTouchListener customResizeTouchListener;
    public ShrinkTouchListener shrinkTouchListener;
    public EnlargeTouchListener enlargeTouchListener;
    public GenericTouchListener fullscreenTouchListener;
    public GenericTouchListener subFullscreenTouchListener;
    /**
     * tapDetector is built with GestureListener(0), swipeDetector with the no-argument
     * GestureListener.
     */
    public GestureDetector tapDetector;
    public GestureDetector swipeDetector;
    /**
     * When non-null, gives the window position and size for the custom resize state in both
     * applyWindowLayout and updateWindowParams. When null, that state falls back to the shrink
     * size at windowX, windowY.
     */
    public Rect customBounds;

    // screen and window sizes
    public int shrinkWidth;
    /**
     * Sizes in pixels, recalculated by measureScreen at creation and on every configuration
     * change. The shrink size is fixed at 202 high and 202 or 359 wide depending on density; the
     * other sizes derive from the screen sides.
     */
    public int shrinkHeight;
    public int enlargeWidth;
    public int enlargeHeight;
    public int landscapeWidth;
    public int landscapeHeight;
    public int fullscreenWidth;
    public int fullscreenHeight;
    public int subFullscreenWidth;
    public int subFullscreenHeight;
    /**
     * Raw display size from the default display metrics; isPortrait is screenHeight > screenWidth,
     * so a square display counts as landscape.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Taken from the platform status_bar_height dimension, or 0 when that resource is missing.
     */
    public int statusBarHeight;
    /**
     * Tab bar height for the current orientation; the close window is placed and sized from it.
     */
    public int tabBarHeight;
    /**
     * maxDimension, maxWidth and adjustedHeight are set once in onCreate from the first
     * measurement and size the enlarge window; measureScreen does not refresh them. On a 1080 by
     * 2340 screen with a 63 pixel status bar they are 2340, 2340 and 1017.
     */
    public int maxDimension = 0;
    public int maxWidth = 0;
    public int adjustedHeight = 0;
    /**
     * Copies of windowX and windowY taken by resetPlayerState before hiding, so the last shrink
     * position is kept.
     */
    public int savedX = 0;
    public int savedY = 0;
    /**
     * Top left corner of the shrink window. updateLayoutBounds resets it to the bottom right
     * corner and clampWindowY can move it up.
     */
    public int windowX = 0;
    public int windowY = 0;

    /**
     * Parameters of the main player window, created at 1 by 1 in onCreate and rewritten per state
     * by updateWindowParams; attachWindowView corrects their token and window type on every
     * attach.
     */
    public WindowManager.LayoutParams mainWindowParams;
    /**
     * Close strip parameters: full width, tabBarHeight tall, anchored top left at screenHeight -
     * tabBarHeight.
     */
    public WindowManager.LayoutParams closeWindowParams;
    /**
     * Parameters for blackOverlay: full screen, not touchable and not focusable, so touches pass
     * to windows beneath.
     */
    public WindowManager.LayoutParams overlayWindowParams;

    /**
     * Candidate player page URLs built in onCreate. Entries from the space separated playerurl
     * preference come first and the built-in static page always fills the last slot, so the array
     * is never empty.
     */
    public String[] playerUrls;
    /**
     * Index of the page URL in use; reloadPlayer and the keyword filter in loadAndPlay advance it
     * modulo the array length.
     */
    public int urlIndex;
    public String lastLoadedUrl = null;
    public String[] pendingUrls = null;
    /**
     * Ordinal of PlayerType from the playertype preference; it picks the built-in page variant and
     * decides whether the power save button shows.
     */
    public int playerType = PlayerType.PLAYER_TYPE_UNDEFINED.ordinal();
    /**
     * Second range of the fast browse preview. loadAndPlay sets the start to 30 percent of the
     * length and the end 20 seconds later, capped at the length; a nonzero start is reused once
     * for the next normal load.
     */
    public int fastBrowseStart = 0;
    public int fastBrowseEnd = 0;
    /**
     * Current position in seconds; broadcastPlaybackState turns it into milliseconds by appending
     * three zeros.
     */
    public int playbackPosition = 0;
    public int pendingOffset = 0;
    public int spareOffset = 0;
    /**
     * Count of reloadPlayer calls; from 10 on, reloadPlayer does nothing until the count is reset
     * to 0.
     */
    public int reloadAttempts = 0;
    /**
     * Page volume sent as defaultVolume in every player URL and restored by stopFastBrowse;
     * onCreate reads it from the userpreferencevolume preference with 80 as default.
     */
    public int volumeLevel = 80;
    /**
     * Orientation that enlargePlayer last laid out the top, control and info panels for; it
     * repeats that layout work only when isPortrait differs.
     */
    public boolean wasPortrait = true;
    /**
     * Reset to 0 in onCreate; resetPlayerState offers the leave questionnaire only while it is 0.
     */
    public int leaveQuestionnaireCount = 0;
    public boolean isNewUser = false;
    public boolean isPortrait = true;
    public boolean fastBrowsing = false;
    public boolean captionsOn = false;
    /**
     * Ordinal of WindowPlayerState; change it through setPlayerState so that hidden and visible
     * transitions and the exit from lock state are handled.
     */
    public int playerState = WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal();
    /**
     * Last playback state code. togglePlayPause starts a fresh load on -1, pauses on 1 and resumes
     * on 2 or 5.
     */
    public int playbackState = -1;
    /**
     * Whether back in enlarge or lock state keeps back detection on. onCreate takes it from config
     * only when the stored first launch time is above a fixed threshold, and uses true otherwise.
     */
    public boolean lockButtonsEnabled = true;
    /**
     * Set when play is asked for before the page is ready; resumePendingPlay turns it into a real
     * loadAndPlay once isPlayerReady becomes true.
     */
    public boolean pendingPlay = false;
    /**
     * Both flags must be true for isPlayerReady; they are cleared whenever a new page URL is
     * loaded into the WebView.
     */
    public boolean playerLoaded = false;
    public boolean playerReady = false;
    public boolean setupComplete = false;
    public boolean fastBrowseLoading = true;
    public boolean pendingSeek = false;
    public boolean pendingPlaybackStart = false;
    /**
     * Until it is set, loadAndPlay shows the tap hint for the click-once player type and
     * applyPlayerType enlarges instead of shrinking.
     */
    public boolean clickOnceShown = false;
    /**
     * Set by hideWindow from its argument; resetPlayerState clears it right after hiding.
     */
    public boolean hideRequested = false;
    /**
     * Set when pause is asked for while the playback state is 3, and cleared by every load and
     * resume.
     */
    public boolean skipCueRequested = false;
    /**
     * Which rotation the orientation listener should react to: portrait changes after enlarge,
     * landscape changes after full screen, and none after shrink, lock or reset.
     */
    public OrientationWatchMode orientationWatchMode;
    public OrientationListener orientationListener;
    /**
     * Single background fetch task; startFetchTask never starts another one while this is
     * non-null.
     */
    public FetchTask fetchTask = null;
    public final Handler handler = new Handler();
    public boolean newSongLoaded;
    public boolean adapterRefresh;
    public boolean initialized = true;
    /**
     * User agent from ConfigManager. When empty, setupWebView keeps the WebView default, and
     * loadAndPlay writes this value back after it may have switched to "PC".
     */
    public String userAgent = "";
    /**
     * Two offsets cleared whenever a song is loaded to play from the start.
     */
    public final int[] seekOffset = {0, 0};

    /**
     * Builds and shows the overflow menu. The captions item appears only when config enables
     * caption mode, and its label shows the current on or off state; the share item appears only
     * for shareable songs. The dialog is created even when both are absent but is shown only if
     * the list has items. service.currentSong must be non-null.
     */
    public static void showMoreMenu(WindowMusicService service) {
        ArrayList list = new ArrayList<>();
        if (ConfigManager.getInstance().getPlayerCCModeEnable()) {
            String captionsState = service.captionsOn
                    ? service.getResources().getString(R.string.on)
                    : service.getResources().getString(R.string.off);
            AnalyticsUtils.addMenuItem(list,
                    service.getResources().getString(R.string.captions) + ": " + captionsState,
                    R.drawable.ic_menu_captions, PlayerMenuId.MENU_ID_CC.ordinal());
        }
        if (service.currentSong.shareable) {
            AnalyticsUtils.addMenuItem(list, service.getResources().getString(R.string.share_music),
                    R.drawable.ic_menu_share, PlayerMenuId.MENU_ID_SHARE.ordinal());
        }
        // PlayerMenuListener receives the choice; each item carries its PlayerMenuId ordinal as
        // id.
        Dialog dialog = DialogUtils.createMenu(service, list, new PlayerMenuListener(service), true);
        if (list.size() != 0) {
            dialog.show();
        }
    }

    /**
     * Maps the playback state to an action and posts a matching PlayerEvent: state 1 pauses, 2 or
     * 5 resume, and -1 loads the current song as a user play. For any other state nothing happens
     * unless requestIfIdle is true; then the other side is asked to play through a service
     * message, with no EventBus post.
     */
    public static void togglePlayPause(WindowMusicService service, boolean requestIfIdle) {
        int state = service.playbackState;
        if (state == 1) {
            service.pausePlayer();
            EventBus.getDefault().post(new PlayerEvent(service.currentSong, "pausePlayer", 1));
        } else if (state == 2 || state == 5) {
            service.resumePlayer();
            EventBus.getDefault().post(new PlayerEvent(service.currentSong, "resumePlayer", 1));
        } else if (state == -1) {
            service.loadAndPlay(PlayTrigger.USER_TRIGGER_PLAY_SPEC, false);
            EventBus.getDefault().post(new PlayerEvent(service.currentSong, "playPlayer", 1));
        } else if (requestIfIdle) {
            service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY.ordinal(), null);
        }
    }

    // Recreates a WebView data lock file that is held by no one, so the WebView can start.
    public static void clearWebViewLock(Context context, String dataSuffix) {
        // The lock file sits under the app data directory: with an empty suffix the path ends in
        // app_webview/webview_data.lock, with suffix "_proc" in
        // app_webview_proc/webview_data.lock.
        String lockPath = context.getDataDir().getAbsolutePath() + "/app_webview" + dataSuffix + "/webview_data.lock";
        File file = new File(lockPath);
        if (file.exists()) {
            try (RandomAccessFile lockFile = new RandomAccessFile(file, "rw")) {
                // tryLock returns a lock when nothing else holds the file and null when another
                // program holds an overlapping lock; in the first case the probe lock is released
                // at once and the file left as it is.
                FileLock lock = lockFile.getChannel().tryLock();
                if (lock != null) {
                    lock.close();
                } else if (file.delete()) {
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (file.exists() && file.delete()) {
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (Exception createError) {
                        createError.printStackTrace();
                    }
                }
            }
        }
    }

    /** Fills the Related page and the song's description with what the server relates to the playing song. */
    public final void loadExplore() {
        // The song is captured so that a response arriving after the song changed is dropped by
        // the identity check below.
        final SongItem song = currentSong;
        if (song == null) {
            return;
        }
        exploreProgressBar.setVisibility(View.VISIBLE);
        // The related items come from the getRelated endpoint, with the song id appended as a
        // query parameter.
        ApiClient.get(ApiClient.buildUrl("getRelated") + "&id=" + song.id, new ApiCallback(this) {
            @Override
            public void onResponse(String body, ResponseInfo info, Request request) {
                // The spinner is hidden even when the response is then discarded as failed or
                // stale.
                exploreProgressBar.setVisibility(View.GONE);
                if (info == null || song != currentSong) {
                    return;
                }
                try {
                    JSONObject related = new JSONObject(body).getJSONObject("getRelated");
                    final JSONArray items = related.getJSONArray("items");
                    ArrayList<String> titles = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        // Each row shows the item's title, falls back to its name, and is empty
                        // when neither exists; row positions equal item indexes, which the click
                        // handler relies on.
                        titles.add(items.getJSONObject(i).optString("title", items.getJSONObject(i).optString("name")));
                    }
                    songDescriptionText.setText(related.optString("description"));
                    exploreList.setAdapter(new ArrayAdapter<>(exploreList.getContext(), android.R.layout.simple_list_item_1, titles));
                    // A click looks the item up by row position and dispatches on its type:
                    // playlist and dj items shrink the player before forwarding, and any other
                    // type is forwarded as music.
                    exploreList.setOnItemClickListener((parent, view, position, id) -> {
                        JSONObject item = items.optJSONObject(position);
                        if (item.optString("type").equals("playlist")) {
                            onExplorePlaylistClick(item);
                        } else if (item.optString("type").equals("dj")) {
                            onExploreDjClick(item);
                        } else {
                            onExploreMusicClick(item);
                        }
                    });
                } catch (JSONException e) {
                    // A malformed body leaves the previous list and description in place.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shrinks the player first, then forwards the playlist item to the messenger target.
     */
    public final void onExplorePlaylistClick(JSONObject object) {
        shrinkPlayer();
        sendServiceMessage(ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_PLAYLIST.ordinal(), object);
    }

    /**
     * Opens a web search for the current song's lyrics. The title is URL encoded, so "Hey Jude"
     * becomes "Hey+Jude"; a configured template gets every {{TITLE}} replaced by it, and an empty
     * template falls back to a Google search URL. The config's browser flag picks openInBrowserApp
     * when true and openInChrome when false.
     */
    public final void searchLyrics() {
        try {
            String configUrl = ConfigManager.getInstance().getSearchLyricConfig().getUrl();
            String title = URLEncoder.encode(currentSong.getTitle(), "utf-8");
            String url;
            if (TextUtils.isEmpty(configUrl)) {
                url = "https://www.google.com/search?q=" + title;
            } else {
                url = configUrl.replace("{{TITLE}}", title);
            }
            if (!ConfigManager.getInstance().getSearchLyricConfig().getMbBrowser()) {
                openInChrome(url);
                return;
            }
            openInBrowserApp(url);
        } catch (ActivityNotFoundException e) {
            // no app can open the search page
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only state 1 sends the pause script, broadcasts a stopped play state and shows the play
     * icon; state 3 only sets skipCueRequested. In every case pendingPlay is cleared and the
     * remote state update goes out with false.
     */
    public final void pausePlayer() {
        pendingPlay = false;
        int state = playbackState;
        if (state == 1) {
            broadcastPlaybackState(playbackPosition, 1, false);
            loadScript("javascript:pauseVideo()");
            setPlayIcon(true);
        } else if (state == 3) {
            skipCueRequested = true;
        }
        sendServiceMessage(ServiceMessage.MSG_REMOTE_PLAYER_UPDATE_STATE.ordinal(), Boolean.FALSE);
    }

    /**
     * Loads currentSong into the page, or only cues it when cueOnly is true. It may first switch
     * the page URL or reload the player, stops with a toast when there is no song, id or network,
     * and for songs that are neither shareable nor of source type 3 reports a play error and asks
     * for another song. Otherwise it updates every title, time and seek view and sends the load or
     * cue script once isPlayerReady is true; when not ready, pendingPlay defers the load.
     */
    public final void loadAndPlay(PlayTrigger playTrigger, boolean cueOnly) {
        if (currentSong != null && currentSong.filterKeywords != null) {
            // currentIndex is the starting point; the loop walks forward from urlIndex until it
            // finds a URL containing none of the song's filter keywords or comes back round to the
            // start.
            int currentIndex = urlIndex % playerUrls.length;
            while (true) {
                boolean checkPass = true;
                String nextUrl = playerUrls[urlIndex];
                for (String keyword : currentSong.filterKeywords) {
                    if (nextUrl.contains(keyword)) {
                        checkPass = false;
                        break;
                    }
                }
                if (checkPass) break;
                // With three URLs, urlIndex 0 and keywords matching only the first URL, the loop
                // moves to index 1 and stops there; if every URL matches, it wraps back to 0 and
                // stops.
                urlIndex = (urlIndex + 1) % playerUrls.length;
                if (urlIndex == currentIndex) break;
            }

            // The "PC" user agent is set only when config shows the player ad and the trigger is
            // not USER_TRIGGER_NO; otherwise the configured agent is set back.
            if (ConfigManager.getInstance().getShowYoutubePlayerAd() && playTrigger != PlayTrigger.USER_TRIGGER_NO) {
                webView.getSettings().setUserAgentString("PC");
            } else {
                webView.getSettings().setUserAgentString(userAgent);
            }

            // A new page is loaded only when the filter moved the index; the ready flags drop, so
            // the play below waits for that page.
            if (urlIndex != currentIndex) {
                playerLoaded = false;
                playerReady = false;
                webView.loadUrl(playerUrls[urlIndex]);
            }
        }
        skipCueRequested = false;

        webView.getSettings().getUserAgentString();
        // One-shot preference: when set, it is cleared, the attempt counter reset and the player
        // reloaded, with pendingPlay set so the song plays once the new page is ready. The
        // network-back flag below works the same way.
        if (PrefsHelper.getBoolean(this, "shouldforecereloadplayer", false)) {
            PrefsHelper.putBoolean(this, "shouldforecereloadplayer", false);
            pendingPlay = true;
            reloadAttempts = 0;
            reloadPlayer(ReloadReason.PUSH_FORCE_RELOAD_PLAYER);
            return;
        }

        if (PrefsHelper.getBoolean(this, "internetonreloadplayer", false)) {
            PrefsHelper.putBoolean(this, "internetonreloadplayer", false);
            pendingPlay = true;
            reloadAttempts = 0;
            reloadPlayer(ReloadReason.INTERNET_ON_NOT_READY);
            return;
        }

        // Without a song or a video id nothing loads and the user only sees a try-again toast.
        if (currentSong == null || currentSong.videoId == null) {
            AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
            return;
        }
        // The error message carries the video id; the follow-up asks for the previous song after a
        // previous-song press and for the next song after any other trigger.
        if (!currentSong.shareable && currentSong.sourceType != 3) {
            sendServiceMessage(ServiceMessage.MSG_PLAYER_PLAY_ERROR.ordinal(), currentSong.videoId);
            if (playTrigger == PlayTrigger.USER_TRIGGER_PLAY_PREV) {
                sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_PREV.ordinal(), Boolean.TRUE);
            } else {
                sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal(), Boolean.TRUE);
            }
        } else {
            // Background play mode from preferences, default 2; mode 1 together with the
            // multitasking hint config leads to the one-time note below.
            int backgroundMode = PrefsHelper.getInt(2, this, "enablebackgroundplayv2");

            // Cueing never waits for readiness and hides the loading view; a real play needs
            // network and, until the page is ready, waits with pendingPlay set and the loading
            // view shown.
            if (cueOnly) {
                pendingPlay = false;
                loadingView.setVisibility(View.GONE);

            } else {
                if (!ApiClient.isOnline(this)) {
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG);
                    return;
                }
                if (!isPlayerReady()) {
                    pendingPlay = true;
                    loadingView.setVisibility(View.VISIBLE);

                } else {
                    pendingPlay = false;
                    loadingView.setVisibility(View.GONE);
                }
            }

            if (backgroundMode == 1 && ConfigManager.getInstance().getShowHintMultitasking()) {
                // The hasshow1602abtesting preference makes the note appear once; it is set only
                // after show succeeds, so a failed show lets the note try again on a later load.
                if (!PrefsHelper.getBoolean(this, "hasshow1602abtesting", false)) {
                    Dialog noteDialog = DialogUtils.createNote(
                            this,
                            null,
                            getResources().getString(R.string.player_note_str_1) +
                                    getResources().getString(R.string.player_note_str_2) +
                                    getResources().getString(R.string.player_note_str_3),
                            getResources().getString(R.string.dialog_ok),
                            null,
                            null,
                            null
                    );
                    JSONObject playerLogData = new JSONObject();
                    try {
                        playerLogData.put("MsgType", "HintFloatPlayer");
                    } catch (JSONException ignored) {
                        // msgType can always be simple string
                    }
                    AnalyticsUtils.logEvent(this, "PopAlert", playerLogData);
                    try {
                        noteDialog.show();
                        PrefsHelper.putBoolean(this, "hasshow1602abtesting", true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // applyPlayerType acts only while the window is hidden or undefined, so a hidden
            // window comes up in the preferred size and a visible one keeps its state.
            applyPlayerType();
            // Position 0 with action 0 sends the metadata broadcast for the new song.
            broadcastPlaybackState(0, 0, true);
            pendingSeek = false;
            pendingPlaybackStart = false;
            playbackPosition = 0;
            // The click-once player type shows the tap hint until clickOnceShown is set; an
            // undefined type hides the loading switch at once.
            if (playerType == PlayerType.PLAYER_TYPE_SHOULD_CLICK_ONCE.ordinal() && !clickOnceShown) {
                setTouchListenerForState(true);
            } else if (playerType == PlayerType.PLAYER_TYPE_UNDEFINED.ordinal()) {
                hideLoading(true);
            }

            // The pause icon is shown before the script is sent; the cue branches below switch it
            // back to the play icon.
            setPlayIcon(false);
            endTimeText.setText(AnalyticsUtils.formatTime(currentSong.durationSeconds));
            subFullscreenEndText.setText(AnalyticsUtils.formatTime(currentSong.durationSeconds));
            videoNameText.setText(currentSong.getTitle());
            currentSong.getTitle();
            String songName = currentSong.getTitle();
            if (ConfigManager.getInstance().isSearchLyricsEnabled()) {
                updateLyricsSearchView();

                // Text in round or square brackets is removed before the lyrics field is filled,
                // so "Song (Live) [HD]" becomes "Song" followed by two spaces.
                String withoutParentheses = songName.replaceAll("\\((.+?)\\)", "");
                String withoutBrackets = withoutParentheses.replaceAll("\\[(.+?)\\]", "");

                lyricsSearchField.setText(withoutBrackets);
            }
            subFullscreenTitleText.setText(currentSong.getTitle());
            lockTitleText.setText(currentSong.getTitle());

            // The duration string sets both seek bar ranges in seconds; a value that is not a
            // number makes Integer.valueOf throw and both bars fall back to 600.
            try {
                seekBar.setMax(Integer.valueOf(currentSong.durationSeconds));
                subFullscreenSeekBar.setMax(Integer.valueOf(currentSong.durationSeconds));
            } catch (Exception e) {
                seekBar.setMax(600);
                subFullscreenSeekBar.setMax(600);
            }

            // For songs that are not shareable the add and playlist buttons become INVISIBLE
            // rather than GONE, so they keep their layout space.
            if (currentSong.shareable) {
                subFullscreenAddSongButton.setVisibility(View.VISIBLE);
                addSongButton.setVisibility(View.VISIBLE);
                makePlaylistButton.setVisibility(View.VISIBLE);

            } else {
                addSongButton.setVisibility(View.INVISIBLE);
                subFullscreenAddSongButton.setVisibility(View.INVISIBLE);
                makePlaylistButton.setVisibility(View.INVISIBLE);
            }

            // Without a ready page no script is sent here; resumePendingPlay calls loadAndPlay
            // again when the page becomes ready.
            if (isPlayerReady()) {
                // Fast browse plays a 20 second slice from 30 percent in. A length of 200 gives 60
                // to 80; a length of 10 gives a start of 3 and an end of 23 capped to 10. The
                // script receives the start and the full length.
                if (fastBrowsing) {
                    // The length the seek bar was given above: 600 when the duration is no number.
                    int totalDuration = seekBar.getMax();
                    fastBrowseStart = (int) (totalDuration * 0.3f);
                    fastBrowseEnd = fastBrowseStart + 20;
                    fastBrowseEnd = fastBrowseEnd > totalDuration ? totalDuration : fastBrowseEnd;
                    fastBrowseLoading = true;
                    loadScript("javascript:loadVideoById('" + currentSong.videoId + "'," + fastBrowseStart + "," + totalDuration + ")");

                    String fastBrowseTitle = "[ " + getResources().getString(R.string.fast_browse) + " ] " + currentSong.getTitle();
                    AnalyticsUtils.showPlayerNotification(0, this, fastBrowseTitle);

                } else if (fastBrowseStart > 0) {
                    if (cueOnly) {
                        loadScript("javascript:cueVideoById('" + currentSong.videoId + "'," + fastBrowseStart + ")");
                        setPlayIcon(true);
                    } else {
                        loadScript("javascript:loadVideoById('" + currentSong.videoId + "'," + fastBrowseStart + ")");
                    }
                    fastBrowseStart = 0;
                } else {
                    if (cueOnly) {
                        loadScript("javascript:cueVideoById('" + currentSong.videoId + "', 0)");
                        setPlayIcon(true);
                    } else {
                        // A normal play from the start also clears both seek offsets.
                        seekOffset[0] = 0;
                        seekOffset[1] = 0;
                        loadScript("javascript:loadVideoById('" + currentSong.videoId + "', 0)");
                    }
                }
            }

            // Both flags are raised around the queue list redraw, and adapterRefresh is set again
            // after notifying.
            newSongLoaded = true;
            adapterRefresh = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            adapterRefresh = true;

            // A duration string of zero while the seek bar range is 0 schedules a retry two
            // seconds later; an exception during this check schedules one as well.
            try {
                if (currentSong != null && !currentSong.durationSeconds.isEmpty() && seekBar.getMax() == 0 && Integer.parseInt(currentSong.durationSeconds) == 0) {
                    scheduleRetry();
                }
            } catch (Exception e) {
                scheduleRetry();
            }
            EventBus.getDefault().post(new PlayerEvent(currentSong, "playPlayer", 1));
        }
    }

    /**
     * Loads the next candidate page URL and logs the reason, at most 10 times until the counter is
     * reset. Each call first requeues message 1 after reloadCheckDelay; when offline, the page
     * stays unchanged but the attempt still counts. With three URLs and urlIndex 2 the next page
     * loaded is index 0.
     */
    public final void reloadPlayer(ReloadReason reason) {
        if (reloadAttempts < 10) {
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessageDelayed(1, messageHandler.reloadCheckDelay);

            if (ApiClient.isOnline(this)) {
                playerLoaded = false;
                playerReady = false;
                urlIndex = (urlIndex + 1) % playerUrls.length;
                webView.loadUrl(playerUrls[urlIndex]);

                JSONObject log = new JSONObject();
                try {
                    log.put("source", reason.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.logEvent(this, "ReloadPlayer", log);
            }

            reloadAttempts++;
        }
    }

    /**
     * Detaches the main, close and black overlay roots that are marked attached and drops the
     * field references. Each view must exist and carry a Boolean tag; tearDownWindows runs this
     * inside a try, so an error there only prints a stack trace.
     */
    public final void removeAttachedViews() {
        if ((Boolean) windowRoot.getTag(R.id.is_attached_flag_id)) {
            windowRoot.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(windowRoot);
            windowRoot = null;
        }
        if ((Boolean) closeWindowRoot.getTag(R.id.is_attached_flag_id)) {
            closeWindowRoot.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(closeWindowRoot);
            closeWindowRoot = null;
        }
        if ((Boolean) blackOverlay.getTag(R.id.is_attached_flag_id)) {
            blackOverlay.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
            windowManager.removeView(blackOverlay);
            blackOverlay = null;
        }
    }

    /**
     * Places the shrink window at the bottom right, above the status bar and tab bar. On a 1080 by
     * 1920 screen with a 359 by 202 window, a 16 pixel margin, a 63 pixel status bar and a 150
     * pixel tab bar, windowX is 1080 - 359 - 16 = 705 and windowY is 1920 - 202 - 16 - 63 - 150 =
     * 1489; both are clamped at 0.
     */
    public final void updateLayoutBounds() {
        int margin = (int) getResources().getDimension(R.dimen.new_player_padding);
        int tabHeight;
        if (isPortrait) {
            tabHeight = (int) getResources().getDimension(R.dimen.mainpage_tab_height);
        } else {
            tabHeight = (int) getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
        }
        windowX = Math.max(0, screenWidth - shrinkWidth - margin);
        windowY = Math.max(0, screenHeight - shrinkHeight - margin - statusBarHeight - tabHeight);
    }

    /**
     * Resets the lyrics area to its starting look. When config disables lyrics search the whole
     * section is hidden; otherwise only the search button shows, with 25 dp side padding and 15 dp
     * top and bottom margins, while results, title, header, field and spinner are hidden.
     */
    public final void updateLyricsSearchView() {
        if (!ConfigManager.getInstance().isSearchLyricsEnabled()) {
            lyricsSection.setVisibility(View.GONE);
            return;
        }

        lyricsSection.setVisibility(View.VISIBLE);
        lyricsTitleText.setVisibility(View.GONE);
        lyricsText.setVisibility(View.GONE);
        lyricsSearchProgressBar.setVisibility(View.GONE);
        searchLyricsHeader.setVisibility(View.GONE);
        lyricsSearchField.setVisibility(View.GONE);
        ((TextView) lyricsSearchButton.findViewById(R.id.search_button_tv)).setText(getResources().getString(R.string.search_for_lyrics));
        int padding = AnalyticsUtils.dpToPx(this, 25);

        lyricsSearchButton.setPadding(padding, 0, padding, 0);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lyricsSearchButton.getLayoutParams();
        int margin = AnalyticsUtils.dpToPx(this, 15);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        lyricsSearchButton.setLayoutParams(layoutParams);
    }

    /**
     * Resumes play and reports it. With a background mode other than 2, a locked keyguard and a
     * hidden window, the player is first shrunk into view. In mode 1 with the window hidden it is
     * shrunk and the play script sent; in mode 1 with the window not showing for another reason
     * only applyPlayerType runs and no play script goes out. All other cases send the play script
     * directly.
     */
    public final void resumePlayer() {
        skipCueRequested = false;
        if (PrefsHelper.getInt(2, this, "enablebackgroundplayv2") != 2
                && ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()
                && !isWebViewShowing()
                && playerState == WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            shrinkPlayer();
        }
        if (PrefsHelper.getInt(2, this, "enablebackgroundplayv2") == 1 && !isWebViewShowing()) {
            if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
                shrinkPlayer();
                loadScript("javascript:playVideo()");
            } else {
                applyPlayerType();
            }
        } else {
            loadScript("javascript:playVideo()");
        }
        broadcastPlaybackState(playbackPosition, 1, true);
        setPlayIcon(false);
        sendServiceMessage(ServiceMessage.MSG_REMOTE_PLAYER_UPDATE_STATE.ordinal(), Boolean.TRUE);
    }

    /**
     * The target URL is appended as it is to a browser scheme URI, without a second round of
     * encoding; the player shrinks after the start request.
     */
    public final void openInChrome(String url) {
        Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityIfPresent(this, intent);
        shrinkPlayer();
    }

    /**
     * Uses the external browser app when its package has a launch intent, opening its home
     * activity with the url extra. Without it, a non-empty promotional text from config is shown
     * in a confirm dialog whose positive action is ActionHandler 25; with no text, the store page
     * opens at once.
     */
    public final void openInBrowserApp(String url) {
        if (getPackageManager().getLaunchIntentForPackage("com.mixerbox.browser") != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.mixerbox.browser", "com.mixerbox.fenix.HomeActivity"));
            intent.setAction("com.mixerbox.intent.open");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityIfPresent(this, intent);
            shrinkPlayer();
        } else {
            String promotionalText = ConfigManager.getInstance().getSearchLyricConfig().getPromotionalText();
            if (!TextUtils.isEmpty(promotionalText)) {
                DialogUtils.createConfirm(this, null, promotionalText,
                        getResources().getString(R.string.go_to_page),
                        getResources().getString(R.string.later),
                        new ActionHandler(25, this, this), new CancelClickListener(this, 14)).show();
            } else {
                openBrowserStorePage();
            }
        }
    }

    /**
     * Shrinks the player, then opens the store listing of the external browser app with a referrer
     * in the URI.
     */
    public final void openBrowserStorePage() {
        shrinkPlayer();
        startActivityIfPresent(this,
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.mixerbox.browser&referrer=utm_sour[\u2026]W%26utm_medium%3DLyricSearch%26utm_campaign%3D211127_MB_Lyric"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Wraps what and payload in a Message; a null payload leaves obj unset. A missing messenger or
     * any send failure drops the message without notice, so callers cannot tell whether it
     * arrived.
     */
    public final void sendServiceMessage(int what, Object payload) {
        if (serviceMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        if (payload != null) {
            message.obj = payload;
        }
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts the song's metadata for action 0 or its play state for any other action,
     * splitting artist and track from the title. "Artist-Title" gives artist "Artist" and track
     * "Title"; with several dashes only the first two pieces are used. Without a dash, a title of
     * exactly two words splits on the space, and anything else goes whole as the track. Any
     * failure, such as a duration that is not a number, cancels the broadcast silently.
     */
    public final void broadcastPlaybackState(int position, int action, boolean playing) {
        try {
            SongItem item = currentSong;
            Bundle bundle = new Bundle();
            if (item.getTitle().contains("-")) {
                String[] parts = item.getTitle().split("-");
                bundle.putString("track", parts[1]);
                bundle.putString("artist", parts[0]);
            } else if (item.getTitle().contains(" ")) {
                String[] parts = item.getTitle().split(" ");
                if (parts.length == 2) {
                    bundle.putString("track", parts[1]);
                    bundle.putString("artist", parts[0]);
                } else {
                    bundle.putString("track", item.getTitle());
                }
            } else {
                bundle.putString("track", item.getTitle());
            }
            // Seconds become milliseconds by appending "000": "215" gives 215000 and an empty
            // duration gives 0.
            long duration = Long.parseLong(item.durationSeconds + "000", 10);
            Intent intent = new Intent();
            if (action == 0) {
                intent.setAction("com.android.music.metachanged");
            } else {
                intent.setAction("com.android.music.playstatechanged");
            }
            bundle.putLong("duration", duration);
            // A position of -1 leaves the position extra out.
            if (position != -1) {
                bundle.putLong("position", Long.parseLong(position + "000", 10));
            }
            bundle.putBoolean("playing", playing);
            bundle.putString("scrobbling_source", "mb32u.music.player.free.download");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Records the caption choice in the playerpreferencescc preference and in captionsOn; the page
     * is told only when applyToPlayer is true. onCreate passes false, and buildPlayerUrl already
     * carries the stored choice as lastCC.
     */
    public final void setCaptionsEnabled(boolean enabled, boolean applyToPlayer) {
        if (enabled) {
            if (applyToPlayer) {
                webView.loadUrl("javascript:setCCOn(true)");
            }
            PrefsHelper.putBoolean(this, "playerpreferencescc", true);
            captionsOn = true;
        } else {
            if (applyToPlayer) {
                webView.loadUrl("javascript:setCCOn(false)");
            }
            PrefsHelper.putBoolean(this, "playerpreferencescc", false);
            captionsOn = false;
        }
    }

    /**
     * Turns back detection off even when already hidden. Only from a visible state does it store
     * the old state in lastPlayerState, close the note dialog and move to the hidden layout and 1
     * by 1 window.
     */
    public final void hideWindow(boolean restoreOnForeground) {
        setBackDetection(false);
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            return;
        }
        hideRequested = restoreOnForeground;
        lastPlayerState = playerState;
        dismissNoteDialog();
        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        applyWindowLayout();
        updateWindowParams();
    }

    /**
     * True shows the play icon, false the pause icon, on the main play button and the lock screen
     * icon.
     */
    public final void setPlayIcon(boolean pause) {
        if (pause) {
            ImageLoader.loadIcon(this, R.drawable.ic_player_play, playButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_player_play, playButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_player_play, lockPlayPauseIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
        } else {
            ImageLoader.loadIcon(this, R.drawable.ic_player_pause, playButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_player_pause, playButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_player_pause, lockPlayPauseIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
        }
    }

    /**
     * Sizes and shows the panels inside the root for the current playerState; it changes only
     * views, so updateWindowParams must follow to resize the window itself. Hidden states hide
     * every panel; shrink, custom resize and lock use the small video size; enlarge uses the
     * enlarge or landscape size; the two full screen states fill the window and pillarbox in
     * landscape.
     */
    public final void applyWindowLayout() {
        ViewGroup.LayoutParams videoPanelParams = videoPanel.getLayoutParams();
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        webContainer.setPadding(0, 0, 0, 0);
        webContainer.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal() || playerState == WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {

            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            int width = shrinkWidth;
            int height = shrinkHeight;
            if (customBounds != null) {
                width = customBounds.right - customBounds.left;
                height = customBounds.bottom - customBounds.top;
            }

            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.VISIBLE);
            videoPanelParams.width = width;
            videoPanelParams.height = height;
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

            containerParams.width = width;
            containerParams.height = height;
            containerParams.setMargins(0, 0, 0, 0);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.VISIBLE);
            videoPanelParams.width = shrinkWidth;
            videoPanelParams.height = shrinkHeight;

            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

            containerParams.width = shrinkWidth;
            containerParams.height = shrinkHeight;
            containerParams.setMargins(0, 0, 0, 0);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            lockPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.VISIBLE);
            videoPanel.setVisibility(View.VISIBLE);
            extendedPanel.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

            if (isPortrait) {
                videoPanelParams.width = enlargeWidth;
                videoPanelParams.height = enlargeHeight;
                containerParams.width = enlargeWidth;
                containerParams.height = enlargeHeight;

                containerParams.setMargins(
                        0,
                        (int) getResources().getDimension(R.dimen.new_player_top_panel_height),
                        0,
                        0
                );

            } else {
                videoPanelParams.width = landscapeWidth;
                videoPanelParams.height = landscapeHeight;
                containerParams.width = landscapeWidth;
                containerParams.height = landscapeHeight;
            }
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

            containerParams.setMargins(0, 0, 0, 0);
            videoPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (isPortrait) {
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                webContainer.setBackgroundColor(Color.BLACK);
                // Landscape full screen centres a 16:9 video with black side padding: on a 2340 by
                // 1080 screen the video is 1920 wide, so each side gets (2340 - 1920) / 2 = 210
                // pixels.
                int padding = (Math.max(screenHeight, screenWidth) - fullscreenWidth) / 2;
                webContainer.setPadding(padding, 0, padding, 0);
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = fullscreenHeight;
            }
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.VISIBLE);
            subFullscreenBottomButtons.setVisibility(View.VISIBLE);

            containerParams.setMargins(0, 0, 0, 0);
            videoPanelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (isPortrait) {
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {

                webContainer.setBackgroundColor(Color.BLACK);
                // The same centring for sub full screen, using its smaller video width that leaves
                // room for the two button rows.
                int padding = (Math.max(screenHeight, screenWidth) - subFullscreenWidth) / 2;
                webContainer.setPadding(padding, 0, padding, 0);
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = subFullscreenHeight;
            }
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            lockPanel.setVisibility(View.VISIBLE);
            topPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
            extendedPanel.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            subFullscreenTopButtons.setVisibility(View.GONE);
            subFullscreenBottomButtons.setVisibility(View.GONE);

            containerParams.width = shrinkWidth;
            containerParams.height = shrinkHeight;
            containerParams.setMargins(0, isPortrait
                    ? (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top)
                    : (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top_landscape), 0, 0);
        }


        // Only the shrink state gets the shadow background and the padding that updateWindowParams
        // adds to the window size.
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            windowRoot.setBackgroundResource(R.drawable.bg_shadow);
            windowRoot.setPadding(shrinkPadding, shrinkPadding, shrinkPadding, shrinkPadding);
        } else {
            windowRoot.setBackgroundResource(R.drawable.bg_gradient_dark_blue);
            windowRoot.setPadding(0, 0, 0, 0);
        }
        // addRule with 0 removes a rule, so each branch clears the rules the others set: landscape
        // enlarge pins the video left and centres it vertically, sub full screen places it between
        // the two button bars, and every other state centres it horizontally at the top.
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal() && !isPortrait) {
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            containerParams.addRule(RelativeLayout.BELOW, 0);
            containerParams.addRule(RelativeLayout.ABOVE, 0);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            videoPanel.setBackgroundColor(Color.TRANSPARENT);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.BELOW, R.id.sub_fullscreen_top_buttons_set);
            containerParams.addRule(RelativeLayout.ABOVE, R.id.sub_fullscreen_bottom_buttons_set);
            videoPanel.setBackgroundColor(Color.BLACK);
        } else {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            containerParams.addRule(RelativeLayout.BELOW, 0);
            containerParams.addRule(RelativeLayout.ABOVE, 0);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            videoPanel.setBackgroundColor(Color.BLACK);
        }

        videoPanel.setLayoutParams(videoPanelParams);
        webContainer.setLayoutParams(containerParams);
    }

    /**
     * Sets both repeat icons and records the state in the main button's tag; on also tints the
     * main button blue, off tints it white.
     */
    public final void setRepeatState(boolean enabled) {
        if (enabled) {
            ImageLoader.loadIcon(this, R.drawable.ic_repeat_on, repeatButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_repeat_on, subFullscreenRepeatImage, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            repeatButton.setTag(Boolean.TRUE);
            repeatButton.setColorFilter(getResources().getColor(R.color.blue));
        } else {
            ImageLoader.loadIcon(this, R.drawable.ic_repeat_off, repeatButton, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            ImageLoader.loadIcon(this, R.drawable.ic_repeat_off, subFullscreenRepeatImage, ImageType.IMAGE_TYPE_OTHERS.ordinal());
            repeatButton.setTag(Boolean.FALSE);
            repeatButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Shuffle changes only the tint of both buttons and the main button's tag; the icons stay the
     * same.
     */
    public final void setShuffleState(boolean enabled) {
        if (enabled) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.blue));
            shuffleButton.setTag(Boolean.TRUE);
            subFullscreenShuffleImage.setColorFilter(getResources().getColor(R.color.blue));
        } else {
            shuffleButton.setColorFilter(Color.WHITE);
            shuffleButton.setTag(Boolean.FALSE);
            subFullscreenShuffleImage.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Changes playerState and reports moves between hidden and visible. If the current state is
     * lock, the black overlay is detached and the status bar restored first, even when the new
     * state is lock again. Undefined and invisible both count as hidden, so invisible to undefined
     * sends nothing, while invisible to shrink sends true once.
     */
    public final void setPlayerState(int newState) {
        DeviceUtils.isScreenOn(this);
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            attachWindowView(blackOverlay, null);
            sendServiceMessage(ServiceMessage.MSG_PLAYER_RESTORE_STATUS_BAR.ordinal(), null);
        }
        boolean wasVisible = playerState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                && playerState != WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal();
        boolean willBeVisible = newState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                && newState != WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal();
        if (!wasVisible && willBeVisible) {
            sendServiceMessage(ServiceMessage.MSG_PLAYER_STATE_CHANGED.ordinal(), Boolean.TRUE);
        } else if (wasVisible && !willBeVisible) {
            sendServiceMessage(ServiceMessage.MSG_PLAYER_STATE_CHANGED.ordinal(), Boolean.FALSE);
        }
        playerState = newState;
    }

    /**
     * Hides the video switch and makes the WebView fully opaque.
     */
    public final void hideLoading(boolean shouldDelay) {
        videoSwitch.setVisibility(View.INVISIBLE);
        webView.setAlpha(1f);
    }

    /**
     * True shows the tap hint and removes the WebView's listener so the tap reaches the page.
     * False hides the hint and gives the WebView the listener for the current state, with a
     * ConsumeTouchListener for every other state.
     */
    public final void setTouchListenerForState(boolean showTapHint) {
        if (showTapHint) {
            hintTapView.setVisibility(View.VISIBLE);
            webView.setOnTouchListener(null);
        } else {
            hintTapView.setVisibility(View.GONE);
            if (webView != null) {
                if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                    webView.setOnTouchListener(shrinkTouchListener);
                } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                    webView.setOnTouchListener(enlargeTouchListener);
                } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                    webView.setOnTouchListener(fullscreenTouchListener);
                } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
                    webView.setOnTouchListener(subFullscreenTouchListener);
                } else {
                    webView.setOnTouchListener(new ConsumeTouchListener(6));
                }
            }
        }
    }

    /**
     * Rewrites mainWindowParams for playerState, sets the root's touch listener, and attaches,
     * updates or removes the main window through attachWindowView. Hidden states use a 1 by 1
     * untouchable window; shrink and custom resize a small one at windowX, windowY or
     * customBounds; enlarge a portrait or landscape panel; the full screen states force sensor
     * landscape; lock fills the screen in the current orientation. A WindowUpdateTask runs 500 ms
     * later.
     */
    public final void updateWindowParams() {
        boolean shouldHaveFocus = true;
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal() || playerState == WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()) {
            mainWindowParams.x = 0;
            mainWindowParams.y = 0;
            mainWindowParams.width = 1;
            mainWindowParams.height = 1;
            mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // A hidden window stays attached as a 1 by 1 view only in background mode 2 and only
            // while invisible; in every other case, including undefined, it is removed.
            if (PrefsHelper.getInt(2, this, "enablebackgroundplayv2") != 2) {
                shouldHaveFocus = false;
            } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal()) {
                shouldHaveFocus = false;
            }
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            mainWindowParams.x = windowX;
            mainWindowParams.y = windowY;
            // The shrink window adds the shadow padding on each side: 202 + 2 * 14 = 230 with 14
            // pixel padding.
            mainWindowParams.width = shrinkWidth + shrinkPadding * 2;
            mainWindowParams.height = shrinkHeight + shrinkPadding * 2;
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            webView.setOnTouchListener(shrinkTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            if (customBounds != null) {
                mainWindowParams.x = customBounds.left;
                mainWindowParams.y = customBounds.top;
                mainWindowParams.width = customBounds.right - customBounds.left;
                mainWindowParams.height = customBounds.bottom - customBounds.top;
            } else {
                mainWindowParams.x = windowX;
                mainWindowParams.y = windowY;
                mainWindowParams.width = shrinkWidth + shrinkPadding * 2;
                mainWindowParams.height = shrinkHeight + shrinkPadding * 2;
            }
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            webView.setOnTouchListener(customResizeTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            if (isPortrait) {
                mainWindowParams.x = 0;
                mainWindowParams.y = 0;
                mainWindowParams.width = enlargeWidth;
                mainWindowParams.height = maxDimension;
                mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                webView.setOnTouchListener(enlargeTouchListener);
            } else {
                mainWindowParams.x = 0;
                mainWindowParams.y = 0;
                mainWindowParams.width = maxWidth;
                mainWindowParams.height = adjustedHeight;
                mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                webView.setOnTouchListener(enlargeTouchListener);
            }

            // In multi-window mode the enlarge window is moved down by the status bar height.
            if (WindowUtils.isMultiWindow(this)) {
                mainWindowParams.y += statusBarHeight;
            }

        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            mainWindowParams.x = 0;
            mainWindowParams.y = 0;
            mainWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mainWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            webView.setOnTouchListener(fullscreenTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            mainWindowParams.x = 0;
            // Sub full screen starts below the status bar and fills the short side less that bar:
            // on a 1080 by 2340 screen with a 63 pixel status bar the window is 1017 tall.
            mainWindowParams.y = statusBarHeight;
            mainWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mainWindowParams.height = Math.min(screenWidth, screenHeight) - statusBarHeight;
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            webView.setOnTouchListener(subFullscreenTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            mainWindowParams.x = 0;
            mainWindowParams.y = 0;
            mainWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mainWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mainWindowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            if (isPortrait) {
                mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                mainWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

            webView.setOnTouchListener(lockTouchListener);
        }

        // The root's listener matches the WebView's for shrink, custom resize, enlarge and sub
        // full screen; full screen, lock and hidden states leave the root without one.
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            windowRoot.setOnTouchListener(shrinkTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            windowRoot.setOnTouchListener(customResizeTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            windowRoot.setOnTouchListener(enlargeTouchListener);
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            windowRoot.setOnTouchListener(subFullscreenTouchListener);
        } else {
            windowRoot.setOnTouchListener(null);
        }
        // Focus is requested on the WebView before attaching whenever the window stays shown.
        if (shouldHaveFocus) {
            webView.requestFocus();
            attachWindowView(windowRoot, mainWindowParams);
        } else {
            attachWindowView(windowRoot, null);
        }

        new Handler().postDelayed(
                new WindowUpdateTask(this, 0),
                500L
        );
    }

    /**
     * Adds the invisible full screen back detector window once; nothing happens when it already
     * exists or the overlay is not enabled. The window ignores touches and starts GONE, and
     * BackButtonListener 15 handles its back events.
     */
    public final void addBackDetector() {
        if (backDetectorView != null) {
            return;
        }
        if (!MyApplication.overlayEnabled) {
            return;
        }
        backDetectorView = new BackDetectorView(this);
        int windowType = !MyApplication.overlayEnabled
                ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        backDetectorView.setBackButtonListener(new BackButtonListener(this, 15));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT
        );
        // The tag must be set before attachWindowView, which reads it to choose between adding and
        // updating.
        backDetectorView.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
        backDetectorView.setVisibility(View.GONE);
        attachWindowView(backDetectorView, params);
    }

    /**
     * Switches whether the detector view acts on back presses; it does nothing without the overlay
     * flag or the detector, and errors are only reported.
     */
    public final void setBackDetection(boolean keepIt) {
        if (!MyApplication.overlayEnabled) {
            return;
        }
        if (backDetectorView == null) {
            return;
        }

        try {
            backDetectorView.setShouldDetect(keepIt);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shows only the hint icon equal to view; passing null hides all four, as onCreate does.
     */
    public final void showLockHint(View view) {
        lockPlayPauseIcon.setVisibility(view == lockPlayPauseIcon ? View.VISIBLE : View.GONE);
        lockPrevIcon.setVisibility(view == lockPrevIcon ? View.VISIBLE : View.GONE);
        lockNextIcon.setVisibility(view == lockNextIcon ? View.VISIBLE : View.GONE);
        lockCloseIcon.setVisibility(view == lockCloseIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a full screen onboarding window that circles the shrunk player and points to it and to
     * the add-to-playlist button. The status bar height and shrink position are refreshed first,
     * because the circle and hint margins derive from windowX, windowY and shrinkWidth.
     */
    public final void showSearchOnboarding() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        AnalyticsUtils.logEvent(this, "ShowSearchOnBoardingOverlay", null);

        updateLayoutBounds();
        // The lower hint sits 0.8 of the shrink width above the player: with windowY 1489 and
        // width 359 its top margin is 1489 - 287 = 1202.
        int lowerHintTopMargin = windowY - (int) (shrinkWidth * 0.8);

        onboardingOverlay = new RelativeLayout(this);
        RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        onboardingOverlay.setLayoutParams(overlayLayoutParams);

        // highlights a circle around the floating player
        View outlineView = new GuideView(
                this,
                screenWidth,
                screenHeight + 300,
                shrinkWidth / 2 + windowX,
                shrinkHeight / 2 + windowY + statusBarHeight,
                (int) (shrinkWidth * 0.8)
        );

        outlineView.invalidate();

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        View overlayContent = LayoutInflater.from(this).inflate(R.layout.layout_onboarding_overlay, null);
        View upperHintView = overlayContent.findViewById(R.id.upper_hint_bubble);
        View lowerHintView = overlayContent.findViewById(R.id.lower_hint_bubble);
        LinearLayout overlayButton = (LinearLayout) overlayContent.findViewById(R.id.ll_overlay_button);

        TextView upperHintText = (TextView) upperHintView.findViewById(R.id.tv_hint_content);
        upperHintText.setTypeface(typeface);
        TextView lowerHintText = (TextView) lowerHintView.findViewById(R.id.tv_hint_content);
        lowerHintText.setText(getResources().getString(R.string.onboarding_click_player_hint));
        lowerHintText.setTypeface(typeface);

        ((ImageView) overlayContent.findViewById(R.id.iv_overlay_button)).setImageResource(R.drawable.ic_overlay_add);
        ((TextView) overlayContent.findViewById(R.id.hint_content)).setText(getResources().getString(R.string.add_to_playlist));

        ((TextView) overlayContent.findViewById(R.id.hint_content)).setTypeface(typeface);
        ((ImageView) overlayContent.findViewById(R.id.iv_overlay_button)).setColorFilter(Color.WHITE);
        upperHintText.setText(getResources().getString(R.string.onboarding_add_to_playlist_hint));
        overlayButton.setOnClickListener(new OverlayClickListener(this, 1));

        int playerMargin = (int) getResources().getDimension(R.dimen.new_player_padding);
        // In portrait the right margin is half the smaller of the screen width and the player
        // width plus margin; in landscape it is 1.5 times the shrink width and the hint sits 50 dp
        // below the player's top.
        int rightMargin = Math.min(screenWidth, shrinkWidth + playerMargin) / 2;
        if (!isPortrait) {
            rightMargin = (int) (shrinkWidth * 1.5);
            lowerHintTopMargin = windowY + AnalyticsUtils.dpToPx(this, 50);
        }

        RelativeLayout.LayoutParams lowerHintViewLayoutParams = (RelativeLayout.LayoutParams) lowerHintView.getLayoutParams();
        lowerHintViewLayoutParams.setMargins(
                0,
                lowerHintTopMargin,
                rightMargin,
                0
        );
        lowerHintView.setLayoutParams(lowerHintViewLayoutParams);

        onboardingOverlay.addView(outlineView);
        onboardingOverlay.addView(overlayContent);

        WindowManager.LayoutParams onboardingWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0,
                0,
                WindowUtils.getOverlayType(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888
        );

        // With overlay permission the window needs no token; without it, it uses the window token
        // stored in MyApplication, as attachWindowView does.
        if (MyApplication.overlayEnabled && DialogUtils.canDrawOverlays(this)) {
            onboardingWindowParams.token = null;
        } else {
            onboardingWindowParams.token = MyApplication.windowToken;
        }

        onboardingOverlay.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // the tag marks the overlay as attached so it can be removed later
        onboardingOverlay.setTag(Boolean.TRUE);
        windowManager.addView(onboardingOverlay, onboardingWindowParams);
    }

    /**
     * The seek bar panel shows only when asked for and not fast browsing.
     */
    public final void setControlPanelVisible(boolean visible) {
        if (visible && !fastBrowsing) {
            seekBarPanel.setVisibility(View.VISIBLE);
        } else {
            seekBarPanel.setVisibility(View.GONE);
        }
    }

    // Keeps the shrunk player above an area of the given height at the bottom of the screen.
    public final void clampWindowY(int bottomInset) {
        // Only the shrink state is moved. With a 1920 pixel screen, a 300 pixel inset, a 230 pixel
        // window and a 63 pixel status bar the lowest allowed y is 1920 - 300 - 230 - 63 = 1327,
        // so a window at 1500 moves up to 1327 and windowY follows; a window already higher stays
        // put.
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            int visibleHeight = screenHeight - bottomInset;
            if (mainWindowParams.y > visibleHeight - mainWindowParams.height - statusBarHeight) {
                mainWindowParams.y = Math.max(0, visibleHeight - mainWindowParams.height - statusBarHeight);
                windowY = mainWindowParams.y;
                attachWindowView(windowRoot, mainWindowParams);
            }
        }
    }

    /**
     * The usual transition order: set the state, lay out the views, then size and attach the
     * window. Back detection is turned off and orientation watching stops.
     */
    public final void shrinkPlayer() {
        setBackDetection(false);
        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal());
        applyWindowLayout();
        updateWindowParams();
        orientationWatchMode = null;
    }

    /**
     * Recomputes every size from the display. On a 1080 by 2340 screen at density 2.75 with a 63
     * pixel status bar, shrink is 359 by 202, enlarge 1080 by 607, full screen video 1920 by 1080,
     * and the landscape height is the short side less the panel heights, capped at 2340 * 3 / 8 =
     * 877; each 16:9 width follows from its height. Only in shrink state is the live window moved,
     * while the close window always follows the tab bar height.
     */
    public final void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        isPortrait = screenHeight > screenWidth;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        float density = getResources().getDisplayMetrics().density;
        shrinkHeight = 202;
        // Density 2.0 or less gives a square 202 pixel shrink video, higher density a 359 by 202
        // one.
        if (density <= 2.0F) {
            shrinkWidth = 202;
        } else {
            shrinkWidth = 359;
        }

        int videoDimension = Math.min(screenWidth, screenHeight);
        enlargeWidth = videoDimension;
        enlargeHeight = videoDimension * 9 / 16;

        landscapeHeight = (int) (videoDimension - getResources().getDimension(R.dimen.new_player_top_panel_height_landscape)
                - getResources().getDimension(R.dimen.new_player_control_panel_height_landscape)
                - getResources().getDimension(R.dimen.new_player_margin_bottom)
                - getResources().getDimension(R.dimen.new_player_seekbar_rough_height));
        landscapeHeight = Math.min(landscapeHeight, Math.max(screenWidth, screenHeight) * 3 / 8);
        landscapeWidth = landscapeHeight * 16 / 9;

        videoDimension = Math.min(screenWidth, screenHeight);
        int videoHeight = enlargeWidth * 9 / 16;

        fullscreenHeight = Math.min(screenWidth, screenHeight);
        fullscreenWidth = fullscreenHeight * 16 / 9;

        // Sub full screen height leaves room for the status bar and two button rows.
        subFullscreenHeight = fullscreenHeight - statusBarHeight - (int) getResources().getDimension(R.dimen.new_player_sub_fullscreen_btn_container_size) * 2;
        subFullscreenWidth = subFullscreenHeight * 16 / 9;

        updateLayoutBounds();

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            mainWindowParams.x = windowX;
            mainWindowParams.y = windowY;
            attachWindowView(windowRoot, mainWindowParams);
        }

        if (isPortrait) {
            tabBarHeight = (int) getResources().getDimension(R.dimen.mainpage_tab_height);
        } else {
            tabBarHeight = (int) getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
        }
        if (closeWindowParams != null) {
            closeWindowParams.y = screenHeight - tabBarHeight;
            closeWindowParams.height = tabBarHeight;
        }
        if (closeWindowRoot != null) {
            ViewGroup.LayoutParams closeWindowRootLayoutParams = closeWindowRoot.getLayoutParams();
            if (closeWindowRootLayoutParams == null) {
                closeWindowRootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabBarHeight);
            } else {
                closeWindowRootLayoutParams.height = tabBarHeight;
            }
            closeWindowRoot.setLayoutParams(closeWindowRootLayoutParams);
        }
        dismissNoteDialog();
    }

    /**
     * Hides the player and resets session state: it pauses the page, clears pending flags and the
     * tap hint, keeps the shrink position in savedX and savedY, hides the window, stops fast
     * browsing and recomputes the corner position. It may then show the leave questionnaire once.
     */
    public final void resetPlayerState() {
        sendServiceMessage(ServiceMessage.MSG_PLAYER_PREPARE_DONE.ordinal(), Boolean.FALSE);
        loadScript("javascript:pauseVideo()");

        skipCueRequested = false;
        pendingPlay = false;
        setTouchListenerForState(false);
        savedX = windowX;
        savedY = windowY;

        hideWindow(false);
        hideRequested = false;
        dismissNoteDialog();

        if (fastBrowsing) {
            stopFastBrowse();
        }
        updateLayoutBounds();

        String leaveQuestionnaireUrl = ConfigManager.getInstance().getLeaveQuestionnaire().getUrl();
        // The questionnaire needs a count of 0, a non-empty configured URL and no earlier showing
        // recorded in preferences.
        if (leaveQuestionnaireCount == 0
                && leaveQuestionnaireUrl.length() > 0
                && !PrefsHelper.getBoolean(this, "hasshownleavequestionnaire", false)) {

            if (leaveDialog == null) {
                leaveQuestionnaireUrl = ConfigManager.getInstance().getLeaveQuestionnaire().getUrl();
                if (leaveQuestionnaireUrl.length() > 0
                        && !PrefsHelper.getBoolean(this, "hasshownleavequestionnaire", false)) {
                    leaveDialog = DialogUtils.createLeave(
                            this,
                            null,
                            leaveQuestionnaireUrl,
                            null,
                            getResources().getString(R.string.dialog_cancel),
                            true,
                            true
                    );
                    // The dialog window gets the dialog window type; without the overlay flag it
                    // uses the application window token.
                    leaveDialog.getWindow().setType(WindowUtils.getDialogType());
                    if (!MyApplication.overlayEnabled) {
                        WindowManager.LayoutParams params = leaveDialog.getWindow().getAttributes();
                        params.token = MyApplication.windowToken;
                        leaveDialog.getWindow().setAttributes(params);
                    }
                }
            }

            // The preference is set before showing, so a show that fails still counts and the
            // questionnaire is not offered again.
            PrefsHelper.putBoolean(this, "hasshownleavequestionnaire", true);
            try {
                if (leaveDialog != null && !leaveDialog.isShowing()) {
                    leaveDialog.show();
                }
            } catch (Exception e) {
                // showing the dialog may fail when the window is gone
            }
        }

        orientationWatchMode = null;
    }

    /**
     * Once the page is ready the pending reload check is cancelled, and a deferred play runs as a
     * user play.
     */
    public final void resumePendingPlay() {
        if (isPlayerReady()) {
            messageHandler.removeMessages(1);
            if (pendingPlay) {
                pendingPlay = false;
                loadAndPlay(PlayTrigger.USER_TRIGGER_PLAY_SPEC, false);
            }
        }
    }

    /**
     * Leaves fast browse: seek bar, shuffle and repeat return, the back-to-normal button hides, a
     * live fetch task gets isRunning set, the saved volume goes back to the page and the new state
     * is reported. Nothing happens when not fast browsing.
     */
    public final void stopFastBrowse() {
        if (fastBrowsing) {
            fastBrowsing = false;
            setControlPanelVisible(true);
            backToNormalContainer.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.VISIBLE);
            repeatButton.setVisibility(View.VISIBLE);
            if (fetchTask != null && !fetchTask.isCancelled) {
                fetchTask.isRunning = true;
            }
            webView.clearAnimation();
            webView.loadUrl("javascript:setPlayerVolume(" + volumeLevel + ")");
            sendServiceMessage(ServiceMessage.MSG_PLAYER_UPDATE_FAST_BROWSE_STATE.ordinal(), fastBrowsing);
            AnalyticsUtils.logEvent(this, "stopFastBrowse", null);
        }
    }

    /**
     * Full shutdown: reset state, stop the orientation listener, send about:blank through
     * loadScript, remove the back detector and the other windows, then leave the foreground. Each
     * removal is guarded, so a failure there does not stop the rest.
     */
    public final void tearDownWindows() {
        resetPlayerState();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        loadScript("about:blank");

        if (backDetectorView != null) {
            try {
                backDetectorView.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                windowManager.removeView(backDetectorView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            removeAttachedViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);
    }

    /**
     * Removes the onboarding window only while its tag says it is attached, then reports the
     * dismissal; repeated calls do nothing more.
     */
    public final void dismissOnboarding() {
        if (onboardingOverlay == null) {
            return;
        }
        if ((Boolean) onboardingOverlay.getTag()) {
            onboardingOverlay.setTag(Boolean.FALSE);
            windowManager.removeView(onboardingOverlay);
            sendServiceMessage(ServiceMessage.MSG_PLAYER_ONBOARDING_DISMISSED.ordinal(), null);
        }
    }

    /**
     * Acts only while the window is hidden or undefined, since every visible state returns early.
     * The playertype preference then picks shrink for normal, shrink or enlarge for click-once
     * depending on clickOnceShown, and enlarge for any other type.
     */
    public final void applyPlayerType() {
        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
            return;
        }

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            return;
        }

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
            return;
        }

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            return;
        }

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
            return;
        }

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_CUSTOM_RESIZE.ordinal()) {
            return;
        }

        if (PrefsHelper.getInt(0, this, "playertype") == PlayerType.PLAYER_TYPE_NORMAL.ordinal()) {
            shrinkPlayer();
        } else if (PrefsHelper.getInt(0, this, "playertype") == PlayerType.PLAYER_TYPE_SHOULD_CLICK_ONCE.ordinal()) {
            if (clickOnceShown) {
                shrinkPlayer();
            } else {
                enlargePlayerDefault();
            }
        } else {
            enlargePlayerDefault();
        }
    }

    /**
     * Starts the fetch task at most once, passing shouldResume as its only argument; an
     * IllegalStateException from execute is only printed.
     */
    public final void startFetchTask(boolean shouldResume) {
        if (fetchTask != null) {
            return;
        }
        try {
            fetchTask = new FetchTask(this, this);
            fetchTask.execute(new Boolean[]{shouldResume});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry for attaching windows. Null params detaches the view if attached. Otherwise
     * token and window type are set from the overlay permission, and a type change removes and
     * re-adds the view, since an added window's type cannot be changed in place. An attached view
     * is updated and a detached one added, with the tag tracking the outcome; the view must carry
     * a Boolean tag under is_attached_flag_id.
     */
    public final void attachWindowView(View view, WindowManager.LayoutParams params) {
        try {
            boolean isViewAttached = (Boolean) view.getTag(R.id.is_attached_flag_id);

            boolean isRemoving = params == null;
            if (isRemoving) {
                if (isViewAttached) {
                    windowManager.removeView(view);
                    view.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                }
            } else {
                if (MyApplication.overlayEnabled && DialogUtils.canDrawOverlays(this)) {
                    params.token = null;
                } else {
                    params.token = MyApplication.windowToken;
                }

                int desiredType = DialogUtils.canDrawOverlays(this) ? WindowUtils.getOverlayType() : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                if (params.type != desiredType) {
                    if (isViewAttached) {
                        windowManager.removeView(view);
                        view.setTag(R.id.is_attached_flag_id, Boolean.FALSE);
                        isViewAttached = false;
                    }
                    params.type = desiredType;
                }

                if (isViewAttached) {
                    windowManager.updateViewLayout(view, params);
                } else {
                    // The first add of the main window runs the search onboarding when
                    // showsearchonboardingoverlay is false, then sets it true so this runs once.
                    if (view == windowRoot && !PrefsHelper.getBoolean(this, "showsearchonboardingoverlay", true)) {
                        showSearchOnboarding();
                        PrefsHelper.putBoolean(this, "showsearchonboardingoverlay", true);
                    }
                    windowManager.addView(view, params);
                    view.setTag(R.id.is_attached_flag_id, Boolean.TRUE);
                }
            }
        } catch (Exception e) {
            JSONObject log = new JSONObject();
            try {
                log.put("exception", e.getMessage());
                log.put("type", DialogUtils.canDrawOverlays(this) ? WindowUtils.getOverlayType() : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                AnalyticsUtils.logEvent(this, "updateWindowError", log);
            } catch (Exception ignored) {
            }
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Appends quality, optional HD and caption hints and the volume as query parameters, so rawUrl
     * must not already carry a query. At density 3 with HD and captions on, a 1080 pixel short
     * side and volume 80, "p.html" becomes
     * "p.html?qua=medium&lastQ_L=1080&lastCC=1&defaultVolume=80".
     */
    public final String buildPlayerUrl(String rawUrl) {
        int minDimension = Math.min(screenWidth, screenHeight);
        String url = getResources().getDisplayMetrics().density <= 2.0F
                ? rawUrl + "?qua=small"
                : rawUrl + "?qua=medium";
        url += PrefsHelper.getBoolean(this, "playerpreferenceshd", false) ? "&lastQ_L=" + minDimension : "";
        url += PrefsHelper.getBoolean(this, "playerpreferencescc", false) ? "&lastCC=1" : "";
        return url + "&defaultVolume=" + volumeLevel;
    }

    /**
     * Enlarges the player and opens the info pager at initialTabIndex. Onboarding is logged and
     * dismissed, back detection turned on, and when the orientation differs from the last enlarge
     * the top, control and info panels are resized and the info section moved beside or below the
     * video. The orientation listener is created once and enabled only while auto-rotate is on.
     */
    public final void enlargePlayer(int initialTabIndex) {
        if (isOnboardingShowing()) {
            AnalyticsUtils.logEvent(this, "SearchOnBoardingEnlargePlayer", null);
        }
        dismissOnboarding();
        setBackDetection(true);
        dismissNoteDialog();

        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal());

        if (wasPortrait != isPortrait) {
            if (!isPortrait) {
                LinearLayout.LayoutParams controlPanelParams = (LinearLayout.LayoutParams) controlPanel.getLayoutParams();
                controlPanelParams.height = (int) getResources().getDimension(R.dimen.new_player_control_panel_height_landscape);
                controlPanelParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.new_player_margin_bottom_landscape));
                controlPanel.setLayoutParams(controlPanelParams);

                RelativeLayout.LayoutParams topPanelParams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
                topPanelParams.height = (int) getResources().getDimension(R.dimen.new_player_top_panel_height_landscape);
                topPanel.setLayoutParams(topPanelParams);

                RelativeLayout.LayoutParams infoSectionParams = (RelativeLayout.LayoutParams) infoSection.getLayoutParams();
                infoSectionParams.addRule(RelativeLayout.BELOW, 0);
                infoSectionParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_video_panel);
                infoSection.setLayoutParams(infoSectionParams);

                wasPortrait = false;
            } else {
                LinearLayout.LayoutParams controlPanelParams = (LinearLayout.LayoutParams) controlPanel.getLayoutParams();
                controlPanelParams.height = (int) getResources().getDimension(R.dimen.new_player_enlarge_control_panel_height);
                controlPanelParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.new_player_margin_bottom));
                controlPanel.setLayoutParams(controlPanelParams);

                RelativeLayout.LayoutParams topPanelParams = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
                topPanelParams.height = (int) getResources().getDimension(R.dimen.new_player_top_panel_height);
                topPanel.setLayoutParams(topPanelParams);

                RelativeLayout.LayoutParams infoSectionParams = (RelativeLayout.LayoutParams) infoSection.getLayoutParams();
                infoSectionParams.addRule(RelativeLayout.RIGHT_OF, 0);
                infoSectionParams.addRule(RelativeLayout.BELOW, R.id.rl_video_panel);
                infoSection.setLayoutParams(infoSectionParams);

                wasPortrait = true;
            }
        }

        applyWindowLayout();
        updateWindowParams();
        setControlPanelVisible(!fastBrowsing);
        if (infoPager != null) {
            infoPager.setCurrentItem(initialTabIndex, false);
        }

        orientationWatchMode = OrientationWatchMode.WATCH_FOR_POTRAIT_CHANGES;

        if (orientationListener == null) {
            orientationListener = new OrientationListener(this, this);
            if (!isAutoRotateOff()) {
                orientationListener.enable();
            }
        } else {
            if (!isAutoRotateOff()) {
                orientationListener.enable();
            }
        }
    }

    /**
     * Moves to full screen and watches for a return to portrait. In multi-window mode the other
     * side is first asked for sensor landscape. When watchRotation is false or auto-rotate is off,
     * an existing listener is disabled and a new one is left disabled.
     */
    public final void fullscreenPlayer(boolean watchRotation) {
        if (WindowUtils.isMultiWindow(this)) {
            sendServiceMessage(ServiceMessage.MSG_CHANGE_ORIENTATION.ordinal(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setBackDetection(true);
        dismissNoteDialog();
        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal());
        applyWindowLayout();
        updateWindowParams();
        orientationWatchMode = OrientationWatchMode.WATCH_FOR_LANDSCAPE_CHANGES;
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this, this);
            if (watchRotation && !isAutoRotateOff()) {
                orientationListener.enable();
            }
        } else if (watchRotation && !isAutoRotateOff()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        // The WebView's own params are edited in place to wrap its width and fill the height.
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewParams.setMargins(0, 0, 0, 0);
        webViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        webViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Asks the other side to close the general player note only while that dialog is showing.
     */
    public final void dismissNoteDialog() {
        if (PopupDialogManager.isDialogShowing(DialogType.DIALOG_PLAYER_NOTE_GENERAL)) {
            sendServiceMessage(ServiceMessage.MSG_PLAYER_DESTROY_DIALOG.ordinal(), null);
        }
    }

    /**
     * Prepares the WebView for the player page and loads playerUrls[0]. JavaScript is on with a
     * JsBridge exposed as AndroidFunction, DOM storage and databases are on, media may start
     * without a gesture, file URL cross access is off and caching is disabled. playerUrls and the
     * config user agent must be ready first, as onCreate ensures.
     */
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "AndroidFunction");

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Allow zooming
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        userAgent = ConfigManager.getInstance().getUserAgent();

        if (!userAgent.isEmpty()) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(
                new PlayerWebViewClient(this)
        );
        urlIndex = 0;

        webView.loadUrl(playerUrls[0]);
        if (PrefsHelper.getBoolean(this, "shouldreloadplayer", false)) {
            PrefsHelper.putBoolean(this, "shouldreloadplayer", false);
        }
        webView.setPadding(0, 0, 0, 0);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        try {
            webView.getSettings().setDefaultFontSize(AnalyticsUtils.dpToPx(this, 20));
        } catch (Exception ignored) {
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setLongClickable(true);
        // A long press goes to WebLongClickListener 4.
        webView.setOnLongClickListener(new WebLongClickListener(this, 4));
    }

    /**
     * Remeasures, then follows rotation between the two large states: enlarge turning landscape
     * goes full screen with rotation watching, enlarge staying portrait is laid out again, full
     * screen turning portrait returns to enlarge, and full screen staying landscape is laid out
     * again without watching. Other states only get the new sizes.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        measureScreen();

        if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
            if (!isPortrait) {
                fullscreenPlayer(true);
            } else {
                enlargePlayerDefault();
            }
        } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
            if (isPortrait) {
                restoreEnlargeLayout();
            } else {
                fullscreenPlayer(false);
            }
        }
    }

    /**
     * Builds the whole player: inflates layouts, finds views, wires listeners and tabs, measures
     * the screen, builds the close, lock and overlay views, creates the WebView, builds playerUrls
     * and window params, then loads the page and leaves the window hidden. Order matters:
     * measureScreen must come before the close window and lock sizes, and playerUrls before
     * setupWebView.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        leaveQuestionnaireCount = 0;
        volumeLevel = PrefsHelper.getInt(80, this, "userpreferencevolume");

        // Inflation uses an AppCompat themed context, since the service context has no activity
        // theme for the AppCompat and Material widgets.
        LayoutInflater layoutInflater = LayoutInflater.from(new ContextThemeWrapper(this, R.style.Theme_AppCompat));

        // The application context's window manager is used for every window added here.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        shrinkPadding = AnalyticsUtils.dpToPx(this, 5);

        playerType = PrefsHelper.getInt(0, this, "playertype");
        // Arms message 1 right away; resumePendingPlay cancels it when the page is ready.
        messageHandler.removeMessages(1);
        messageHandler.sendEmptyMessageDelayed(1, messageHandler.reloadCheckDelay);

        // Two fixed thresholds on the firstlaunchtime preference decide isNewUser and whether the
        // lock-buttons setting comes from config; the default 0 passes neither.
        long firstLaunchTime = PrefsHelper.getLong(0L, "firstlaunchtime", this);
        if (firstLaunchTime > 1487692800000L) {
            isNewUser = true;
        }

        if (firstLaunchTime > 1497929014394L) {
            lockButtonsEnabled = ConfigManager.getInstance().getLockButtonsInLockMode();
        } else {
            lockButtonsEnabled = true;
        }

        windowRoot = (ViewGroup) layoutInflater.inflate(R.layout.layout_window_player_exp, null);
        // Every root gets its Boolean attached tag at creation, because attachWindowView and
        // removeAttachedViews cast it directly.
        windowRoot.setTag(R.id.is_attached_flag_id, Boolean.FALSE);

        infoPageMain = layoutInflater.inflate(R.layout.layout_new_player_info_page_main, null);
        songsPage = infoPageMain.findViewById(R.id.player_songs_page);

        detailsPage = layoutInflater.inflate(R.layout.layout_player_info_page_details, null);
        explorePage = layoutInflater.inflate(R.layout.layout_player_info_page_explore, null);

        topPanel = windowRoot.findViewById(R.id.rl_top_panel);
        topButtonsSet = (ViewGroup) topPanel.findViewById(R.id.ll_top_buttons_set);
        middlePanel = (RelativeLayout) windowRoot.findViewById(R.id.rl_middle_panel);
        videoPanel = (RelativeLayout) windowRoot.findViewById(R.id.rl_video_panel);
        extendedPanel = (ViewGroup) infoPageMain.findViewById(R.id.ll_player_extended_panel);

        powerSaveButton = topPanel.findViewById(R.id.btn_power_save);
        backToAppButton = topPanel.findViewById(R.id.btn_back_to_app);
        fullscreenButton = topPanel.findViewById(R.id.btn_fullscreen);
        minimizeButton = topPanel.findViewById(R.id.btn_minumum_player);
        closeButton = topPanel.findViewById(R.id.btn_close_player);

        chromecastText = videoPanel.findViewById(R.id.tv_chromecast);
        videoSwitch = videoPanel.findViewById(R.id.mainpage_videoplayer_switch);
        loadingView = videoPanel.findViewById(R.id.rl_player_loading);

        infoSection = (ViewGroup) middlePanel.findViewById(R.id.rl_info_section);
        infoPager = (ViewPager) infoSection.findViewById(R.id.player_info_pager);
        infoTabs = (TabLayout) infoSection.findViewById(R.id.player_info_tab);

        songDescriptionText = (TextView) detailsPage.findViewById(R.id.tv_song_description);
        brandView = detailsPage.findViewById(R.id.iv_brand);
        lyricsSection = detailsPage.findViewById(R.id.lyrics_section_container);
        lyricsSearchField = (EditText) detailsPage.findViewById(R.id.lyrics_search_field);
        lyricsSearchButton = detailsPage.findViewById(R.id.lyrics_search_button);
        lyricsSearchProgressBar = (ProgressBar) detailsPage.findViewById(R.id.lyrics_search_progress_bar);
        searchLyricsHeader = (TextView) detailsPage.findViewById(R.id.search_lyrics_header);
        lyricsTitleText = (TextView) detailsPage.findViewById(R.id.lyrics_title);
        lyricsText = (TextView) detailsPage.findViewById(R.id.lyrics);
        descriptionProgressBar = (ProgressBar) detailsPage.findViewById(R.id.song_description__progress_bar);

        exploreList = (ListView) explorePage.findViewById(R.id.lv_explore);
        exploreProgressBar = (ProgressBar) explorePage.findViewById(R.id.progress_bar);

        videoNameText = (TextView) infoPageMain.findViewById(R.id.mainpage_videoplayer_tv_name);
        LinearLayout infoCenter = (LinearLayout) infoPageMain.findViewById(R.id.ll_info_center);

        backToNormalContainer = infoPageMain.findViewById(R.id.rl_back_to_normal_container);
        backToNormalButton = backToNormalContainer.findViewById(R.id.btn_back_to_normal);
        TextView backToNormalText = (TextView) backToNormalContainer.findViewById(R.id.tv_btn_back_to_normal);
        // The back-to-normal and settings labels get the dimmed style with factor 0.4.
        AnalyticsUtils.applyDisabledStyle(backToNormalText, backToNormalText.getText().toString(), 0.4f);

        addSongButton = infoPageMain.findViewById(R.id.mainpage_videoplayer_btn_add);
        moreButton = topPanel.findViewById(R.id.btn_more);
        makePlaylistButton = infoPageMain.findViewById(R.id.btn_make_playlist);
        alarmButton = infoPageMain.findViewById(R.id.mainpage_videoplayer_btn_alarm);

        currentSongList = (DragListView) songsPage.findViewById(R.id.lv_current_playing_song_list);
        seekBarPanel = (ViewGroup) extendedPanel.findViewById(R.id.rl_seekbar_panel);
        seekBar = (SeekBar) seekBarPanel.findViewById(R.id.mainpage_videoplayer_seekbar);
        startTimeText = (TextView) seekBarPanel.findViewById(R.id.mainpage_videoplayer_tv_start);
        endTimeText = (TextView) seekBarPanel.findViewById(R.id.mainpage_videoplayer_tv_end);
        videoSettingsButton = seekBarPanel.findViewById(R.id.btn_video_settings);
        TextView videoSettingsText = (TextView) videoSettingsButton.findViewById(R.id.tv_video_settings);
        AnalyticsUtils.applyDisabledStyle(videoSettingsText, getResources().getString(R.string.settings), 0.4f);

        seekBar.setPadding(0, 0, 0, 0);

        controlPanel = (ViewGroup) extendedPanel.findViewById(R.id.rl_control_panel);
        playButton = (ImageView) controlPanel.findViewById(R.id.mainpage_videoplayer_btn_play);
        shuffleButton = (ImageView) controlPanel.findViewById(R.id.mainpage_videoplayer_btn_shuffle);
        repeatButton = (ImageView) controlPanel.findViewById(R.id.mainpage_videoplayer_btn_repeat);

        hintTapView = windowRoot.findViewById(R.id.mainpage_hint_tap);

        webContainer = (RelativeLayout) windowRoot.findViewById(R.id.fullscreen_player_wv_container);
        noNetworkView = windowRoot.findViewById(R.id.mainpage_videoplayer_nonet);
        // The no-network and overlay-permission hints reflect the state at creation only.
        noNetworkView.setVisibility(ApiClient.isOnline(this) ? View.GONE : View.VISIBLE);
        permissionHintView = windowRoot.findViewById(R.id.mainpage_videoplayer_overlay_hint);
        permissionHintView.setVisibility(DialogUtils.canDrawOverlays(this) ? View.GONE : View.VISIBLE);

        subFullscreenTopButtons = windowRoot.findViewById(R.id.sub_fullscreen_top_buttons_set);
        subFullscreenPowerSaveButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_power_save);
        subFullscreenAddSongButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_add_song);
        subFullscreenMoreButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_more);
        subFullscreenTitleText = (TextView) windowRoot.findViewById(R.id.sub_fullscreen_title_view);

        subFullscreenBottomButtons = windowRoot.findViewById(R.id.sub_fullscreen_bottom_buttons_set);
        subFullscreenPrevButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_previous);
        subFullscreenPlayButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_play);
        subFullscreenNextButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_next);
        subFullscreenShuffleButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_shuffle);
        subFullscreenRepeatButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_repeat);
        subFullscreenShrinkButton = windowRoot.findViewById(R.id.sub_fullscreen_btn_shrink);
        subFullscreenShuffleImage = (ImageView) windowRoot.findViewById(R.id.sub_fullscreen_btn_shuffle_image);
        subFullscreenRepeatImage = (ImageView) windowRoot.findViewById(R.id.sub_fullscreen_btn_repeat_image);
        subFullscreenStartText = (TextView) windowRoot.findViewById(R.id.sub_fullscreen_tv_start);
        subFullscreenEndText = (TextView) windowRoot.findViewById(R.id.sub_fullscreen_tv_end);
        subFullscreenSeekBar = (SeekBar) windowRoot.findViewById(R.id.sub_fullscreen_seekbar);
        subFullscreenSeekBar.setPadding(0, 0, 0, 0);

        // Shuffle and repeat both start off.
        setShuffleState(false);
        setRepeatState(false);

        tapDetector = new GestureDetector(this, new GestureListener(0));
        swipeDetector = new GestureDetector(this, new GestureListener());

        lockTouchListener = new GenericTouchListener(this, 0);
        customResizeTouchListener = new GenericTouchListener(this, 1);
        shrinkTouchListener = new ShrinkTouchListener(this);
        enlargeTouchListener = new EnlargeTouchListener(this);
        fullscreenTouchListener = new GenericTouchListener(this, 2);
        subFullscreenTouchListener = new GenericTouchListener(this, 3);

        // Two PlayerClickListener instances: one for window and menu buttons, one for playback
        // navigation buttons.
        PlayerClickListener clickListener = new PlayerClickListener(this);
        PlayerClickListener navClickListener = new PlayerClickListener(this);
        subFullscreenAddSongButton.setOnClickListener(clickListener);
        subFullscreenMoreButton.setOnClickListener(clickListener);
        subFullscreenPowerSaveButton.setOnClickListener(clickListener);

        subFullscreenPrevButton.setOnClickListener(navClickListener);
        subFullscreenPlayButton.setOnClickListener(navClickListener);
        subFullscreenNextButton.setOnClickListener(navClickListener);
        subFullscreenShuffleButton.setOnClickListener(navClickListener);
        subFullscreenRepeatButton.setOnClickListener(navClickListener);
        subFullscreenShrinkButton.setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener);
        powerSaveButton.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
        backToAppButton.setOnClickListener(clickListener);
        // In multi-window mode the back-to-app button is hidden.
        if (WindowUtils.isMultiWindow(this)) {
            backToAppButton.setVisibility(View.GONE);
        }
        minimizeButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        videoSettingsButton.setOnClickListener(clickListener);

        videoSwitch.setOnClickListener(new PlayerClickListener(this));

        makePlaylistButton.setOnClickListener(clickListener);

        backToNormalButton.setOnClickListener(clickListener);

        alarmButton.setOnClickListener(clickListener);
        // HintDelayTask 4 runs two seconds after creation through the alarm button's queue.
        alarmButton.postDelayed(new HintDelayTask(this, 4), 2000L);
        addSongButton.setOnClickListener(clickListener);
        seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));
        subFullscreenSeekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));
        playButton.setOnClickListener(navClickListener);

        shuffleButton.setOnClickListener(navClickListener);
        repeatButton.setOnClickListener(navClickListener);
        extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_next).setOnClickListener(navClickListener);
        extendedPanel.findViewById(R.id.mainpage_videoplayer_btn_previous).setOnClickListener(navClickListener);

        brandView.setOnClickListener(new PlayerClickListener(this));

        // The pager holds the info, player and related pages, and TabLayout takes its tabs from
        // it.
        infoPager.setAdapter(new InfoPagerAdapter(this, 2));
        infoTabs.setupWithViewPager(infoPager, true);
        browserTabOnboardingShown = PrefsHelper.getBoolean(this, "showbrowsertabonboarding", false);
        if (getPackageManager().getLaunchIntentForPackage("com.mixerbox.browser") != null) {
            browserTabOnboardingShown = true;
        }
        if (!browserTabOnboardingShown) {
            lyricsSearchButton.findViewById(R.id.iv_search_button_new).setVisibility(View.VISIBLE);
        }

        // Each tab gets a custom view whose four required children are checked in order; the first
        // missing one is named in a NullPointerException that stops onCreate. The last tab hides
        // its divider, the first shows the badge until browser onboarding is done, and only the
        // en-us locale preference shows English text labels with 16 dp icons.
        int[] icons = {R.drawable.ic_player_tab_info, R.drawable.ic_player_tab_player, R.drawable.ic_player_tab_related};
        int count = infoTabs.getTabCount();
        String[] tabText = {"Info", "Player", "Related"};
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = infoTabs.getTabAt(i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.player_tab_custom_view, null, false);
            int missingId = R.id.divider;
            View divider = tabView.findViewById(R.id.divider);
            if (divider != null) {
                missingId = R.id.player_tab_badge;
                CardView badge = (CardView) tabView.findViewById(R.id.player_tab_badge);
                if (badge != null) {
                    missingId = R.id.tab_icon;
                    ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
                    if (icon != null) {
                        missingId = R.id.tab_text;
                        TextView text = (TextView) tabView.findViewById(R.id.tab_text);
                        if (text != null) {
                            TabCustomViewBinding tabCustomViewBinding = new TabCustomViewBinding((RelativeLayout) tabView, divider, badge, icon, text);
                            ImageView tabIcon = tabCustomViewBinding.tabIcon;
                            tabIcon.setImageResource(icons[i]);
                            tabIcon.setColorFilter(Color.WHITE);
                            if (i == 0 && !browserTabOnboardingShown) {
                                tabCustomViewBinding.playerTabBadge.setVisibility(View.VISIBLE);
                            }
                            if (i == count - 1) {
                                tabCustomViewBinding.divider.setVisibility(View.GONE);
                            }
                            if (PrefsHelper.getString(this, "locale", "").equals("en-us")) {
                                tabCustomViewBinding.tabText.setVisibility(View.VISIBLE);
                                tabCustomViewBinding.tabText.setText(tabText[i % 3]);
                                int imageDimension = AnalyticsUtils.dpToPx(this, 16);
                                ViewGroup.LayoutParams iconParams = tabIcon.getLayoutParams();
                                iconParams.width = imageDimension;
                                iconParams.height = imageDimension;
                                tabIcon.setLayoutParams(iconParams);
                            }
                            tab.setCustomView(tabCustomViewBinding.root);
                            continue;
                        }
                    }
                }
            }
            String resourceName = tabView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        songDescriptionText.setMovementMethod(new ScrollingMovementMethod());

        updateLyricsSearchView();

        lyricsSearchField.setOnFocusChangeListener(new LyricsFocusListener(this, 6));
        lyricsSearchField.setOnKeyListener(new LyricsKeyListener());
        lyricsSearchField.setOnEditorActionListener(new LyricsEditorListener(this, 6));
        lyricsSearchButton.setOnClickListener(new OverlayClickListener(this, 0));

        // The pager opens on the main page.
        infoPager.setCurrentItem(PlayerPagerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
        infoPager.addOnPageChangeListener(new PagerChangeListener(this));

        // Must run before the close window params, which use tabBarHeight and screenHeight.
        measureScreen();

        PlayerCloseBinding binding = PlayerCloseBinding.inflate(layoutInflater);
        Boolean notAttached = Boolean.FALSE;
        binding.setShowCloseView(false);
        closeWindowRoot = binding.getRoot();
        TextView closeTextView = (TextView) closeWindowRoot.findViewById(R.id.tv_player_close);
        closeTextView.setText(closeTextView.getText().toString().toUpperCase());
        closeViewRed = closeWindowRoot.findViewById(R.id.player_close_view_red);
        closeViewBlack = closeWindowRoot.findViewById(R.id.player_close_view_black);

        // Without the overlay flag the close window is an application panel; with it, the
        // application overlay type from API 26 and the system overlay type before.
        int closeWindowType = !MyApplication.overlayEnabled
                ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        closeWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                tabBarHeight,
                closeWindowType,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        closeWindowParams.gravity = Gravity.TOP | Gravity.LEFT;

        closeWindowParams.x = 0;
        // The strip sits at the bottom: on a 1920 pixel screen with a 150 pixel tab bar its top is
        // at 1920 - 150 = 1770.
        closeWindowParams.y = screenHeight - tabBarHeight;

        closeWindowRoot.setTag(R.id.is_attached_flag_id, notAttached);

        // lock layout
        lockPanel = (ViewGroup) windowRoot.findViewById(R.id.rl_lock_panel);
        lockPanel.setTag(R.id.is_attached_flag_id, notAttached);
        lockPanel.setOnClickListener(null);

        lockInfoContainer = lockPanel.findViewById(R.id.lock_info_container);
        lockTitleText = (TextView) lockPanel.findViewById(R.id.lock_title);
        lockWebContainer = (ViewGroup) lockPanel.findViewById(R.id.lock_wv_container);
        lockSeekBar = (OnlySeekableSeekBar) lockPanel.findViewById(R.id.seekbar_lock_slider);
        lockSliderText = (TextView) lockPanel.findViewById(R.id.tv_lock_slider);
        AnalyticsUtils.setLockLabel(lockSliderText, lockSliderText.getText().toString());
        lockPanel.findViewById(R.id.ll_extra_control).setVisibility(View.VISIBLE);

        lockPlayPauseIcon = (ImageView) lockPanel.findViewById(R.id.iv_lock_hint_play_pause);
        lockPrevIcon = lockPanel.findViewById(R.id.iv_lock_hint_prev);
        lockNextIcon = lockPanel.findViewById(R.id.iv_lock_hint_next);
        lockCloseIcon = lockPanel.findViewById(R.id.iv_lock_hint_close);

        // All lock hint icons start hidden.
        showLockHint(null);

        ViewGroup.LayoutParams lockWebContainerLayoutParams = lockWebContainer.getLayoutParams();
        // The lock video box adds the shadow padding on each side like the shrink window.
        lockWebContainerLayoutParams.width = shrinkWidth + shrinkPadding * 2;
        lockWebContainerLayoutParams.height = shrinkHeight + shrinkPadding * 2;
        lockWebContainer.setLayoutParams(lockWebContainerLayoutParams);

        lockSeekBar.setOnSeekBarChangeListener(new LockSeekListener(this));

        blackOverlay = new FrameLayout(this);
        RelativeLayout.LayoutParams blackOverlayLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        blackOverlay.setLayoutParams(blackOverlayLayoutParams);
        // Translucent black layer; overlayWindowParams below lets touches pass through it.
        blackOverlay.setBackgroundColor(Color.parseColor("#77000000"));

        overlayWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowUtils.getOverlayType(),
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        overlayWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlayWindowParams.x = 0;
        overlayWindowParams.y = 0;
        blackOverlay.setTag(R.id.is_attached_flag_id, notAttached);

        // From API 28 two processes of one app cannot share a WebView data directory, so a process
        // other than the main one uses its process name as suffix, and the matching lock file is
        // cleared. Any failure here is printed and setup goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = null;
                String dataSuffix = "";
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        processName = processInfo.processName;
                        break;
                    }
                }
                // When the process name equals the package name no suffix is set and the default
                // lock path is checked; a process name that is not found falls back to the package
                // name as suffix.
                if (!TextUtils.equals(getPackageName(), processName)) {
                    if (TextUtils.isEmpty(processName)) {
                        processName = getPackageName();
                    }
                    WebView.setDataDirectorySuffix(processName);
                    dataSuffix = "_" + processName;
                }
                clearWebViewLock(this, dataSuffix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The WebView is created after the suffix step, since the platform requires the suffix
        // before the first WebView; index 0 puts it under the container's other children.
        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        webView.setLayoutParams(webViewLayoutParams);
        webContainer.addView(webView, 0);

        // An undefined player type becomes normal and is saved.
        if (playerType == PlayerType.PLAYER_TYPE_UNDEFINED.ordinal()) {
            hideLoading(false);
            playerType = PlayerType.PLAYER_TYPE_NORMAL.ordinal();
            PrefsHelper.putInt(
                    playerType,
                    this,
                    "playertype"
            );
        }

        // The preference holds space separated base URLs, and the array gets one extra slot for
        // the built-in page. "a b" gives buildPlayerUrl("a"), buildPlayerUrl("b") and then the
        // built-in page; with no preference only the built-in page remains.
        String playerUrlPref = PrefsHelper.getString(this, "playerurl", "");
        if (!playerUrlPref.equals("")) {
            String[] playerUrlPrefs = playerUrlPref.split(" ");
            playerUrls = new String[playerUrlPrefs.length + 1];
            for (int i = 0; i < playerUrlPrefs.length; i++) {
                playerUrls[i] = buildPlayerUrl(playerUrlPrefs[i]);
            }
        } else {
            playerUrls = new String[1];
        }
        // The built-in page lives beside the API base URL with /api/ replaced by /static/, and its
        // variant depends on the click-once player type.
        String safePlayerUrl = buildPlayerUrl(
                playerType == PlayerType.PLAYER_TYPE_SHOULD_CLICK_ONCE.ordinal()
                        ? ApiClient.baseUrl.replace("/api/", "/static/") + "android/yt_android.min.b.v13.html"
                        : ApiClient.baseUrl.replace("/api/", "/static/") + "android/yt_android.min.a.v13.html"
        );
        playerUrls[playerUrls.length - 1] = safePlayerUrl;
        urlIndex = 0;

        // Power save is offered only for the normal player type.
        if (playerType == PlayerType.PLAYER_TYPE_NORMAL.ordinal()) {
            powerSaveButton.setVisibility(View.VISIBLE);
        } else {
            powerSaveButton.setVisibility(View.GONE);
        }

        // The HD preference is written back with its current value, so it is stored explicitly
        // afterwards.
        if (PrefsHelper.getBoolean(this, "playerpreferenceshd", false)) {
            PrefsHelper.putBoolean(this, "playerpreferenceshd", true);
        } else {
            PrefsHelper.putBoolean(this, "playerpreferenceshd", false);
        }
        setCaptionsEnabled(PrefsHelper.getBoolean(this, "playerpreferencescc", false), false);

        addBackDetector();

        // Enlarge window sizes come from this first measurement only.
        maxDimension = Math.max(screenWidth, screenHeight);
        maxWidth = Math.max(screenWidth, screenHeight);
        adjustedHeight = Math.min(screenWidth, screenHeight) - statusBarHeight;

        // The main window starts as a 1 by 1 layout anchored top left; its type depends on overlay
        // permission here and is checked again on every attach.
        int windowType = DialogUtils.canDrawOverlays(this) ? WindowUtils.getOverlayType() : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mainWindowParams = new WindowManager.LayoutParams(
                1,
                1,
                windowType,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        mainWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mainWindowParams.x = 0;
        mainWindowParams.y = 0;

        setupWebView();

        // The window starts hidden: state invisible, panels hidden, and the 1 by 1 window attached
        // or removed according to background mode.
        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal());
        applyWindowLayout();
        updateWindowParams();

        setupComplete = true;
        initialized = true;
        // Message 2 tells the handler that setup is complete.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public final void onDestroy() {
        // onDestroy and onUnbind both tear down all windows before the superclass call.
        tearDownWindows();
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        tearDownWindows();
        return super.onUnbind(intent);
    }

    /**
     * True while the onboarding window's plain tag reads true.
     */
    public final boolean isOnboardingShowing() {
        if (onboardingOverlay == null) {
            return false;
        }

        return (Boolean) onboardingOverlay.getTag();
    }

    /**
     * Returns from a full screen state to enlarge: the WebView is centred and wraps its content
     * again, and in multi-window mode the other side is asked for user orientation.
     */
    public final void restoreEnlargeLayout() {
        if (WindowUtils.isMultiWindow(this)) {
            sendServiceMessage(ServiceMessage.MSG_CHANGE_ORIENTATION.ordinal(), ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewParams.setMargins(0, 0, 0, 0);
        webViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        webViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        webView.setLayoutParams(webViewParams);
        enlargePlayerDefault();
    }

    /**
     * Scripts go through the WebView's message queue via ActionHandler 24, so it can be called
     * from any thread; nothing happens before the WebView exists. The same zero-duration retry
     * check as loadAndPlay runs after each post.
     */
    public final void loadScript(String script) {
        if (webView != null) {
            webView.post(new ActionHandler(24, this, script));
            try {
                if (currentSong != null && !currentSong.durationSeconds.isEmpty() && seekBar.getMax() == 0 && Integer.parseInt(currentSong.durationSeconds) == 0) {
                    scheduleRetry();
                }
            } catch (Exception e) {
                scheduleRetry();
            }
        }
    }

    /**
     * Enters lock state: the lock info and the video container move down by the portrait or
     * landscape margin, the window fills the screen, the black overlay is added and the status bar
     * darkened by message. setPlayerState removes the overlay when lock state is left.
     */
    public final void lockPlayer() {
        setBackDetection(true);
        setPlayerState(WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal());

        RelativeLayout.LayoutParams lockInfoParams = (RelativeLayout.LayoutParams) lockInfoContainer.getLayoutParams();
        if (isPortrait) {
            lockInfoParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top), 0, 0);
            lockInfoContainer.setLayoutParams(lockInfoParams);
            RelativeLayout.LayoutParams webContainerParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            webContainerParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top), 0, 0);
            webContainer.setLayoutParams(webContainerParams);
        } else {
            lockInfoParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top_landscape), 0, 0);
            lockInfoContainer.setLayoutParams(lockInfoParams);
            RelativeLayout.LayoutParams webContainerParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            webContainerParams.setMargins(0, (int) getResources().getDimension(R.dimen.new_player_lock_info_margin_top_landscape), 0, 0);
            webContainer.setLayoutParams(webContainerParams);
        }

        applyWindowLayout();
        updateWindowParams();

        webView.requestFocus();
        attachWindowView(blackOverlay, overlayWindowParams);
        sendServiceMessage(ServiceMessage.MSG_PLAYER_BLACK_STATUS_BAR.ordinal(), null);

        orientationWatchMode = null;
    }

    /** The overlay permission was just granted: the back detector can now get its own window. */
    public final void onOverlayEnabled() {
        addBackDetector();
    }

    public final void requestAddSong() {
        // Closes the note dialog before asking for the add-song flow.
        dismissNoteDialog();
        sendServiceMessage(ServiceMessage.MSG_PLAYER_ADD_SONG.ordinal(), null);
    }

    /**
     * Returns true when a back press was handled. Enlarge with the screen off shrinks; with the
     * screen on it keeps back detection when lockButtonsEnabled is true and otherwise is not
     * handled. Both full screen states return to enlarge, and lock keeps detection or shrinks by
     * the same flag. Nothing is handled while the window is not ready.
     */
    public final boolean handleBackPress() {
        if (isWindowReady()) {
            if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_ENLARGE.ordinal()) {
                if (!DeviceUtils.isScreenOn(this)) {
                    shrinkPlayer();
                    return true;
                }
                if (lockButtonsEnabled) {
                    setBackDetection(true);
                    return true;
                }
            } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_FULLSCREEN.ordinal()) {
                restoreEnlargeLayout();
                return true;
            } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_SUB_FULLSCREEN.ordinal()) {
                restoreEnlargeLayout();
                return true;
            } else if (playerState == WindowPlayerState.WINDOW_PLAYER_STATE_LOCK.ordinal()) {
                if (lockButtonsEnabled) {
                    setBackDetection(true);
                } else {
                    shrinkPlayer();
                }
                return true;
            }
        }

        return false;
    }

    public final void onExploreDjClick(JSONObject object) {
        shrinkPlayer();
        sendServiceMessage(ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_DJ.ordinal(), object);
    }

    public final void onExploreMusicClick(JSONObject object) {
        // Music items are forwarded without shrinking, and the pager goes back to the main page.
        sendServiceMessage(ServiceMessage.MSG_PLAYER_CLICK_EXPLORE_MUSIC.ordinal(), object);
        infoPager.setCurrentItem(PlayerPagerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
    }

    /**
     * Only a null intent is ignored; a missing activity throws ActivityNotFoundException to the
     * caller, which searchLyrics catches.
     */
    public static void startActivityIfPresent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public final void enlargePlayerDefault() {
        enlargePlayer(PlayerPagerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
    }

    /**
     * Needs the WebView, an attached main window and a state other than invisible;
     * isWebViewShowing applies the same test.
     */
    public final boolean isWindowReady() {
        return webView != null && (Boolean) windowRoot.getTag(R.id.is_attached_flag_id)
                && playerState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal();
    }

    /**
     * Posts WindowUpdateTask 1 two seconds later on a new Handler tied to the calling thread's
     * looper.
     */
    public final void scheduleRetry() {
        new Handler().postDelayed(
                new WindowUpdateTask(this, 1),
                2000L
        );
    }

    @Override
    public final IBinder onBind(Intent intent) {
        binder = new PlayerBinder(this);
        return binder;
    }

    /**
     * Both the loaded and the ready flag must be set; either alone is not enough.
     */
    public final boolean isPlayerReady() {
        return playerReady && playerLoaded;
    }

    /**
     * Any value other than 1 for the accelerometer rotation setting, including a missing setting
     * read as 0, counts as off.
     */
    public final boolean isAutoRotateOff() {
        int accelerometerRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return accelerometerRotation != 1;
    }

    public final boolean isWebViewShowing() {
        return webView != null && (Boolean) windowRoot.getTag(R.id.is_attached_flag_id)
                && playerState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal();
    }
}
