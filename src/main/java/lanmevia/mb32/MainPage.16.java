package lanmevia.mb32;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;
import com.safedk.android.utils.Logger;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Stack;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AddItemEvent;
import unnamed.AppEventBus;
import unnamed.AppSchedulers;
import unnamed.BackgroundExecutor;
import unnamed.BrowsingPage;
import unnamed.ChartsFragment;
import unnamed.ClearCacheEvent;
import unnamed.ConfigManager;
import unnamed.DisposableBag;
import unnamed.EventHandler;
import unnamed.ExploreFragment;
import unnamed.FindMissingSongsFragment;
import unnamed.FragmentTriggerEvent;
import unnamed.HomeFragment;
import unnamed.ImportFragment;
import unnamed.LibraryData;
import unnamed.LoginDialogFragment;
import unnamed.MainActivityEvent;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageListener;
import unnamed.MainPageRunnable;
import unnamed.MainPageTask;
import unnamed.MessageCallback;
import unnamed.MessageRunnable;
import unnamed.Mp3Page;
import unnamed.MusicSource;
import unnamed.NavigationCallback;
import unnamed.NotificationEvent;
import unnamed.PageFragment;
import unnamed.PageNavigator;
import unnamed.PlayItemEvent;
import unnamed.PlayTrigger;
import unnamed.PlaybackCoordinator;
import unnamed.PlaybackTracker;
import unnamed.PlayerCallback;
import unnamed.PlayerController;
import unnamed.PlayerNotification;
import unnamed.PlayerServiceConnection;
import unnamed.PlaylistPlayEvent;
import unnamed.PlaylistsFragment;
import unnamed.PodcastFragment;
import unnamed.PreferencesFragment;
import unnamed.PrefsHelper;
import unnamed.RadioFragment;
import unnamed.RelatedAccountsFragment;
import unnamed.ReorderAdapter;
import unnamed.ReorderEvent;
import unnamed.ReorderFragment;
import unnamed.ScrollListener;
import unnamed.SetNewsletterFragment;
import unnamed.SettingsFragment;
import unnamed.SettingsViewModel;
import unnamed.StartupTask;
import unnamed.StatusCallback;
import unnamed.SubscriptionFragment;
import unnamed.TabItem;
import unnamed.TaskHandle;
import unnamed.TaskRunner;
import unnamed.ThirdPartyLauncher;
import unnamed.VideoFragment;
import unnamed.WindowPlayType;

public class MainPage extends AppCompatActivity implements MessageCallback, PlayerCallback, NavigationCallback, StatusCallback {

    public final MainPageListener listener = new MainPageListener(0, this);

    public ExploreFragment exploreFragment = null;
    public ArrayList playlistIds;
    public ArrayList recentItems;
    public ArrayList historyItems;
    public TabItem[] tabs;
    public final ArrayList fragmentHistory;
    public MainPageBinding binding;

