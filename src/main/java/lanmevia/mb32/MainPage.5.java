package lanmevia.mb32;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.acrcloud.rec.sdk.ACRCloudClient;

import io.sentry.d4;
import j$.util.concurrent.ConcurrentHashMap;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityCallback;
import unnamed.DialogUtils;
import unnamed.PlaylistCardItem;
import unnamed.NavigationListener;
import unnamed.PlaylistAdLoader;
import unnamed.ActionTask;
import unnamed.PlayerConnection;
import unnamed.EventLogger;
import unnamed.DialogClickListener;
import unnamed.DialogHelper;
import unnamed.TaskRunner;
import unnamed.ObservableBuilder;
import unnamed.LibraryData;
import unnamed.SubscriptionTask;
import unnamed.AppEvent;
import unnamed.ContentFragment;
import unnamed.UiTask;
import unnamed.MainBinding;
import unnamed.PipHelper;
import unnamed.SessionManager;
import unnamed.MailBoxFragment;
import unnamed.SubscribeCallback;
import unnamed.ApiClient;
import unnamed.DisposableBag;
import unnamed.ChartController;
import unnamed.AppSchedulers;
import unnamed.NavBarController;
import unnamed.DeviceUtils;
import unnamed.PlaylistLoader;
import unnamed.PlayerListener;
import unnamed.BrowsingPage;
import unnamed.BannerListener;
import unnamed.MainFragmentType;
import unnamed.VectorType;
import unnamed.PrefsHelper;
import unnamed.PipParamsHelper;
import unnamed.AdPlacementManager;
import unnamed.ConfigManager;
import unnamed.AcrConfig;
import unnamed.SettingsFragment;
import unnamed.PodcastEpisode;
import unnamed.FollowingItem;
import unnamed.FollowPodcastCallback;
import unnamed.ButtonState;
import unnamed.SettingsViewModel;
import unnamed.FeedView;
import unnamed.DialogDismissListener;
import unnamed.DataRequest;
import unnamed.DialogManager;
import unnamed.LibraryItem;

public class MainPage extends AppCompatActivity implements NavigationListener, ActivityCallback, BannerListener, PlayerListener {
    public ContentFragment musicAndShowFragment;
    public MainFragmentType currentFragmentType;
    public FeedView feedView;
    public ArrayList cardItems;
    public long elapsedSinceLaunch;
    public ACRCloudClient acrCloudClient;
    public AcrConfig acrConfig;
    public CardView cardView;
    public ArrayList likedSongs;
    public ProgressDialog progressDialog2;
    public JSONArray itemsArray;
    public AlertDialog webDialog;
    public ArrayList pendingItems;
    public ArrayList playlistItems;
    public RelativeLayout contentLayout;
    public ArrayList followingArtists;
    public RelativeLayout bannerLayout;
    public ArrayList followingUsers;
    public RelativeLayout bottomLayout;
    public JSONArray followingArtistDetail;
    public RelativeLayout bannerContainer2;
    public MainBinding binding;
    public SessionManager sessionManager;
    public DialogManager dialogManager;
    public RelativeLayout bannerContainer;
    public SettingsFragment activeFragment;
    public SettingsViewModel eventViewModel;
    public NavBarController navBarController;
    public HashMap assetCache;
    public LibraryData appState;
    public ContentFragment analyticsTracker;
    public ChartController chartController;
    public final ArrayList itemList;
    public boolean isPaused;
    public int pageIndex;
    public boolean isLoading;
    public boolean isFetching;
    public boolean isResumed;
    public boolean isLoaded;
    public boolean isSyncing;
    public boolean emsEnabled;
    public int followerCount;
    public boolean isLoginRequired;
    public boolean hasInterstitial;
    public boolean isRefreshing;
    public boolean isStarted;
    public boolean isStopped;
    public View overlayView;
    public PlayerConnection playerConnection;
    public AlertDialog alertDialog;
    public WeakReference activityRef;
    public ProgressDialog progressDialog;
    public boolean isSearchShown;
    public boolean emsShiftEventCountSetting;
    public boolean hideChampionItem;
    public String lastSearchQuery;
    public final DisposableBag disposables;

