package lanmevia.mb32;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.account.MBEmailVerifyActivity;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.model.EmailAuthorizationModel;
import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountHelper;
import unnamed.ActionTask;
import unnamed.AdHolder;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.AvatarLoadTask;
import unnamed.BrowseSource;
import unnamed.BrowsingPage;
import unnamed.ConfigManager;
import unnamed.CoroutineHelper;
import unnamed.DatabaseAction;
import unnamed.DatabaseHelper;
import unnamed.DialogUtils;
import unnamed.DispatcherProvider;
import unnamed.DisposableBag;
import unnamed.FollowEntry;
import unnamed.GsonProvider;
import unnamed.JumpOutDialogHandler;
import unnamed.LibraryData;
import unnamed.LibraryEvent;
import unnamed.LocalPlaylistCallback;
import unnamed.LocalPlaylistLoader;
import unnamed.LoginBannerType;
import unnamed.LoginCallbacks;
import unnamed.LoginType;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageCallbacks;
import unnamed.MainPageDelayedTask;
import unnamed.MainPageHandler;
import unnamed.MainPageTask;
import unnamed.MusicPlayer;
import unnamed.MusicSource;
import unnamed.PageFragment;
import unnamed.ParamChecks;
import unnamed.PlayTrigger;
import unnamed.PlaybackLogger;
import unnamed.PlayerAdFragment;
import unnamed.PlayerCallbacks;
import unnamed.PlayerConnection;
import unnamed.PlayerPagerPage;
import unnamed.PlayerStateManager;
import unnamed.PlaylistCallbacks;
import unnamed.PlaylistPage;
import unnamed.PlaylistPayload;
import unnamed.PlaylistResponseCallback;
import unnamed.PlaylistsAdapter;
import unnamed.PlaylistsFragment;
import unnamed.PrefsHelper;
import unnamed.ProfileSyncTask;
import unnamed.ReferralSource;
import unnamed.ScopeFactory;
import unnamed.SettingsViewModel;
import unnamed.SubmitPlaylistHandler;
import unnamed.TaskSchedulers;
import unnamed.TypeHolder;
import unnamed.UserProfileStore;
import unnamed.VerifyLoginType;
import unnamed.WindowPlayer;
import unnamed.WindowPlayerState;

/**
 * Main activity. It holds the user's library and profile state and hands playback requests to the
 * player service.
 */
public class MainPage extends AppCompatActivity implements MainPageCallbacks, PlaylistCallbacks, LoginCallbacks, PlayerCallbacks {
    public MainFragmentType currentFragmentType;
    public CardView cardView;
    public SongItem currentSong;
    /**
     * Liked songs in server order; itemsArray holds the same songs reversed.
     */
    public ArrayList likedSongs;
    public View homeContentView;
    public ProgressDialog progressDialog;
    // Liked music in reverse order
    public JSONArray itemsArray;
    public JSONArray followingUsersArray;
    public ArrayList playlistItems;
    public ArrayList adminChannelIds;
    public ArrayList libraryItems;
    public RelativeLayout bottomLayout;
    public AdHolder adHolder;
    public ArrayList pendingItems;
    public ArrayList followingArtists;
    public RelativeLayout bannerContainer;
    public ArrayList followingUsers;
    public Bundle launchExtras;
    public RelativeLayout overlayLayout;
    public JSONArray followingArtistDetail;
    public MainPageBinding binding;
    public PlayerAdFragment playerAdFragment;
    public LinearLayout bottomBar;
    public ArrayList pendingTabs;
    public SettingsViewModel eventViewModel;
    public LibraryData appState;
    public PageFragment currentPage;
    public final MainPageHandler uiHandler = new MainPageHandler(0, this);
    public boolean isResumed;
    public int pageIndex;
    public boolean isLoaded;
    public String userName;
    public String userId;
    public String profileImageUrl;
    public boolean emsEnabled;
    public boolean createRoomEnabled;
    public boolean isDefaultName;
    public int followerCount;
    public int followingCount;
    public String referralCode;
    public int referralCount;
    public int referralBonus;
    public boolean isSyncing;
    /**
     * Cleared once the default playlist is played.
     */
    public boolean defaultPlaylistPending;
    public final Messenger messenger;
    // Subscription plans keyed by admin channel id
    public final JSONObject channelPlans;
    public final Stack fragmentStack;
    public int dialogCounter;
    public boolean prepareWindowPlay;
    public PlayerConnection playerConnection;
    public boolean isLoading;
    // Tracks queued until the player connection is ready
    public ArrayList pendingTracks;
    public PlaylistItem pendingPlaylist;
    public boolean adShown;
    public boolean isSearchMode;
    public boolean isSearchOnboarding;
    public AccountHelper accountManager;
    public final DisposableBag disposables;

