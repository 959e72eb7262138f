package lanmevia.mb32;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import j$.util.Collection$_EL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.FormBody;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ActionClickListener;
import unnamed.AdManager;
import unnamed.AdManagerListener;
import unnamed.ApiClient;
import unnamed.AppComponentCallbacks;
import unnamed.AppUtils;
import unnamed.BackgroundExecutor;
import unnamed.BottomBarHelper;
import unnamed.ChartController;
import unnamed.CollectionFragment;
import unnamed.ConfigManager;
import unnamed.CoroutineHelper;
import unnamed.CrashReporter;
import unnamed.DatabaseHelper;
import unnamed.DialogListener;
import unnamed.DisposableGroup;
import unnamed.DisposableSet;
import unnamed.EventSubscriber;
import unnamed.FollowedShowsFragment;
import unnamed.IdMatcher;
import unnamed.IndexedRunnable;
import unnamed.InterstitialConfig;
import unnamed.InterstitialSlot;
import unnamed.ItemConsumer;
import unnamed.LeaderboardPage;
import unnamed.LibraryData;
import unnamed.LibraryFragment;
import unnamed.LikedEpisodesFilter;
import unnamed.ListenerDialog;
import unnamed.LocalPlaylistStore;
import unnamed.MainFragmentType;
import unnamed.MainPageBinding;
import unnamed.MainPageRunnable;
import unnamed.MainReceiver;
import unnamed.MainServiceConnection;
import unnamed.MenuId;
import unnamed.NewTabFragment;
import unnamed.OverlayCallback;
import unnamed.OverlayMode;
import unnamed.OverlayOnboardingHelper;
import unnamed.PageCallbacks;
import unnamed.PageController;
import unnamed.PairRunnable;
import unnamed.PlayerCallbacks;
import unnamed.PlayerController;
import unnamed.PlayerServiceConnection;
import unnamed.PlaylistReorderCallback;
import unnamed.PlaylistSource;
import unnamed.PlaylistUpdatedEvent;
import unnamed.PrefsHelper;
import unnamed.RefUtils;
import unnamed.ReorderCallback;
import unnamed.ReorderFragment;
import unnamed.ReorderLocalPlaylistTask;
import unnamed.ReorderTask;
import unnamed.SearchExpandListener;
import unnamed.SessionManager;
import unnamed.SessionTracker;
import unnamed.TaskPool;
import unnamed.TaskScheduler;
import unnamed.TripleRunnable;
import unnamed.UiHandler;
import unnamed.UrlBuilder;
import unnamed.VideoPlayer;

public class MainPage extends AppCompatActivity implements PageCallbacks, DialogListener, AdManagerListener, PlayerCallbacks {

    public MainReceiver mediaReceiver;
    public PageController pageController;
    public MainFragmentType currentFragmentType;
    public TaskScheduler taskScheduler;
    public BottomBarHelper bottomBarHelper;
    public boolean hasPendingAction;
    public ACRCloudClient acrCloudClient;
    public Handler handler;
    public ArrayList likedSongs;
    public ProgressDialog progressDialog;
    public ArrayList pendingItems;
    public ArrayList playlistItems;
    public RelativeLayout bannerContainer;
    public ListenerDialog adHolder;
    public Bundle launchExtras;
    public JSONArray cachedJsonArray;
    public Menu optionsMenu;
    public MainPageBinding binding;
    public FirebaseAnalytics analytics;
    public SessionManager sessionManager;
    public LibraryFragment libraryFragment;
    public NewTabFragment ntFragment;
    public RelativeLayout adContainer5;
    public ChartController chartController;
    public LibraryData appState;
    public MainReceiver navBarController;
    public final UiHandler uiHandler = new UiHandler(0, this);
    public String currentPageName;
    public int pageIndex2;
    public String pendingText;
    public int selectedIndex;
    public DatabaseHelper dbHelper;
    public boolean hasLoadedHome;
    public boolean hasOpenFragment;
    public boolean hasLaunched;
    public boolean isRefreshing;
    public boolean isLoginRequired;
    public boolean needsRefresh;
    public View overlayView;
    public SearchEditText searchEditText;
    public PlayerServiceConnection playerConnection;
    public AlertDialog alertDialog2;
    public ProgressDialog waitingDialog;
    public boolean isSyncing;
    public boolean adShown;
    public final DisposableGroup disposables;
    public final AppComponentCallbacks componentCallbacks;
    public final MainServiceConnection serviceConnection;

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

        getMenuInflater().inflate(mb32u.music.player.free.download.R.menu.menu_main, menu);
        optionsMenu = menu;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Search
        View searchView = inflater.inflate(mb32u.music.player.free.download.R.layout.actionbar1, null);
        searchEditText = searchView.findViewById(mb32u.music.player.free.download.R.id.editText1);