    public final void handleArtistDeepLink(JSONObject js) {
        try {
            String u = js.getString("ref");
            // Both "ref" and "title" must be present. Otherwise getString throws and the catch
            // skips everything, including the page itself. The podcast load only follows when
            // isArtist is true.
            showVectorPage(VectorType.VECTOR_NORMAL.ordinal(), u, "dj", js.getString("title")).show();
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
        } else {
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
        } else if (AdPlacementManager.getInstance(this).isPlacementEnabled("placement_switch_page") && !skipAd) {
            if (AdPlacementManager.getInstance(this).shouldDefer()) {
                AdPlacementManager.getInstance(this).deferPlacement("placement_switch_page");
            } else {
                AdPlacementManager.getInstance(this).showPlacement("placement_switch_page");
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

                for (FollowingItem item : (ArrayList<FollowingItem>) followingArtists) {
                    array.put(item.id);
                }

                object.put("followingArtist", array);
            }

            if (followingUsers != null) {
                JSONArray array = new JSONArray();

                for (FollowingItem item : (ArrayList<FollowingItem>) followingUsers) {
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

        PrefsHelper.saveString(this, "myinfo", object.toString());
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
                int playerState = MixerBoxMusicPlayerService.playerState;
                if (connection.service.isPlaying()) {
                    Rational ratio = new Rational(16, 9);

                    // On S and later, extra options are applied on top of the 16:9 ratio. On O
                    // through R, only the ratio is set. Below O, nothing is entered at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PipHelper.prepare();
                        setPictureInPictureParams(PipParamsHelper.applyOptions(PipHelper.newBuilder().setAspectRatio(ratio)).build());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PipHelper.prepare();
                        setPictureInPictureParams(PipHelper.newBuilder().setAspectRatio(ratio).build());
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

        hideSearch();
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
                    Object eventCountValue = eventCount.e;
                    if (eventCountValue == LiveData.k) {
                        eventCountValue = null;
                    }
                    Integer intEventCount = (Integer) eventCountValue;
                    // When the live count is null, the persisted "triggeremseventcount" is the
                    // base. For example, a stored 4 is posted as 5.
                    if (intEventCount == null) {
                        intEventCount = PrefsHelper.getInt(0, viewModel.getApplication(), "triggeremseventcount");
                    }
                    eventCount.i(intEventCount + 1);
                }
            }
        } else {
            // not logged in: keep the subscription locally
            TaskRunner.execute(new d4(15, this, item));
            PlaylistCardItem card = createPlaylistPayload(new PlaylistItem(item.id, item.title, item.ownerId, item.ownerName, item.thumbnailUrl, item.itemCount, item.description, item.privacy), null);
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
            AnalyticsUtils.showToast(this, getResources().getString(R.string.liked), 0);
            EventLogger.logAction("subPlaylist", this);
        }
    }

    public final void followPodcast(String podcastId, String authorName, String title, String feedUrl,
                                    String artworkUrl, String collectionId, String genre) {
        SubscriptionTask subscriptionTask = getDbHelper().insertFollowedPodcast(
                        podcastId, authorName, title, true, feedUrl, artworkUrl)
                .subscribeOn(AppSchedulers.io)

                .subscribe()
        ;

        // Tracked in disposables alongside the other background loads started here.
        disposables.add(subscriptionTask);

        // artworkUrl must be non-null. When it is empty, no request is sent and only the analytics
        // event is logged.
        if (!artworkUrl.isEmpty()) {
            ApiClient.enqueue(ApiClient.followPodcastRequest(artworkUrl),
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

        SubscriptionTask subscriptionTask = new ObservableBuilder(
                playlistLoader
        ).subscribeOn(AppSchedulers.io).subscribe();

        disposables.add(subscriptionTask);
    }

    public final void showMusicAndShowFragment() {
        if (!isReadyForNavigation()) {
            return;
        }

        hideSearch();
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
        View musicAndShowBadge = binding.bottomTabs.musicShowNewBadge;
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
            loadMyPageAssetsDone();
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
                            new ObservableBuilder(new PlaylistAdLoader(this, cardItems.size(), adPayload, 0))
                                    .subscribeOn(AppSchedulers.io)

                                    .subscribe()
                    );

                } else if (type.equals("subsPlaylist")) {

                    JSONArray nativeAdData = new JSONArray();
                    if (!payload.isNull("nativeAds")) {
                        nativeAdData = payload.getJSONArray("nativeAds");
                    }

                    disposables.add(
                            new ObservableBuilder(new PlaylistAdLoader(this, cardItems.size(), nativeAdData, 1))
                                    .subscribeOn(AppSchedulers.io)

                                    .subscribe()
                    );

                } else if (type.equals("likedMusic")) {
                    buildLikedMusicCarousel();
                }

            } catch (Exception ignore) {

            }
        }

        // This runs right after scheduling, so the playlist loaders may still be running.
        loadMyPageAssetsDone();
    }

    public final void setMusicAndShowTab(Boolean selected) {

        TextView textView = binding.bottomTabs.musicShowLabel;
        textView.setText(R.string.tab_music_and_show);

        ImageView thumb = binding.bottomTabs.musicShowIcon;

        // When the all-page banner is on, the banner is shown whether the tab is being selected or
        // unselected.
        if (ConfigManager.get().getAllPageBanner()) {
            selected.booleanValue();
            showBanner();
        }

        // 2131231942 is the tab's drawable resource id
        if (selected) {
            AnalyticsUtils.setTabSelected(this, textView, ButtonState.PRESSED_MUSIC_AND_SHOW, 2131231942, thumb, bannerContainer2);
        } else {
            AnalyticsUtils.setTabUnselected(this, textView, ButtonState.PRESSED_MUSIC_AND_SHOW, 2131231942, thumb, bannerContainer2);
        }
    }

}
