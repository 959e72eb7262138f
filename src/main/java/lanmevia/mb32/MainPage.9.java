package lanmevia.mb32;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.clubroom.vlive.ClubroomSDK;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.PlaylistHost;
import unnamed.AuthErrorHandler;
import unnamed.HomeController;
import unnamed.FolderListAdapter;
import unnamed.SongActionHost;
import unnamed.PlaylistOpenCallback;
import unnamed.OverlayDialogs;
import unnamed.SocialFeedFragment;
import unnamed.PlayerBinding;
import unnamed.LoginBannerType;
import unnamed.FolderBrowser;
import unnamed.Mp3Fragment;
import unnamed.DialogFactory;
import unnamed.PageCallback;
import unnamed.AppEventBus;
import unnamed.VideoPlayer;
import unnamed.LibraryData;
import unnamed.LinkHandler;
import unnamed.PlaylistResponseHandler;
import unnamed.UserSession;
import unnamed.NotificationHelper;
import unnamed.SimpleVectorFragment;
import unnamed.SearchHelper;
import unnamed.PostEditorFragment;
import unnamed.AdHelper;
import unnamed.ApiClient;
import unnamed.MusicPlayer;
import unnamed.RepeatingTask;
import unnamed.SongActionListener;
import unnamed.Strings;
import unnamed.PlayerViewController;
import unnamed.DeviceUtils;
import unnamed.ClubroomHelper;
import unnamed.DatabaseHelper;
import unnamed.LoginLogger;
import unnamed.MainPageTask;
import unnamed.LoginCallback;
import unnamed.BrowsingPage;
import unnamed.PlayerHost;
import unnamed.MainFragmentType;
import unnamed.QuickLoginCallback;
import unnamed.ImagesSelectedEvent;
import unnamed.ConfigManager;
import unnamed.SettingsFragment;
import unnamed.MiniPlayerController;
import unnamed.SongLoadRequest;
import unnamed.LoginHelper;
import unnamed.BackPressHandlingFragment;
import unnamed.AuthSuccessHandler;
import unnamed.CarouselCard;
import unnamed.SongMenuDialog;
import unnamed.SongListFragment;
import unnamed.PlayerServiceConnection;
import unnamed.Mp3PageType;

/**
 * Main activity: hosts the fragment screens and routes activity results, back presses and playlist
 * opening for them. It serves as the song, playlist, player and login host through the interfaces
 * it implements.
 */
public class MainPage extends AppCompatActivity implements SongActionHost, PlaylistHost, PlayerHost, LoginCallback {
    public FragmentManager fragmentManager;
    public MainFragmentType currentFragmentType;
    public SocialFeedFragment socialFeedFragment;
    public RelativeLayout bannerLayout;
    public HomeController homeController;
    public UserSession userSession;
    public ArrayList cardItems;
    public CallbackManager facebookCallbackManager;
    public Toolbar toolbar;
    public Handler handler;
    public ArrayList likedSongs;
    public JSONArray playlistJson;
    public ArrayList playlistItems;
    public ArrayList historyItems;
    public RelativeLayout headerLayout;
    public LoginLogger[] loginLoggers;
    public ArrayList downloadItems;
    public Bundle savedBundle;
    public JSONArray sectionJson;
    public Menu optionsMenu;
    public RelativeLayout miniPlayerLayout;
    public View contentView;
    public RelativeLayout loadingLayout;
    public NotificationHelper notificationHelper;
    public RelativeLayout overlayLayout;
    public FirebaseAnalytics firebaseAnalytics;
    public SearchHelper searchHelper;
    public AdHelper adHelper;
    public SettingsFragment activeFragment;
    public PlayerViewController playerViewController;
    public LibraryData appState;
    public final PageCallback pageCallback = new PageCallback(0, this);
    public final ArrayList pendingActions;
    public boolean initialized;
    public int currentTab;
    public boolean resumed;
    public boolean firstLaunch;
    public DatabaseHelper databaseHelper;
    public final Stack fragmentStack;
    public boolean tutorialShown;
    public boolean manualBackPress;
    public boolean playerExpanded;
    public View overlayView;
    public PlayerBinding playerConnection;
    public Dialog progressDialog;
    public AlertDialog currentDialog;
    public boolean sharedLinkOpened;
    public LinkHandler linkHandler;
    public boolean createRoomEnabled;
    public String pendingSongId;
    public String pendingPlaylistId;
    public String pendingPostTag;
    public final PlayerServiceConnection serviceConnection;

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
            loadHistory(false);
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
                SongFragment songFragment2 = showSongFragment(custPlName, true, BrowsingPage.BROWSING_PAGE_MY_PLAYLIST, false);
                songFragment2.playlist = playlistItem;
                AnalyticsUtils.loadPlaylistSongs(this, custPlName, false, songFragment2,  0);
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
    public final SongListFragment openOthersSongFragment() {
        SongListFragment fragment = new SongListFragment();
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
            JSONObject localAPI = new JSONObject();
            localAPI.put("funcName", "setLocalLikedMusic");
            moreAction.put("apiInfo", localAPI);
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
        String pName = Strings.concat("details?id=", androidMarketLink);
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
        PlayerBinding binding = playerConnection;
        if (binding != null) {
            MixerBoxMusicPlayerService service = binding.service;
            // The flag is set before refresh() so the service sees it during the refresh.
            service.needsRefresh = true;
            int state = MixerBoxMusicPlayerService.serviceState;
            service.refresh();
        }
    }

