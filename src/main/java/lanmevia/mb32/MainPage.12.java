package lanmevia.mb32;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import app.clubroom.vlive.ClubroomSDK;
import com.flurry.android.FlurryAgent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;
import lanmevia.mb32.worker.SysInfoWorker;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AdController;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;
import unnamed.Artist;
import unnamed.BackgroundTask;
import unnamed.BadgeHelper;
import unnamed.BrowsingPage;
import unnamed.ClubroomHelper;
import unnamed.CoinManager;
import unnamed.ConfigManager;
import unnamed.CrashReporter;
import unnamed.DialogBuilder;
import unnamed.DialogCallbacks;
import unnamed.DialogFactory;
import unnamed.DialogListener;
import unnamed.DiscoverBinding;
import unnamed.DiscoverFragment;
import unnamed.DurationTracker;
import unnamed.EventHub;
import unnamed.EventPoster;
import unnamed.FeedView;
import unnamed.HostCallbacks;
import unnamed.LibraryData;
import unnamed.LifecycleUtils;
import unnamed.ListenerRegistry;
import unnamed.ListeningRecord;
import unnamed.LoginFragment;
import unnamed.MessageReceiver;
import unnamed.MusicPlayer;
import unnamed.NavigationCallbacks;
import unnamed.PageCallback;
import unnamed.PageHandler;
import unnamed.PageRunnable;
import unnamed.PermissionState;
import unnamed.PlayerConnection;
import unnamed.PlayerUtils;
import unnamed.PrefsHelper;
import unnamed.RegistryListener;
import unnamed.SessionManager;
import unnamed.TaskRunner;
import unnamed.UiRunnable;
import unnamed.WindowPlayerHolder;
import unnamed.WindowPlayerState;
import unnamed.animation;


public class MainPage extends AppCompatActivity implements HostCallbacks, RegistryListener, NavigationCallbacks, DialogCallbacks {
    public FeedView feedView;
    public SessionManager sessionManager;
    public Menu optionsMenu;
    public long elapsedSinceLaunch;
    public Handler handler;
    public ListenerRegistry adHolder;
    public AlertDialog webDialog;
    public LibraryData appState;
    public PopInfoView popInfoView;
    public DiscoverFragment bottomBarHelper;
    public Bundle launchExtras;
    public boolean isLoginRequired;
    public boolean hasOpenFragment = false;
    public int dialogCounter;
    public PlayerConnection playerConnection;
    public LinearLayout bottomBar;
    public boolean isActive;
    public boolean isRefreshing;
    public boolean canRestore;
    public boolean isAdBlocking;
    public int counter;
    public int pageIndex2;

    public AdController adController2;
    public AdLoader adHelper2;

    public ArrayList pendingItems;
    public ArrayList playlistItems;
    public boolean defaultPlaylistPending;
    public boolean defaultPlaylistOnboarding;
    public MessageReceiver authHandler;

    public AnalyticsTracker analyticsTracker;
    public AnalyticsHelper analyticsHelper;
    public DialogBuilder dialogBuilder;

    public AdHelper adHelper;
    public boolean adShown;

    public RelativeLayout headerLayout;
    public RelativeLayout bannerContainer;

    public final animation adSlotListener;