    public HomeFragment homeFragment;
    @Nullable
    public SubscriptionFragment subscriptionFragment;
    public PlaylistsFragment playlistsFragment;
    public SettingsFragment settingsFragment;
    public RadioFragment radioFragment;
    public SettingsViewModel settingsViewModel;
    public PageFragment firstPageFragment;
    public ChartsFragment chartsFragment;
    public PageFragment secondPageFragment;
    public PageFragment thirdPageFragment;
    public PageFragment fourthPageFragment;
    public PageFragment fifthPageFragment;
    public VideoFragment videoFragment;
    public ImportFragment importFragment;
    public PodcastFragment podcastFragment;
    public Handler handler;
    public PlayerController playerController;
    @Nullable
    public View rootView;
    public boolean isInitialized;
    public boolean isPlayerExpanded;
    public boolean isSearchOpen;
    public int currentPosition;
    @Nullable
    public RelativeLayout rootLayout;
    public boolean hasPendingNavigation;
    public SongItem currentSong;
    public PlayerServiceConnection serviceConnection;
    public int retryCount;
    @Nullable
    public ProgressDialog updateProgressDialog;
    public Dialog loadingDialog;
    @Nullable
    public AlertDialog alertDialog;
    @Nullable
    public PlaylistItem selectedPlaylistItem;
    public boolean pendingLoginCheck;
    public boolean hasShownRating;
    public boolean isDeepLinkHandled;
    @Nullable
    public RelativeLayout contentLayout;
    @Nullable
    public RelativeLayout playerLayout;
    @Nullable
    public RelativeLayout loadingLayout;
    @Nullable
    public LinearLayout adBannerLayout;
    @Nullable
    public RelativeLayout bannerLayout;
    @Nullable
    public String pendingPlaylistId;
    @Nullable
    public PlaylistItem pendingPlaylistItem;
    public MainFragmentType currentFragmentType;
    public ArrayList queuedItems;
    public ScrollListener scrollListener;
    public Bundle savedState;
    public LibraryData libraryData;
    public int selectedTab;
    public boolean isActivityVisible;
    public int playerState;
    public final Stack browsingPageStack;
    public boolean isReturningFromBackground;
    public String pendingDeepLink;
    public final DisposableBag disposables;
    public String referrer;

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
    @EventHandler(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistPlayEvent event) {
        PlaylistItem item = event.item;
        ArrayList playlistItems = event.items;
        int playAt = event.position;
        if (serviceConnection != null) {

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
            serviceConnection.service.setPlaylist(playlistItems, item, playAt, source, false, true);

            // A startIndex of zero or below always plays from the first item. Only a positive
            // index is used as given. Both paths mark the play as user-triggered before calling
            // playAt.
            int index = event.startIndex;
            if (index > 0) {
                serviceConnection.service.isUserTriggered = true;
                serviceConnection.service.playAt(index, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
            } else {
                serviceConnection.service.isUserTriggered = true;
                serviceConnection.service.playAt(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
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
                PlaybackTracker tracker = serviceConnection.service.playbackTracker;
                if (tracker != null) {
                    tracker.onPlay(WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST, browserType, prevBrowserType);
                }
            }
        }
    }

    /**
     * Runs on a background thread, not the main thread.
     */
    @EventHandler(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ClearCacheEvent event) {
        libraryData.cachedItems.clear();
    }

    /**
     * A sticky event, so the last one posted is delivered again when this activity registers.
     * Unknown type values fall through and are ignored.
     */
    @EventHandler(sticky = true)
    public void onEvent(MainActivityEvent event) {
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
                TaskHandle task = getDbHelper()
                        .removeMark(event.itemId)
                        .subscribeOn(AppSchedulers.io)
                        .subscribe();
                disposables.add(task);
                unmarkItem(event.itemId);
                // continues with the same work as case 22
                openPlaylistCreation();
                return;
            case 25:
                loadPlaylistPageDetail();
                selectMp3Tab(Mp3Page.MP3_PAGE_SONGS);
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
            if ((MainActivityEvent) AppEventBus.getDefault().getStickyEvent(MainActivityEvent.class) == null) {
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
                if ((MainActivityEvent) AppEventBus.getDefault().getStickyEvent(MainActivityEvent.class) == null) {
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
                if ((MainActivityEvent) AppEventBus.getDefault().getStickyEvent(MainActivityEvent.class) == null) return;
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
                if ((MainActivityEvent) AppEventBus.getDefault().getStickyEvent(MainActivityEvent.class) != null && event.shouldShow) {
                    runOnUiThread(new MainPageRunnable(28, MainPage.this));
                    trackBannerEvent("impression", "");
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
                handleRefreshRequest();
                return;
        }
    }
    @EventHandler(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayItemEvent event) {
        // Both paths end in playPlaylistItem. The only difference is the sixth argument: true for
        // autoplay, false otherwise.
        if (event.isAutoplay) {
            playItemAutoplay(event.item, event.position, event.items, event.isRecommendation, event.adapter, event.showPurchaseAds);
        } else {
            playPlaylistItem(event.item, event.position, event.items, event.isRecommendation, event.adapter, false, event.showPurchaseAds);
        }
    }


    @EventHandler(threadMode = ThreadMode.MAIN)
    public void onEvent(AddItemEvent event) {
        libraryData.addedItems.add(event.item);
    }

    /**
     * A sticky event, re-delivered on registration. Navigation cases return early unless
     * isReadyForNavigation, so currentFragmentType is left unchanged when they bail out.
     */
    @EventHandler(sticky = true, threadMode = ThreadMode.MAIN)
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
                PageNavigator.open(this, openSimpleVectorFragment(true));
                PageNavigator.commit(this);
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

                SetNewsletterFragment setNewsLetterFragment1 = new SetNewsletterFragment();
                setNewsLetterFragment1.url = url;
                setNewsLetterFragment1.isFromMyArtist = isFromMyArtistFragment;
                showFragment(setNewsLetterFragment1, true, BrowsingPage.BROWSING_PAGE_OTHERS);

                return;
            case 8:
                showMailBox();
                return;
            case 7:
                if (!isReadyForNavigation()) return;
                AnalyticsUtils.logEvent(this, "setRelatedAccountsFragment", null);
                // Pops an existing RelatedAccountsFragment first, so two of them are never
                // stacked.
                if (libraryData.getCurrentFragment() instanceof RelatedAccountsFragment) {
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
                PlayerServiceConnection connection = serviceConnection;
                // Without a service connection the user is asked to retry and the timer is left
                // alone.
                if (connection == null) {
                    AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again_later), 1);
                    return;
                }
                MixerBoxMusicPlayerService service = connection.service;
                // cancel the scheduled sleep timer work
                WorkManagerImpl workManager = WorkManagerImpl.getInstance(service.getApplicationContext());
                // Cancels the sleep timer work by the service's unique work name.
                CancelWorkRunnable cancelRunnable = CancelWorkRunnable.c(workManager, service.sleepTimerWorkName);
                workManager.d.c(cancelRunnable);
                // The "off" toast appears only if the settings screen or the player controller was
                // updated.
                boolean cancelled = false;
                if (settingsFragment != null && settingsFragment.isAdded()) {
                    settingsFragment.onSleepTimerCancelled();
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
                            + getResources().getString(R.string.off), 1);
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
                FragmentTransaction ft = getSupportFragmentManager().d();
                ft.b(loginDialogFragment, "loginDialog");
                ft.f();
                return;
            case 10:
                openLeaderboard(event.leaderboardNote);
                return;
            case 100:
                boolean isBackup = event.flag;
                checkBackupRestore(isBackup);
                return;
            case 104: {
                AppEventBus eventBus = AppEventBus.getDefault();
                // The sticky event is removed under the bus's lock, and only if it is still this
                // same event. A newer sticky event is kept, and this one is not delivered again to
                // the restarted activity.
                synchronized (eventBus.stickyEvents) {
                    if (event.equals(eventBus.stickyEvents.get(FragmentTriggerEvent.class))) {
                        eventBus.stickyEvents.remove(FragmentTriggerEvent.class);
                    }
                }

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

    /**
     * Builds a ReorderFragment for the requested list. Any exception while building shows a "try
     * again" toast and no fragment is shown.
     */
    @EventHandler(threadMode = ThreadMode.MAIN)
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
                        ArrayList<String> ids1 = playlistIds;
                        // The fragment works on a copy of the ids, so reordering does not change
                        // playlistIds directly.
                        fragment.playlistIds = new ArrayList<>(ids1);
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
                    String playlistName = playlistItem.name;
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
                    ArrayList likedEpisodes = fragment.likedEpisodes = libraryData.likedEpisodes;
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
            AnalyticsUtils.showToast(this, getResources().getString(R.string.try_again), 0);
            return;
        }
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    @EventHandler(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Refreshes the player notification only for type 1 on API 26 and later.
        if (event.type == 1 && Build.VERSION.SDK_INT >= 26) {
            if (serviceConnection != null) {
                Reference serviceRef = serviceConnection.serviceRef;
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

    public static void postEvent(MainActivityEvent event) {
        AppEventBus.getDefault().post(event);
    }

    /**
     * A null intent is ignored. The Logger call only logs.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null intent is ignored, as above.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public final void postStartupTask() {
        BackgroundExecutor.execute(new StartupTask(this, 1));
    }

    /**
     * An identity check against the fragments this activity keeps. A null argument returns true
     * when any of these fields is still null.
     */
    public final boolean isKnownFragment(Fragment settingsFragment) {
        return
                settingsFragment == this.homeFragment ||
                        settingsFragment == this.subscriptionFragment ||
                        settingsFragment == this.exploreFragment ||
                        settingsFragment == this.playlistsFragment ||
                        settingsFragment == this.firstPageFragment ||
                        settingsFragment == this.chartsFragment ||
                        settingsFragment == this.settingsFragment ||
                        settingsFragment == this.radioFragment ||
                        settingsFragment == this.podcastFragment ||
                        settingsFragment == this.secondPageFragment ||
                        settingsFragment == this.thirdPageFragment ||
                        settingsFragment == this.fourthPageFragment ||
                        settingsFragment == this.fifthPageFragment ||
                        settingsFragment == this.videoFragment;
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
        return buildSongFragment(playlistId, isRecommendation, browsingPage, false);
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

}
