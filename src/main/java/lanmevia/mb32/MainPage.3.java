package lanmevia.mb32;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.android.gms.common.util.CollectionUtils;

import io.sentry.d4;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActionSource;
import unnamed.ActivityLauncher;
import unnamed.AdManager;
import unnamed.AdapterUpdateTask;
import unnamed.AddSongsDialog;
import unnamed.ApiClient;
import unnamed.AppEvent;
import unnamed.AppEventBus;
import unnamed.BackgroundExecutor;
import unnamed.BrowsingPage;
import unnamed.ButtonState;
import unnamed.ContentHost;
import unnamed.DialogActionListener;
import unnamed.DialogClickListener;
import unnamed.DialogDismissListener;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.GuidanceType;
import unnamed.LastPlayedState;
import unnamed.LeaderboardCategory;
import unnamed.LeaderboardFragment;
import unnamed.LibraryData;
import unnamed.LibraryState;
import unnamed.LikedArtistFragment;
import unnamed.ListEntry;
import unnamed.ListeningEntry;
import unnamed.LoginHelper;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageTask;
import unnamed.MainTab;
import unnamed.MessageCenter;
import unnamed.NavigationHost;
import unnamed.PageObserver;
import unnamed.PlaybackObserver;
import unnamed.PlayerConnection;
import unnamed.PlayerListener;
import unnamed.PlayerPresenter;
import unnamed.PlaylistSyncCallback;
import unnamed.PodcastEntry;
import unnamed.PodcastListFragment;
import unnamed.PodcastUpdateCallback;
import unnamed.PopInfoClickListener;
import unnamed.PrefsHelper;
import unnamed.SessionManager;
import unnamed.SettingsViewModel;
import unnamed.StatusHelper;
import unnamed.SyncManager;
import unnamed.TextConcat;
import unnamed.UpgradeCheck;
import unnamed.UpgradeClickListener;
import unnamed.UrlBuilder;

/**
 * Main activity. It hosts the bottom tab bar, the browsing fragments and the player connection,
 * and acts on launch extras, widget requests and onboarding state.
 */
public class MainPage extends AppCompatActivity implements PlayerListener, NavigationHost, DialogListener, ContentHost {
    public static final int DEFAULT_VALUE;
    public MainFragmentType currentFragmentType;
    public AdManager adManager;
    public StatusHelper statusHelper;
    public PlayerPresenter playerPresenter;
    public boolean isLoginFlowRunning;
    public MessageCenter messageCenter;
    public Boolean adVisibleState;
    public LoginHelper loginHelper;
    public ArrayList cardItems;
    public JSONObject remoteConfig;
    public long lastAdImpressionTime;
    public PopInfoView popInfoView;
    public Handler handler;
    public ArrayList likedSongs;
    public JSONArray featuredSections;
    public JSONArray trendingSections;
    public ArrayList playlistItems;
    public RelativeLayout adContainer;
    public ArrayList followingArtists;
    public ArrayList followingUsers;
    public Bundle launchExtras;
    public Menu optionsMenu;
    public RelativeLayout adContainer2;
    public MainPageBinding binding;
    public SessionManager sessionManager;
    public LinearLayout tabBar;
    public SettingsViewModel eventViewModel;
    public LeaderboardFragment chartController;
    public LibraryData appState;
    public SyncManager syncManager;
    public final PageObserver uiHandler = new PageObserver(0, this);
    public boolean isPaused;
    public boolean needsRefresh;
    public int selectedFragmentPage;
    public boolean emsEnabled;
    public int pageIndex;
    public boolean isActive;
    public boolean hasUnplayedPlaylist;
    public boolean shouldSyncPlaylistsOnTabSelect;
    public boolean isActive2;
    public boolean adShown;
    public int dialogCounter;
    public boolean pendingWidgetPlay;
    public boolean isFirstResume;
    public PlayerConnection playerConnection;
    public long elapsedSinceLaunch;
    public int followerCount;
    public AlertDialog currentDialog;
    public boolean pendingDeepLink;
    public String currentFragmentTag;
    public final PlaybackObserver playbackObserver;
    public final ActivityLauncher activityLauncher;