        // The search hint is blanked only when content is limited and isInGooglePlay is false.
        if(ConfigManager.getConfig().getContentLimited() && !isInGooglePlay){
            searchEditText.setHint("");
        }

        searchEditText.setClearTextButtonView(searchView.findViewById(mb32u.music.player.free.download.R.id.iv_close_search));
        searchEditText.clearFocus();
        searchEditText.setFocusListener();
        bindSearchViews();

        // Mailbox
        View mailboxView = inflater.inflate(mb32u.music.player.free.download.R.layout.actionbar_mailbox, null);
        overlayView = mailboxView.findViewById(mb32u.music.player.free.download.R.id.mailbox_badge);
        updateUnreadBadge();
        mailboxView.setOnClickListener(new ActionClickListener(13, this));

        // Champion
        View championBtn = inflater.inflate(mb32u.music.player.free.download.R.layout.actionbar_champion, null);
        championBtn.setOnClickListener(new ActionClickListener(14, this));

        // Car mode is shown only when content is not limited and isInGooglePlay is false.
        // Otherwise the item is removed from the menu.
        if (!ConfigManager.getConfig().getContentLimited() && !isInGooglePlay) {
            // Car_Mode
            View carModeView = inflater.inflate(mb32u.music.player.free.download.R.layout.actionbar_car_mode, null);
            carModeView.setOnClickListener(new ActionClickListener(15, this));

            // The hint needs opentimecount above 1, and the default of -1 when unset never passes.
            // Posting to the view delays the hint until the view is attached.
            if (PrefsHelper.getInt(-1, this, "opentimecount") > 1 && !PrefsHelper.getBoolean(this, "hasshowcarmodehint", false))
                carModeView.post(new PairRunnable(21, this, carModeView));

            menu.findItem(mb32u.music.player.free.download.R.id.menu_car_mode).setActionView(carModeView).setShowAsAction(2);

        }else {
            AppUtils.removeMenuItem(MenuId.MENU_ID_CAR_MODE.ordinal(), menu);
        }