    public final void openSocialFeed() {
        if (!isReadyForNavigation()) {
            return;
        }
        // Loading state is reset before switching, so a spinner from the previous screen does not
        // stay over the feed.
        resetLoading();
        currentFragmentType = MainFragmentType.FRAGMENT_SOCIAL_FEED;
        showFragment(socialFeedFragment, false, BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
        updateSocialFeedTab(Boolean.TRUE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook callback manager receives every result, including the ones handled below.
        CallbackManager facebookCallbackManager = this.facebookCallbackManager;
        ClubroomHelper.getInstance();
        // Results are forwarded to the Clubroom SDK only while it can navigate back, i.e. while it
        // has a page open.
        if (ClubroomSDK.getInstance().canGoBack()) {
            ClubroomHelper.getInstance();
            ClubroomSDK.getInstance().postOnActivityResultEvent(requestCode, resultCode, data);
        }
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Account-picker result. Every path in this branch returns, so the service restart at the
        // end of the method never runs for it.
        if (requestCode == 111) {
            if (resultCode != RESULT_OK) {
                JSONObject d2 = new JSONObject();
                try {
                    d2.put("action", "cancel");
                    d2.put("from", "oldUser");
                    AnalyticsUtils.logEvent(this, "AccountPicker", d2);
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
                            new QuickLoginCallback(this, email, trace, "oldUser", this));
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
            JSONObject d2 = new JSONObject();
            try {
                d2.put("action", "send");
                d2.put("from", "oldUser");
                AnalyticsUtils.logEvent(this, "AccountPicker", d2);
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
                        AppEventBus.getDefault().post(new ImagesSelectedEvent(paths));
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
                    DialogFactory.createAlertDialog(this, null,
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
                    AppEventBus.getDefault().post(new ImagesSelectedEvent(paths));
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
                    DialogFactory.createAlertDialog(this, null,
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
                        ? DialogFactory.createSimpleDialog(this, null,
                                getResources().getString(R.string.grant_playlist_permission_success),
                                getResources().getString(R.string.got_it), null)
                        : DialogFactory.createSimpleDialog(this, null,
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
        ClubroomHelper.getInstance();
        if (ClubroomSDK.getInstance().canGoBack()) {
            ClubroomHelper.getInstance();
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
            MusicPlayer activePlayer = service.getActivePlayer();
            VideoPlayer videoPlayer = service.videoPlayer;
            if (activePlayer == videoPlayer && videoPlayer != null && videoPlayer.controller.handleBackPress()) {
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
                MusicPlayer activePlayer = service.getActivePlayer();
                VideoPlayer videoPlayer = service.videoPlayer;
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

}