    /**
     * Nothing happens until navigation is ready. The card is hidden and search is closed before
     * the Library page opens.
     */
    public final void showLibrary() {
        if (!isReadyForNavigation()) return;

        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.GONE);
        }

        closeSearchPanel();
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

        for (Fragment obj : (AbstractCollection<Fragment>) fragments) {
            if (obj instanceof PlaylistsFragment) {
                PlaylistsFragment playlistsFragment = (PlaylistsFragment) obj;
                PlaylistsAdapter adapter = playlistsFragment.adapter;
                if (adapter != null) {
                    adapter.refresh();
                }
            } else if (obj instanceof SongFragment) {
                SongFragment songFragment = (SongFragment) obj;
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
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                intent.addFlags(67108864);
                safeStartActivity(this, intent);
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
                intent.addFlags(67108864);
                safeStartActivity(this, intent);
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
        if (playerConnection == null || (playerConnection.service.windowPlayer == null ? 1 : 0) != 0 || previewEnded) {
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
                ParamChecks.checkNotNullParam(songTitle, "value");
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
                    WindowPlayer windowPlayer = service.windowPlayer;
                    if (currentPlayer == windowPlayer && windowPlayer != null) {
                        windowPlayer.service.collapse();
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
                                TypeHolder typeToken = new PlaylistCounterMapType();
                                playlistCountMap = (HashMap) new Gson().fromJson(mapJson, typeToken.type);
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

                            Gson gson2 = new Gson();
                            PrefsHelper.putString(this, "playlistcountermap", gson2.toJson(playlistCountMap));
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
                    WindowPlayer windowPlayer = service.windowPlayer;
                    if (currentPlayer == windowPlayer && windowPlayer != null) {
                        windowPlayer.service.showPagerPage(PlayerPagerPage.PLAYER_PAGER_PAGE_DETAILS.ordinal());
                    }
                }
            }

            if (callback instanceof BrowseSource) {
                BrowseSource callbackSong = (BrowseSource) callback;
                Stack pageStack = fragmentStack;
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
            WindowPlayer windowPlayer = service.windowPlayer;

            if (currentPlayer == windowPlayer && windowPlayer != null) {
                WindowMusicService windowService = windowPlayer.service;

                // Re-attach each attached window view so it picks up the new overlay permission
                if ((Boolean) windowService.playerView.getTag(R.id.is_attached_flag_id)) {
                    windowService.updateWindowLayout(windowService.playerView, null);
                    windowService.updateWindowLayout(windowService.playerView, windowService.playerParams);
                }
                if ((Boolean) windowService.miniPlayerView.getTag(R.id.is_attached_flag_id)) {
                    windowService.updateWindowLayout(windowService.miniPlayerView, null);
                    windowService.updateWindowLayout(windowService.miniPlayerView, windowService.miniPlayerParams);
                }
                if ((Boolean) windowService.dismissView.getTag(R.id.is_attached_flag_id)) {
                    windowService.updateWindowLayout(windowService.dismissView, null);
                    windowService.updateWindowLayout(windowService.dismissView, windowService.dismissParams);
                }

                // The window state is refreshed only when it is known and visible; invisible and
                // undefined states are skipped.
                if (windowService.windowState != WindowPlayerState.WINDOW_PLAYER_STATE_INVISIBLE.ordinal()
                        && windowService.windowState != WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal()) {
                    windowService.refreshWindowState();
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
                            channelPlans.put(channelId, page.optJSONArray("plans"));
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
            data.getClass();
            data.playlists = new ArrayList(playlists);

            // Own playlists are capped at 1000. If 1200 arrive, the first 1000 in server order are
            // kept.
            if (appState.playlists.size() > 1000) {
                data = appState;
                ArrayList trimmedList = new ArrayList(appState.playlists.subList(0, 1000));
                data.getClass();
                data.playlists = new ArrayList(trimmedList);
            }

            // Syncing runs after the cap, so it sees at most 1000 playlists.
            syncMyPlaylists();

            data = appState;
            ArrayList subscribedPlaylists = AnalyticsUtils.parsePlaylists(profileResponse.optJSONArray("subsPlaylists"), true);
            data.getClass();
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

                    DisposableBag disposable = disposables;
                    DatabaseHelper dbHelper = getDbHelper();
                    dbHelper.getClass();
                    DatabaseAction task = new DatabaseAction(dbHelper, 3);
                    ActionTask observable = new ActionTask(task);
                    disposable.add(observable.runOn(TaskSchedulers.background).start());

                    for (int i = 0; i < subscribedPodcastsArray.length(); i++) {
                        // Podcast ids are appended to the existing sets, not replacing them.
                        appState.subscribedPodcastIds.add(subscribedPodcastsArray.getString(i));
                        ConfigManager.getInstance().getFavPodcastEpisode().add(subscribedPodcastsArray.getString(i));
                    }

                    postEvent(new LibraryEvent(8));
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
            createRoomEnabled = profileResponse.optBoolean("crEnableCreateRoom", false);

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

                String json = GsonProvider.gson.toJson(settingsMap);
                PrefsHelper.putString(this, "notificationssettingsmap", json);
            }

            UserProfileStore profileStore = UserProfileStore.getInstance();
            String imageUrl = profileImageUrl;
            String displayName = userName;
            boolean defaultName = isDefaultName;
            profileStore.getClass();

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
            ParamChecks.checkNotNullParam(userIdUuid, "mbIdUuid");
            ParamChecks.checkNotNullParam(profileName, "myName");
            ParamChecks.checkNotNullParam(email, "email");

            CoroutineHelper.launch(ScopeFactory.create(DispatcherProvider.io), null, null, new ProfileSyncTask(profileName, userIdUuid, email, null), 3);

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
        PlaylistPage fragRef = openSimpleVectorFragment(true);
        fragRef.keepCurrentPage = keepCurrentPage;
        fragRef.loading = true;
        fragRef.playlistId = playlistId;

        ArrayList queryParams = new ArrayList();

        ApiClient.send(ApiClient.playlistRequest(0, playlistId), new PlaylistResponseCallback(0, this, this, queryParams, fragRef));
    }

}