    public final PageHandler uiHandler = new PageHandler(0, this);

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // CLUBROOM ON PERMISSION RESULT
        ClubroomHelper.getInstance();
        // An empty grantResults leaves granted true, because the loop never runs.
        if (ClubroomSDK.getInstance().canGoBack()) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false; // If any permission was denied, set flag to false
                    break;
                }
            }
            ClubroomHelper.getInstance();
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
                            safeStartActivityForResult(this,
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
                                    Dialog d = DialogFactory.createConfirmDialog(this, "", getResources().getString(R.string.dialog_open_image_permission_content), getResources().getString(R.string.dialog_ok), getResources().getString(R.string.dialog_cancel), dialogListener, null);
                                    // A dialog isn't shown for a finishing activity, since its
                                    // window may already be going away.
                                    if (!MainPage.this.isFinishing()) {
                                        d.show();
                                    }
                                }
                            }
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventPoster.post(22, EventHub.getDefault());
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

        if (ConfigManager.getInstance().getAcpsv2Enable()) {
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

                WorkManagerImpl.getInstance(getApplicationContext()).enqueue(request);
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
        if (MyApplication.overlayPermissionGranted != hasPermission) {
            MyApplication.overlayPermissionGranted = hasPermission;
            refreshOverlayPermission();
        }

        AnalyticsUtils.checkPendingNotifications(this);

        LifecycleUtils.reportForeground(this, false, 1);

        PrefsHelper.putString(this, "keynotificationforresending", "");

        // The Handler is created on the main thread here, so the runnable runs there one second
        // after resume.
        new Handler().postDelayed(new PageRunnable(22, this), 1000);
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

        EventHub.getDefault().register(this);

        // Cancels the delayed message 4 that onStop posts, so it fires only if the activity stays
        // stopped for 5 minutes.
        uiHandler.removeMessages(4);

        if (playerConnection != null) {
            MixerBoxMusicPlayerService service = playerConnection.service;
            // Each start raises activityCount and onStop lowers it, clamping at 0. The window
            // player receives the same count each time.
            int questionnaireCount = ++service.activityCount;
            WindowPlayerHolder playerHolder = service.windowPlayerHolder;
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
        PrefsHelper.putJSONArray(this, "openapprecords", weekRecords);

        if (!ConfigManager.getInstance().getAcpsv2Enable()) {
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
            authHandler = new MessageReceiver(2, this);
        }
        // On API 26 and up, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
        // this receiver. It is registered on every start and unregistered in onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(this, authHandler, new IntentFilter("RECEIVE_MESSAGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(authHandler, new IntentFilter("RECEIVE_MESSAGE"));
        }

        if (PrefsHelper.getBoolean(this, "shouldshowdonetransferdialog", false)) {
            DialogFactory.createMessageDialog(this, getResources().getString(R.string.data_transfer),
                    getResources().getString(R.string.transfer_success),
                    getResources().getString(R.string.dialog_ok), null).show();
            // The flag is cleared after the dialog is shown, so the message appears only once.
            PrefsHelper.putBoolean(this, "shouldshowdonetransferdialog", false);
        }

        handlePlayerAction();

        refreshOpenStatus();

        // Reset Read MB notifications
        PrefsHelper.putInt(0, this, "currentbadgecount");
        try {
            BadgeHelper.applyCount(0, this);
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
                    defaultPlaylistOnboarding = true;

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

                        AnalyticsUtils.followArtist(this, new Artist(artistId, artistName, artistThumbUrl, albumCount), false, new UiRunnable(14, this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        FlurryAgent.onStartSession(this);

        AnalyticsUtils.refreshAccount(this, new PageCallback(this, 18), new PageCallback(this, 19));
    }

    @Override
    public final void onStop() {
        super.onStop();
        hasOpenFragment = false;

        DurationTracker.getInstance(this).endEvent("openApp");

        if (playerConnection != null) {
            WindowPlayerHolder playerHolder = playerConnection.service.windowPlayerHolder;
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

        appState.isForeground = false;

        FlurryAgent.onEndSession(this);

        AnalyticsUtils.refreshAccount(this, new PageCallback(this, 17), null);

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
                Set<Map.Entry> existingSet = ((HashMap) ((HashMap) service.listeningStats.records).clone()).entrySet(); // Avoid ConcurrentModificationException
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

            WindowPlayerHolder playerHolder = service.windowPlayerHolder;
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

        EventHub.getDefault().unregister(this);

        FlurryAgent.onEndSession(this);

        // Reset to -1, as in onStart. The request counters are saved so they survive the process.
        PrefsHelper.putLong(-1, "laststartbackgroundtime", this);
        PrefsHelper.putInt(appState.homePageRequestCount, this, "homepagerequestcount");
        PrefsHelper.putInt(appState.sponsorPageRequestCount, this, "sponsorpagerequestcount");
    }

}