    // Resumes the current song if it is the one the widget asks for, otherwise starts it
    public final void handleWidgetPlayback() {
        // The flag is cleared before any work, so a later call does not replay the same widget
        // request.
        if (pendingWidgetPlay) {
            pendingWidgetPlay = false;
            selectInitialTab(1);
            LastPlayedState state = LastPlayedState.getInstance();
            SongItem lastSong = state.song;
            // Uses the in-memory last-played state first and falls back to the stored history only
            // when it has no song.
            if (lastSong == null) {
                lastSong = getPlaybackHistory().getLastPlayedSong();
            }
            String playlistId = state.playlistId;
            if (playlistId == null) {
                // The playlist id falls back to the value stored in preferences in the same way.
                playlistId = PrefsHelper.getString(this, "lastplayedplaylistid", null);
            }
            SongItem currentSong = playerConnection.getCurrentSong();
            PlaylistItem currentPlaylist = playerConnection.service.currentPlaylist;
            if (currentSong != null) {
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
                            service.resumePlayback();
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

        TextView textView = this.binding.bottomBar.homeLabel;

        textView.setText(R.string.home);

        ImageView imageView = this.binding.bottomBar.homeIcon;

        showBanner();

        // selected must not be null, because unboxing it here would throw.
        if (selected) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            this.binding.homeIndicator.setVisibility(0);
            this.appState.selectedTab = LibraryState.HOME;

            AnalyticsUtils.highlightTab(this, textView, ButtonState.PRESSED_HOME, 2131231618,
                    imageView, this.adContainer2);
        } else {
            this.binding.homeIndicator.setVisibility(8);
            this.appState.selectedTab = LibraryState.NONE;

            AnalyticsUtils.unhighlightTab(this, textView, ButtonState.PRESSED_HOME, 2131231618,
                    imageView, this.adContainer2);
        }
    }

    public final void postToggleEvent() {
        AppEvent event = new AppEvent(32);
        // emsEnabled is not changed here. The event carries the opposite of its current value.
        event.enabled = !this.emsEnabled;
        AppEventBus.getInstance().post(event);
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
                this.openUrl(url);
            } else if (action == 7) {
                this.selectInitialTab(PrefsHelper.getInt(MainTab.TAB_DISCOVER.ordinal(),
                        this, "lasttab"));

                String url = this.launchExtras.getString("url");
                this.openWebPage(url);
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

    public final void openLeaderboard(LeaderboardCategory category) {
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
        boolean bool = PrefsHelper.getBoolean(this, "hasputwelcomemessage", false);

        MyApplication app = (MyApplication) this.getApplicationContext();
        boolean flag = app.canReceiveMessages;


        if (flag && !bool) {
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
    public final void checkPodcastUpdates(PodcastListFragment podcastList) {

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

            PodcastUpdateCallback callback = new PodcastUpdateCallback((Object)this, (Context)this,
                    (Object)date,
                    (Object)res,
                    (Object)podcastList,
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
            PlaylistItem d = playlist.playlist;

            d.name = title;

            String customTitle = playlist.playlist.customName;
            // The header prefers a non-empty customName, so the new name is visible only when no
            // custom name is set.
            if (customTitle != null && !customTitle.isEmpty()) {
                playlist.headerView.setCustomText(playlist.playlist.customName);
            }
            else {
                playlist.headerView.setCustomText(playlist.playlist.name);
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
                this.appState.isInForeground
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
        BackgroundExecutor.execute(
                new MainPageTask(5, this)
        );
    }

    public final void openLikedMusic(int source, boolean isShuffled) {
        // The recorded fragment history is cleared before the liked-music page is built.
        this.appState.fragmentHistory.clear();
        SongFragment songPage = this.createSongFragment("PLAYLISTLIKEDMUSICID",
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
            thumbnailUrl = UrlBuilder.join("http://i.ytimg.com/vi/", videoId, "/mqdefault.jpg");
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
        if (!TextUtils.isEmpty(settingsViewModel.userId)) {
            settingsViewModel.eventSource = "podcastsubscription";

            MutableLiveData mutableLiveData = settingsViewModel.eventCount;
            Object id = mutableLiveData.e;

            // A value equal to LiveData.k is treated as no value.
            if (id == LiveData.k) {
                id = null;
            }

            Integer value = (Integer) id;
            // With no current value, the stored "triggeremseventcount" is used, defaulting to 0.
            // For example, a stored 3 passes 4 on.
            int v = value != null ? value :
                    PrefsHelper.getInt(0, (Context) settingsViewModel.getApplication(), "triggeremseventcount");

            mutableLiveData.i(v + 1);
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
                intent = new Intent(TextConcat.concat(pkg, ".action.improve.backup"));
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
                        new d4(13, this, intent),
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
