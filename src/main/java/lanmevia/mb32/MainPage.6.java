package lanmevia.mb32;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.AccountPicker;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.onboarding.OnBoardingActivity;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdStateListener;
import unnamed.NativeAdHolder;
import unnamed.PersonalizedFragment;
import unnamed.RadioPlaylistCallback;
import unnamed.MainPageCallbacks;
import unnamed.ScrollListener;
import unnamed.ImportDialogListener;
import unnamed.ArgumentUtils;
import unnamed.DialogUtils;
import unnamed.ImportDismissListener;
import unnamed.UiHandler;
import unnamed.LibraryState;
import unnamed.ThreadUtils;
import unnamed.LibraryData;
import unnamed.AppEvent;
import unnamed.BrowsingPageFragment;
import unnamed.SectionHeaderItem;
import unnamed.LoginBannerBinding;
import unnamed.ThemedFragment;
import unnamed.PlaybackState;
import unnamed.PlayerAdFragment;
import unnamed.LocaleWrapper;
import unnamed.SocialFeedFragment;
import unnamed.ContinuePlayCard;
import unnamed.AdHelper;
import unnamed.ApiClient;
import unnamed.DatabaseHelper;
import unnamed.Analytics;
import unnamed.ToolbarListener;
import unnamed.BrowsingPage;
import unnamed.SearchListener;
import unnamed.FragmentType;
import unnamed.PrefsHelper;
import unnamed.ContinueClickListener;
import unnamed.ConfigManager;
import unnamed.MbIdHomeFragment;
import unnamed.PodcastEpisode;
import unnamed.HomeFragment;
import unnamed.ButtonState;
import unnamed.AcpsRunnable;
import unnamed.OnBoardingSource;
import unnamed.MenuId;

public class MainPage extends AppCompatActivity implements MainPageCallbacks, AdStateListener, SearchListener, ToolbarListener {

    public FragmentType currentFragmentType;
    public SocialFeedFragment adManager;
    public Toolbar toolbar;
    public PopInfoView popInfoView;
    public SearchDropDownView searchDropDown;
    public CardView cardView;
    public Handler handler;
    public ProgressDialog progressDialog2;
    public ArrayList adLoaderList;
    public ScrollListener bannerView;
    public RelativeLayout headerLayout;
    public ArrayList pendingFragments;
    public RelativeLayout bottomLayout;
    public NativeAdHolder nativeAdHolder;
    public ArrayList followingArtists;
    public RelativeLayout bannerContainer;
    public ContinuePlayCard adController2;
    public ArrayList followingUsers;
    public Menu optionsMenu;
    public View continueCardView;
    public LoginBannerBinding binding;
    public Animation animation;
    public PlayerAdFragment sessionManager;
    public LinearLayout bottomBar;
    public AdHelper adHelper;
    public LibraryData appState;
    public final UiHandler uiHandler = new UiHandler(0, this);
    public boolean isResumed;
    public String userId;
    public boolean showLibraryTab;
    public int followerCount;
    public int followingCount;
    public String bannerType;
    public int screenWidth;
    public int screenHeight;
    public int toolbarHeight;
    public DatabaseHelper dbHelper;
    public boolean isActive;
    public boolean isAdShown;
    public boolean hasPendingTab;
    public AlertDialog alertDialog2;
    public boolean isLoading;
    public boolean isSyncing;
    public ArrayList playlistItems;
    public PlaylistItem currentPlaylist;
    public boolean adShown;
    public String currentPlaylistId;

