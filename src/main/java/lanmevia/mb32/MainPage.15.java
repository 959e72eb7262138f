package lanmevia.mb32;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.sentry.d4;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;

import mb32u.music.player.free.download.R;
import lanmevia.mb32.account.EmailLoginActivity;
import lanmevia.mb32.account.MBEmailVerifyActivity;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.model.BannerContent;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActionEvent;
import unnamed.ActionRunnable;
import unnamed.AdController;
import unnamed.AdManager;
import unnamed.AdViewHolder;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BrowsingPage;
import unnamed.ConfigManager;
import unnamed.DelayedRunnable;
import unnamed.DeviceUtils;
import unnamed.DialogClickListener;
import unnamed.DialogUtils;
import unnamed.DisposableSet;
import unnamed.DisposableTask;
import unnamed.EpisodeFragment;
import unnamed.EpisodeLayoutManager;
import unnamed.EventSubscriber;
import unnamed.FaqFragment;
import unnamed.GlobalLayoutListener;
import unnamed.GsonHelper;
import unnamed.LayoutEvent;
import unnamed.ListController;
import unnamed.LoadingDialog;
import unnamed.LoadingEvent;
import unnamed.LoginBannerBinding;
import unnamed.LoginBannerType;
import unnamed.LoginRunnable;
import unnamed.MainFragmentType;
import unnamed.MainThread;
import unnamed.MapperFunctions;
import unnamed.MenuController;
import unnamed.MenuId;
import unnamed.NavigationController;
import unnamed.ObservableOperator;
import unnamed.OnAdListener;
import unnamed.OnFragmentListener;
import unnamed.OnPlayerListener;
import unnamed.OnSessionListener;
import unnamed.PageCallback;
import unnamed.PageManager;
import unnamed.PlayerConnection;
import unnamed.PlaylistController;
import unnamed.PodcastEpisode;
import unnamed.PopInfoAction;
import unnamed.PopInfoEvent;
import unnamed.PrefsHelper;
import unnamed.ProgressThread;
import unnamed.QueueManager;
import unnamed.RoomState;
import unnamed.SchedulerProvider;
import unnamed.SongListEvent;
import unnamed.SongPlayAction;
import unnamed.VerifyLoginType;
import unnamed.WebFragment;
import unnamed.WindowPlayerState;

/**
 * Main activity; its event subscribers run on the main thread and update views directly.
 */