        // 10 is SHOW_AS_ACTION_ALWAYS plus COLLAPSE_ACTION_VIEW, so search always shows and
        // expands into its view. 6 below is ALWAYS plus WITH_TEXT.
        menu.findItem(mb32u.music.player.free.download.R.id.menu_search).setActionView(searchView).setShowAsAction(10);
        menu.findItem(mb32u.music.player.free.download.R.id.menu_champion).setActionView(championBtn).setShowAsAction(2);
        menu.findItem(mb32u.music.player.free.download.R.id.menu_mailbox).setActionView(mailboxView).setShowAsAction(2);
        menu.findItem(mb32u.music.player.free.download.R.id.menu_reorder).setShowAsAction(6);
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
            OverlayMode mode = OverlayMode.ORIGINAL;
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

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaylistUpdatedEvent event) {
        final String playlistId = event.playlistId;

        // At most one matching item receives the payload, even if several share the id. Nothing
        // happens when none match.
        Collection$_EL.stream(playlistItems).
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
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MainPage.this, home);
                finish();

            }
            hasOpenFragment = true;

            handleLaunchIntent(false);

            handlePlayerAction();
        }catch (Exception e){
            Intent home = new Intent(MainPage.this, MixerBox.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MainPage.this, home);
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
        } else if (itemId == mb32u.music.player.free.download.R.id.menu_search) {
            // The search placement is shown only when acpsv2 is disabled and the placement exists.
            // Search expands either way.
            if (!ConfigManager.getConfig().getAcpsv2Enable()) {
                if (AdManager.getInstance(this).hasPlacement("placement_search"))
                    AdManager.getInstance(this).showPlacement("placement_search");
            }

            expandSearchView();
            return true;
        } else if (itemId == mb32u.music.player.free.download.R.id.menu_mailbox) {
            AnalyticsUtils.logEvent(MainPage.this, "EnterMailboxFromActionbar", null);
            showMailBox();
            return true;
        } else if (itemId == MenuId.MENU_ID_CHAMPION.ordinal()) {
            AnalyticsUtils.logEvent(MainPage.this, "EnterChampionFromActionbar", null);
            openLeaderboard(LeaderboardPage.LEADERBOARD_PAGE_HOT);
            return true;
        } else if (itemId == mb32u.music.player.free.download.R.id.menu_reorder) {
            fragment = appState.getTopFragment();
            if ((fragment instanceof ReorderFragment)) {
                ReorderFragment playlistFragment;
                ArrayList songItems;
                int i;
                if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER) {
                    songItems = ((ReorderFragment) fragment).songs;
                    playlistFragment = (ReorderFragment) appState.getTopFragment();
                    i = playlistFragment.source;

                    if (i == PlaylistSource.PLAYLIST_SOURCE_GENERAL.ordinal()) {
                        String songIds;
                        String dbIndexes;
                        // Without login, the new order is saved locally in the background and
                        // "done" is shown at once. With login, it is posted to the server.
                        if (!appState.isLoggedIn) {
                            songIds = playlistFragment.playlistId;

                            BackgroundExecutor.execute(new TripleRunnable(26, this, songIds, songItems));

                            AnalyticsUtils.showToast(MainPage.this, getResources().getString(mb32u.music.player.free.download.R.string.done), 0);

                            if (songIds.equals("PLAYLISTLIKEDMUSICID")) {
                                // likedSongs and songItems are the same list, so the reverse below
                                // also reverses likedSongs. The background task started above was
                                // given this same list.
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
                            dbIndexes = UrlBuilder.build("mChangePlaylist", null, new StringBuilder(), "&action=Reorder&id=", songIds);

                            ApiClient.post(dbIndexes, fb.build(), new ReorderCallback(this, this, 4));
                            popFragment();
                        }

                    } else if (i == PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal()) {
                        ContentResolver resolver = LocalPlaylistStore.contentResolver;
                        String playlistId = playlistFragment.playlistId;
                        CoroutineHelper.launch(LocalPlaylistStore.scope, null, null, new ReorderLocalPlaylistTask(this, playlistId, songItems, null), 3);
                        popFragment();

                    }
                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_PLAYLIST) {
                    songItems = ((ReorderFragment) fragment).getOrderedIds();

                    // Logged in, the order goes to the server. Otherwise it is saved in the
                    // background, and "done" is shown right away.
                    if (appState.isLoggedIn) {
                        FormBody.Builder localBuilder1 = new FormBody.Builder();
                        int k = 0;
                        while (k < songItems.size()) {


                            String text = (String) songItems.get(k);
                            // Same reversal as the song reorder: with 4 ids, the id at k = 0 is
                            // sent as playlistIds[3] and the last id as playlistIds[0].
                            localBuilder1.add("playlistIds[" + (songItems.size() - k - 1) + "]", text);
                            k++;

                        }
                        ApiClient.post(ApiClient.buildUrl("reorderMyPlaylists", null), localBuilder1.build(), new PlaylistReorderCallback(this, this, songItems, 0));
                        popFragment();
                    } else {


                        BackgroundExecutor.execute(new ReorderTask(this, songItems, 2));
                        openPlaylistCreation();
                        popFragment();
                        AnalyticsUtils.showToast(MainPage.this, getResources().getString(mb32u.music.player.free.download.R.string.done), 0);
                    }


                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_SUBSCRIPTION) {
                    songItems = ((ReorderFragment) fragment).getOrderedIds();

                    if (appState.isLoggedIn) {
                        FormBody.Builder localBuilder2 = new FormBody.Builder();
                        int m = 0;
                        for (; m < songItems.size(); ) {


                            String text = (String) songItems.get(m);
                            // Indexes are reversed here too, so the first id in the list is sent
                            // with the highest index.
                            localBuilder2.add("subsPlaylistIds[" + (songItems.size() - m - 1) + "]", text);
                            m++;


                        }
                        ApiClient.post(ApiClient.buildUrl("reorderMyPlaylists", null), localBuilder2.build(), new ReorderCallback(this, this, 5));
                        popFragment();
                    } else {


                        BackgroundExecutor.execute(new ReorderTask(this, songItems, 1));
                        openPlaylistCreation();
                        popFragment();
                        AnalyticsUtils.showToast(MainPage.this, getResources().getString(mb32u.music.player.free.download.R.string.done), 0);
                    }






                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_LIKED_EPISODES) {

                    // Every reorder fragment on the stack copies its episodes into app state and
                    // saves them. Collection fragments on the stack are refreshed.
                    for (it = appState.fragmentStack.iterator(); it.hasNext(); ) {

                        Fragment fragment2 = (Fragment) it.next();

                        if ((fragment2 instanceof ReorderFragment)) {
                            ArrayList episodeItems = ((ReorderFragment) fragment2).episodes;
                            appState.likedEpisodes = new ArrayList<>(episodeItems);
                            dbHelper.saveLikedEpisodes(episodeItems);

                            Collection$_EL.stream(appState.fragmentStack).
                                    filter(new LikedEpisodesFilter()).
                                    findAny().
                                    ifPresent(new ItemConsumer(this, 1));

                        } else if ((fragment2 instanceof CollectionFragment)) {
                            ((CollectionFragment) fragment2).refresh();
                        }


                    }
                    BackgroundExecutor.execute(new MainPageRunnable(15, this));
                    popFragment();
                } else if (currentFragmentType == MainFragmentType.FRAGMENT_REORDER_FOLLOWED_SHOWS) {
                    // The new show order is saved in the background while the fragments on the
                    // stack are updated right away.
                    songItems = ((ReorderFragment) fragment).shows;
                    BackgroundExecutor.execute(new ReorderTask(this, songItems, 0));


                    for (it = appState.fragmentStack.iterator(); it.hasNext(); ) {

                        Fragment fragment2 = (Fragment) it.next();

                        if ((fragment2 instanceof FollowedShowsFragment)) {


                            ((FollowedShowsFragment) fragment2).setShows(buildFollowedShows());
                        } else if ((fragment2 instanceof CollectionFragment)) {
                            ((CollectionFragment) fragment2).refresh();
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
        appState.isActive = false;
        this.isLoginRequired = false;

        // The video is paused on leaving only when the stored background-play value is 0; the
        // default when nothing is stored is 2. This also requires a bound player whose current
        // player is the video player.
        if (PrefsHelper.getInt(2, this, "enablebackgroundplayv2") == 0 && playerConnection != null) {

            MixerBoxMusicPlayerService service = playerConnection.service;
            PlayerController currentPlayer = service.getCurrentPlayer();
            VideoPlayer videoPlayer = service.videoPlayer;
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
            ListenerDialog lastAdHolder = adHolder;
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

        if (((MyApplication) getApplicationContext()).isSessionStarted) {
            AnalyticsUtils.logEvent(MainPage.this, "EndSession", null);
        }


        // Pending tasks are cleared and the page is marked inactive before receivers and the
        // player are released.
        TaskPool.clear();
        appState.isActive = false;

        if (componentCallbacks != null)
            unregisterComponentCallbacks(componentCallbacks);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The failure is ignored so the rest of teardown still runs.
        if (navBarController != null) {
            try {

                unregisterReceiver(navBarController);
            } catch (Exception ignored) {
            }
        }
        if (mediaReceiver != null) {
            try {

                unregisterReceiver(mediaReceiver);
            } catch (Exception localException1) {

            }
        }

        ACRCloudClient client = acrCloudClient;
        if (client != null) {
            if (client.d != null) {
                try {
                    client.a();
                    client.d.release();
                    client.d = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These are reset whether or not the release above threw.
            isSyncing = false;
            acrCloudClient = null;
        }

        if (((MyApplication) getApplicationContext()).isSessionStarted && hasLaunched) {
            AnalyticsUtils.logEvent(MainPage.this, "onDestroy", null);

            PlayerServiceConnection connection = playerConnection;
            if (connection != null) {
                VideoPlayer videoPlayer = connection.service.videoPlayer;
                // A missing video player counts as not ready.
                boolean notReady = videoPlayer != null ? !videoPlayer.engine.isReady() : true;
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


        PlayerServiceConnection playerConnection = this.playerConnection;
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
                PlayerController currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.videoPlayer;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                {

                    if (service.isPrimaryBound)
                    {
                        service.isPrimaryBound = false;
                        service.unbindService(service.primaryConnection);
                    }
                    if (service.isSecondaryBound)
                    {
                        service.isSecondaryBound = false;
                        service.unbindService(service.secondaryConnection);
                    }

                    service.stopSelf();


                }

            }
        }
        // Unbinding a connection that was never bound throws IllegalArgumentException, so this
        // only happens once the home screen has loaded.
        if(hasLoadedHome) {
            unbindService(serviceConnection);
        }
            super.onDestroy();

        DisposableGroup disposables2 = disposables;
        if (!disposables2.disposed) {
            DisposableSet disposable;

            // The disposed flag is checked again under the lock, and resources are taken and
            // nulled while holding it. This way only one caller ever disposes the set, even if two
            // arrive together. The early return here leaves onDestroy, which is safe only because
            // this is its last step.
            synchronized (disposables2) {
                if (disposables2.disposed) {
                    return;
                }
                disposable = (DisposableSet) disposables2.resources;
                disposables2.resources = null;
            }

            DisposableGroup.disposeAll(disposable);
        }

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
                PlayerController currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.videoPlayer;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                videoPlayer.engine.setBackground(false);
            } else {
                MixerBoxMusicPlayerService service = playerConnection.service;
                PlayerController currentPlayer = service.getCurrentPlayer();
                VideoPlayer videoPlayer = service.videoPlayer;
                boolean isVideoCurrent = currentPlayer == videoPlayer;
                if (isVideoCurrent && videoPlayer != null)
                videoPlayer.engine.refreshSurface();
            }
        }


    }



}