    public final void applyLocalSyncData(HashMap hashMap) {
        PrefsHelper.putBoolean(this, "hassyncdatafromdb", true);
        // With no fragment stack the remapping is skipped, but the rest of the sync completion
        // still runs.
        if (appState.fragmentStack != null) {
            ArrayList arrayList = new ArrayList();
            Stack localLibraryItems = (Stack) appState.fragmentStack;
            // Only SongFragment entries are collected. Other fragments on the stack are left as
            // they are, and ids are rewritten in a second pass over the collected list.
            for (int i2 = 0; i2 < localLibraryItems.size(); i2++) {
                Object obj = localLibraryItems.get(i2);
                if ((obj instanceof SongFragment)) {
                    arrayList.add((SongFragment) obj);
                }
            }
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                SongFragment songFragment = (SongFragment) arrayList.get(i3);
                String oldId = songFragment.playlist.id;
                if (hashMap.containsKey(oldId)) {
                    String newId = (String) hashMap.get(oldId);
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

    public final void expandSearch() {
        if (popInfoView.overlayView != null) {
            // Action 1 is ACTION_UP at (0, 0). Sending it to the overlay makes the overlay react
            // as to a released tap before the search item expands.
            MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, 1, 0, 0, 0);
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
        resetSearchState();

        this.currentFragmentType = FragmentType.FRAGMENT_NEWSFEED;
        showFragment(sessionManager, true, BrowsingPage.BROWSING_PAGE_FOR_YOU);
        int sz = appState.history.size();

        // With zero or one history entry the page is reloaded from scratch. With two or more it is
        // only refreshed.
        if (sz <= 1) {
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

        // savedEpisodes is appended to here without being cleared first, so the result holds
        // whatever it already held plus the rows just read. reloadSavedEpisodes is the variant
        // that clears it.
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
            AnalyticsUtils.showToast(this, this.getResources().getString(R.string.no_google_account), 0);
            Analytics.logError(this, false, "PickUserAccountException", e.getMessage());
            isActive = true;
        }
    }

    public final BrowsingPageFragment openPage(JSONObject data, String title, boolean animation) {
        BrowsingPageFragment pageFragment = new BrowsingPageFragment();

        pageFragment.pageName = title;
        pageFragment.pageData = data;

        // When navigation is not ready, the fragment is still built and returned but never shown.
        if(!isReadyForNavigation())  return pageFragment;

        this.currentFragmentType = FragmentType.FRAGMENT_PAGE;
        BrowsingPage pageType = BrowsingPage.BROWSING_PAGE_PAGE;
        // Titles are matched exactly and case-sensitively, so title must not be null. "Library"
        // keeps the generic page type and changes only the fragment type.
        if(title.equals("genre")) {
            pageType = BrowsingPage.BROWSING_PAGE_GENRE;
        }
        if (title.equals("Library")) {
            this.currentFragmentType = FragmentType.FRAGMENT_MY_PLAYLISTS;
        }

        showFragment(pageFragment,animation, pageType);
        return pageFragment;
    }

    public final void notifyAcpsv2(String typeName) {
        // The background task starts only when the config flag is on. Otherwise nothing happens.
        if(ConfigManager.getInstance().getAcpsv2Enable()) {
            ThreadUtils.runInBackground(new AcpsRunnable(this, typeName, 2));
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
        if (alertDialog2 != null && alertDialog2.isShowing()) alertDialog2.dismiss();

        alertDialog2 = DialogUtils.createWebDialog(this, null, "https://accounts.google.com/o/oauth2/auth?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&scope=https://www.googleapis.com/auth/youtube.readonly&response_type=code&redirect_uri=https://www.music-app.example/import", new ImportDialogListener(1, this), this.getResources().getString(R.string.dialog_cancel), false,false);
        alertDialog2.setOnDismissListener(new ImportDismissListener(this, 0));
        // Showing a dialog on a finishing activity is avoided. The dialog is still created and
        // kept in alertDialog2.
        if (!isFinishing()) alertDialog2.show();
    }

    public final void showSocialFeed() {
        if (!isReadyForNavigation())
            return;

        currentFragmentType = FragmentType.FRAGMENT_SOCIAL_FEED;
        // The existing feed fragment is reused only for the same userId, and userId must not be
        // null here. Only a newly created fragment gets the scroll listener.
        if (adManager == null || !userId.equals(adManager.userId)) {
            SocialFeedFragment homeFragment = new SocialFeedFragment();
            homeFragment.setArguments(ArgumentUtils.bundleOf("userId", userId));
            adManager = homeFragment;
            adManager.setScrollListener(bannerView);
        }
        showFragment(adManager, true, BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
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
            ViewGroup.LayoutParams params_1 = bottomBar.getLayoutParams();
            // Any orientation other than landscape, including undefined, gets the normal tab
            // height.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                params_1.height = (int) getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
            }
            else {
                params_1.height = (int) getResources().getDimension(R.dimen.mainpage_tab_height);
            }
            bottomBar.setLayoutParams(params_1);
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                binding.tabs.libraryTabTitle.setVisibility(View.GONE);
                binding.tabs.homeTabTitle.setVisibility(View.GONE);
                binding.tabs.searchTabTitle.setVisibility(View.GONE);
                binding.tabs.profileTabTitle.setVisibility(View.GONE);
            }
            else {
                binding.tabs.libraryTabTitle.setVisibility(View.VISIBLE);
                binding.tabs.homeTabTitle.setVisibility(View.VISIBLE);
                binding.tabs.searchTabTitle.setVisibility(View.VISIBLE);
                binding.tabs.profileTabTitle.setVisibility(View.VISIBLE);
            }

            for (ScrollListener scrollListener : (ArrayList<ScrollListener>) adLoaderList) {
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
        AnalyticsUtils.showToast(this, this.getResources().getString(R.string.dialog_loading), 0);

        String url = ArgumentUtils.buildUrl("getRadioPlaylist", null, new StringBuilder(), id);

        ApiClient.request(url, new RadioPlaylistCallback(this, this, 0));
    }

    public final void showPersonalizedFragment() {
        if (!isReadyForNavigation()) return;
        AnalyticsUtils.logEvent(this, "setPersonalizedFragment", null);
        currentFragmentType = FragmentType.FRAGMENT_SIMPLE_VECTOR;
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
        PlaybackState player = PlaybackState.getInstance();
        if (this.adController2 != null) {
            JSONObject playerJson = new JSONObject();
            try {
                SongItem songItem = player.songItem;
                // Each key is written only when its value is non-null, and a JSONException leaves
                // the object with whatever keys were already written.
                if (songItem != null) {
                    playerJson.put("sItem", songItem.toJson());
                }
                String playlistId = player.playlistId;
                if (playlistId != null) {
                    playerJson.put("pId", playlistId);
                }
                String playlistName = player.playlistName;
                if (playlistName != null) {
                    playerJson.put("pName", playlistName);
                }
                playerJson.put("type", "continue_play");
            } catch (JSONException e) {

            }
            this.adController2.data = playerJson;
            this.adController2.update();


            // The previous card view is passed in and the returned view replaces it, so the click
            // listener is set on the current view each time.
            this.continueCardView = this.adController2.getView(getLayoutInflater(), continueCardView, 0);
            this.continueCardView.setOnClickListener(new ContinueClickListener(17, this));

            if (this.adController2.isVisible) {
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
        TextView tabTitle = binding.tabs.libraryTabTitle;
        ImageView tabImage = binding.tabs.libraryTabIcon;

        // The preference defaults to true when absent. The title set here is overwritten below
        // whenever showLibraryTab is set, so this order decides which text wins.
        if (PrefsHelper.getBoolean(this, "newplaylist", true)) {
            tabTitle.setText(this.getResources().getString(R.string.home));
        }
        int imageId = 2131231447;
        if (showLibraryTab) {
            tabTitle.setText(R.string.tab_library);
            imageId = 2131231941;
        }
        // isLibrarySelected is unboxed here, so passing null throws.
        boolean selected = isLibrarySelected.booleanValue();
        showBanner();
        if (selected) {
            appState.selectedTab = LibraryState.LIBRARY;
            AnalyticsUtils.setTabSelected(this, tabTitle, ButtonState.PRESSED_PLAYLISTS, imageId, tabImage, headerLayout);
        } else {
            appState.selectedTab = LibraryState.NONE;
            AnalyticsUtils.setTabUnselected(this, tabTitle, ButtonState.PRESSED_PLAYLISTS, imageId, tabImage, headerLayout);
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
    public final void showSearchView() {
        // Only a fully gone drop-down is shown and animated, so repeat calls while it is visible
        // do not restart the animation.
        if (searchDropDown.getVisibility() == View.GONE) {
            binding.searchBar.setVisibility(View.GONE);
            searchDropDown.setVisibility(View.VISIBLE);
            searchDropDown.startAnimation(animation);
        }
    }

    public final Fragment createHomeFragment() {
        // A new fragment instance is returned on every call.
        if(hasPendingTab) {

            return new MbIdHomeFragment();
        }
        return new HomeFragment();
    }

}