public class MainPage extends AppCompatActivity implements
        OnFragmentListener, OnAdListener, OnSessionListener, OnPlayerListener {

    public static final int REQUEST_CODE;
    public ListController primaryListController;
    public MainFragmentType currentFragmentType;
    public WebFragment webFragment;
    public AlertDialog alertDialog;
    public EpisodeFragment episodeFragment;
    public PopInfoView popInfoView;
    public SongItem currentSong;
    public ArrayList songItems;
    public AdViewHolder adViewHolder;
    public JSONArray jsonItems;
    public ArrayList savedItems;
    public RelativeLayout headerLayout;
    public ArrayList playlistEntries;
    public AdController adController;
    public ArrayList artistEntries;
    public Menu optionsMenu;
    public LoginBannerBinding binding;
    public PageManager pageManager;
    public PlaylistItem currentPlaylist;
    public FrameLayout episodeContainer;
    public NavigationController navigationController;
    public RelativeLayout footerLayout;
    public PlaylistController playlistController;
    public HashMap cacheMap;
    public AppState appState;
    public ListController secondaryListController;
    public MenuController menuController;
    public QueueManager queueManager;
    public final PageCallback pageCallback = new PageCallback(0, this);
    public boolean firstLaunch;
    public boolean needsRefresh;
    public int currentTab;
    public final JSONObject pageParams;
    public ArrayList tabItems;
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public MenuController secondaryMenuController;
    public PlayerConnection playerConnection;
    public final DisposableSet disposables;
    public boolean pausedOnHide;
    public String bannerType;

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
        bundle.putBoolean("isLogIn", appState.loggedIn);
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
            ObservableOperator source = new ObservableOperator(
                    getDbHelper().querySong(item.itemId).subscribeOn(MapperFunctions.DEFAULT),
                    SchedulerProvider.mainThread(), 0);
            // The task is added to disposables so it can be disposed along with the activity; the
            // query runs on the default scheduler and delivers on the main thread.
            DisposableTask task = new DisposableTask(new SongPlayAction(this, forceAutoPlay, item, 1), AppUtils.errorHandler);
            source.subscribe(task);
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

        hidePopMenu();
        currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
        episodeFragment = new EpisodeFragment(this, episode);
        episodeFragment.redirectFrom = redirectFrom;
        episodeFragment.autoPlay = autoPlay;
        // With no ad controller, nativeAdHidden keeps whatever value an earlier call left.
        if (adController != null) {
            if (!adController.isLoaded) {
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

    public final void showBannerAd2() {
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

    public final void removeFromList(PlaylistEntry playlistEntry, boolean isArtist) {
        String id = playlistEntry.id;
        if (containsItem(id, isArtist)) {
            boolean changed = false;
            if (isArtist) {
                // Scans from the end and removes only the last entry with a matching id; changed
                // stays false if containsItem matched but no entry here did.
                for (int i = artistEntries.size() - 1; i >= 0; i--) {
                    if (((PlaylistEntry) artistEntries.get(i)).id.equals(id)) {
                        artistEntries.remove(i);
                        changed = true;
                        break;
                    }
                }
                // The follow-up runnable is posted only for a logged-in user and only when
                // something was actually removed.
                if (changed && appState.loggedIn) {
                    MainThread.post(new ActionRunnable(18, this));
                }
            } else {
                for (int i = playlistEntries.size() - 1; i >= 0; i--) {
                    if (((PlaylistEntry) playlistEntries.get(i)).id.equals(id)) {
                        playlistEntries.remove(i);
                        changed = true;
                        break;
                    }
                }
                if (changed && appState.loggedIn) {
                    MainThread.post(new ActionRunnable(19, this));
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
    @EventSubscriber(threadMode = ThreadMode.MAIN) public void onEvent(PopInfoEvent event) {
        PopInfoView view = popInfoView;
        view.pendingActions.add(new PopInfoAction(10, view, event.message, event.duration));
        if (!view.showing) {
            view.showNext();
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN) public void onEvent(SongListEvent event) {
        // New songs are appended to the existing list, not replacing it, so repeated events can
        // add duplicates.
        songItems.addAll(event.songs);
        SongFragment songFragment = findSongFragment();
        if (songFragment != null) {
            songFragment.adapter.notifyDataSetChanged();
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN) public void onEvent(ActionEvent event) {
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
                    SongItem item = (SongItem) GsonHelper.instance.fromJson(SongItem.class, event.data.optString("info"));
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
                    playerConnection.controller.updatePlayState();
                }
                break;
            case "playerControllerHide":
                hideNativeAd();
                break;
            case "playerControllerShow":
                showPlayerController();
                break;
            case "playerPauseWithHide":
                // A missing player connection maps to the UNDEFINED ordinal, which never equals
                // SHRINK, so playback is paused and pausedOnHide set only for a shrunk window.
                if ((playerConnection != null
                        ? playerConnection.controller.playerWindow.layout.windowState
                        : WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal())
                    == WindowPlayerState.WINDOW_PLAYER_STATE_SHRINK.ordinal()) {
                    pausePlayback();
                    pausedOnHide = true;
                }
                // This delayed task is posted one second later whether or not playback was paused
                // above.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(17, this), 1000L);
                break;
            case "playerPlayWithShow":
                // pausedOnHide is cleared only on API 26+ with a live service; otherwise the break
                // leaves it set and skips showPlayerController, so the next playerPlayWithShow
                // tries again.
                if (pausedOnHide) {
                    if (Build.VERSION.SDK_INT < 26) {
                        break;
                    }

                    Reference serviceRef = playerConnection.serviceRef;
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
                        playerConnection.controller.updatePlayState();
                    }
                    pausedOnHide = false;
                    break;
                }
                showPlayerController();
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
                        runOnUiThread(new d4(14, this, event));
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

    @EventSubscriber(threadMode = ThreadMode.MAIN) public void onEvent(LoadingEvent event) {
        LoadingDialog loadingDialog = new LoadingDialog();
        // The loading dialog is shown first and then handed to the progress thread.
        loadingDialog.show(getSupportFragmentManager(), "IAALoadingDialog");
        new ProgressThread(this, loadingDialog).start();
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN) public void onEvent(LayoutEvent event) {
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
}
