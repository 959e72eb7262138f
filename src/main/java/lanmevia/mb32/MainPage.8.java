package lanmevia.mb32;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.acrcloud.rec.sdk.utils.ACRCloudException;
import com.google.android.gms.common.util.CollectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AcrCallback;
import unnamed.AcrConfig;
import unnamed.AcrSettings;
import unnamed.AdController;
import unnamed.AdHelper;
import unnamed.AdHolder;
import unnamed.AdListener;
import unnamed.AdViewHolder;
import unnamed.AliasType;
import unnamed.ApiClient;
import unnamed.BothRecognizer;
import unnamed.BottomBarHelper;
import unnamed.BottomTab;
import unnamed.BrowsingPage;
import unnamed.ButtonState;
import unnamed.CardItem;
import unnamed.ConfigManager;
import unnamed.ContentHolder;
import unnamed.CrashReporter;
import unnamed.DelayedTask;
import unnamed.DialogManager;
import unnamed.FragmentType;
import unnamed.KeyboardHost;
import unnamed.LaunchHintType;
import unnamed.LayoutListener;
import unnamed.ListEntry;
import unnamed.LoadCallback;
import unnamed.LoaderThread;
import unnamed.LibraryData;
import unnamed.LocalRecognizer;
import unnamed.MainBinding;
import unnamed.PlayerListener;
import unnamed.PlaylistLoadCallback;
import unnamed.PodcastFeedFragment;
import unnamed.PodcastGenreFragment;
import unnamed.PodcastInfoFragment;
import unnamed.PodcastLoader;
import unnamed.PrefsHelper;
import unnamed.Protocol;
import unnamed.RadioStationFragment;
import unnamed.RecMode;
import unnamed.RecognitionError;
import unnamed.RecognitionFragment;
import unnamed.RemoteRecognizer;
import unnamed.ScrollListener;
import unnamed.SearchEngine;
import unnamed.SessionManager;
import unnamed.SyncReceiver;
import unnamed.TaskRunner;
import unnamed.UiTask;
import unnamed.VectorSearchFragment;
import unnamed.ViewListener;

/**
 * The main activity. It hosts the browsing fragments and serves as keyboard host and as ad, player
 * and view listener.
 */
public class MainPage extends AppCompatActivity implements KeyboardHost, AdListener, PlayerListener, ViewListener {

    public SyncReceiver mediaReceiver;
    public ContentHolder contentHolder;
    public FragmentType currentFragmentType;
    public BottomBarHelper bottomBarHelper;
    public PodcastGenreFragment podcastGenreFragment;
    public ArrayList cardItems;
    public JSONObject pendingDjJson;
    public ACRCloudClient acrCloudClient;
    public AcrConfig acrConfig;
    public SearchDropDownView searchDropDown;
    public CardView cardView;
    public BottomTab bottomTab;
    public AlertDialog alertDialog;
    public ArrayList loadedItems;
    public JSONArray jsonData;
    public AlertDialog secondaryDialog;
    public AdHelper adHelper;
    public RelativeLayout rootLayout;
    public ArrayList cachedEntries;
    public RelativeLayout headerLayout;
    public ArrayList playlistItems;
    public RelativeLayout footerLayout;
    public AdController adController;
    public ArrayList extraItems;
    public AdViewHolder[][] adViewHolderGrid;
    public RelativeLayout pageLayout;
    public ArrayList followingArtists;
    public AdViewHolder[] adViewHolders;
    public AdHolder adHolder;
    public ArrayList followingUsers;
    public RelativeLayout overlayLayout;
    public RelativeLayout containerLayout;
    public JSONArray jsonExtras;
    public MainBinding binding;
    public Animation dropDownAnimation;
    public ScrollListener scrollListener;
    public LinearLayout bottomBar;
    public ArrayList queuedItems;
    public DialogManager dialogManager;
    public SessionManager sessionManager;
    public ArrayList recentItems;
    public FrameLayout frameContainer;
    public RelativeLayout contentLayout;
    public RecognitionFragment recognitionFragment;
    public HashMap valueMap;
    public LibraryData appState;
    public ContentHolder secondaryContentHolder;
    public SyncReceiver navBarController;
    public boolean isSearchOnboarding;
    public boolean musicOnlyMode;
    public final Messenger messenger;
    public final JSONObject configJson;
    public final RecyclerView.RecycledViewPool recycledViewPool;
    public boolean isSpecialFragment;
    public int impressionCount;
    public boolean isSyncing;
    public boolean isLoaded;
    public boolean isRecognitionRunning;
    public boolean isLoginRequired;
    public boolean pendingRefresh;
    public boolean pendingRedirect;

    /**
     * Users who must log in get only the prompt. With "newplaylist" on (the default), the method
     * returns after loading the page assets and the dialog is never shown.
     */
    public final void openPlaylistCreation() {
        if (appState.loginRequired){
            AnalyticsUtils.showLoginPrompt(this);
        } else {
            loadMyPageAssets();
            if (PrefsHelper.getBoolean(this, "newplaylist", true)){
                return;
            }
            if (dialogManager != null) {
                dialogManager.show();
            }
        }
    }

    /**
     * Looks up the playlist by id in playlistItems when "newplaylist" is on (the default),
     * otherwise in cardItems. With no match it returns a placeholder holding ref, pln as the name,
     * count "0" and false flags. An entry that throws while being read is skipped.
     */
    public final PlaylistItem findPlaylistItem(String ref, String pln){
        PlaylistItem playlistItem = new PlaylistItem(ref, pln, "", "", "0", "", "", false);
        if (PrefsHelper.getBoolean(this, "newplaylist", true)) {
            for (int i = 0; i < this.playlistItems.size(); i++) {
                try {
                    if (((PlaylistItem)this.playlistItems.get(i)).id.equals(ref)) {
                        JSONObject jSONObject = ((PlaylistItem)this.playlistItems.get(i)).toJson();
                        String title = jSONObject.isNull("name") ? "" : jSONObject.getString("name");
                        String ownerId = jSONObject.isNull("ownerId") ? "" : jSONObject.getString("ownerId");
                        String string = jSONObject.isNull("ownerName") ? "" : jSONObject.getString("ownerName");
                        String string2 = jSONObject.isNull("itemCount") ? "" : jSONObject.getString("itemCount");
                        String string3 = jSONObject.isNull("cover") ? "" : jSONObject.getString("cover");
                        boolean bool2 = jSONObject.isNull("isAlbum") ? false : jSONObject.getBoolean("isAlbum");
                        boolean bool3 = jSONObject.isNull("isPub") ? false : jSONObject.getBoolean("isPub");
                        playlistItem = new PlaylistItem(ref, title, ownerId, string, string2, string3, bool2, bool3);
                        return playlistItem;
                    }
                } catch (Exception exception) {}
            }
        } else {
            for (int i = 0; i < this.cardItems.size(); i++) {
                try {
                    // Card entries match on the "ref" key of their JSON. An entry without it
                    // throws and is skipped.
                    if (((CardItem)this.cardItems.get(i)).toJson().getString("ref").equals(ref)) {
                        JSONObject jSONObject = ((CardItem)this.cardItems.get(i)).toJson();
                        String title = jSONObject.isNull("title") ? "" : jSONObject.getString("title");
                        String ownerId = jSONObject.isNull("ownerId") ? "" : jSONObject.getString("ownerId");
                        String string = jSONObject.isNull("owner") ? "" : jSONObject.getString("owner");
                        String string2 = jSONObject.isNull("size") ? "" : jSONObject.getString("size");
                        String string3 = jSONObject.isNull("thumbnailHQ") ? "" : jSONObject.getString("thumbnailHQ");
                        boolean bool2 = jSONObject.isNull("isAlbum") ? false : jSONObject.getBoolean("isAlbum");
                        // A missing isPub defaults to true here, but to false in the playlist
                        // branch above.
                        boolean bool3 = jSONObject.isNull("isPub") ? true : jSONObject.getBoolean("isPub");
                        playlistItem = new PlaylistItem(ref, title, ownerId, string, string2, string3, bool2, bool3);
                        return playlistItem;
                    }
                } catch (Exception exception) {}
            }
        }
        return playlistItem;
    }

    /**
     * Any exception during navigation is swallowed, and nothing opens when navigation is not
     * ready.
     */
    public final void openPodcastFeed(String feedId, String feedTitle, boolean autoPlay) {

        try {
            if (isReadyForNavigation()) {
                currentFragmentType = FragmentType.FRAGMENT_PODCAST_FEED;
                PodcastFeedFragment podcastFeedFragment = new PodcastFeedFragment();
                podcastFeedFragment.feedId = feedId;
                podcastFeedFragment.feedTitle = feedTitle;
                podcastFeedFragment.autoPlay = autoPlay;
                showFragment(podcastFeedFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public final void loadPodcastAsync(String paramString1, String paramString2, String paramString3) {
        (new LoaderThread(new PodcastLoader(this, paramString1, paramString2, paramString3, true, new LoadCallback(6, this)))).start();
    }

    /**
     * Uses the same source choice as findPlaylistItem. It returns "" when nothing matches or the
     * stored title is null.
     */
    public final String getPlaylistTitle(String paramString) {
        boolean bool = PrefsHelper.getBoolean(this, "newplaylist", true);
        byte b = 0;
        if (bool) {
            while (b < this.playlistItems.size()) {
                try {
                    if (((PlaylistItem)this.playlistItems.get(b)).id.equals(paramString)) {
                        JSONObject jSONObject = ((PlaylistItem)this.playlistItems.get(b)).toJson();
                        paramString = jSONObject.isNull("name") ? "" : jSONObject.getString("name");
                        return paramString;
                    }
                } catch (Exception exception) {}
                b++;
            }
        } else {
            while (b < this.cardItems.size()) {
                try {
                    if (((CardItem)this.cardItems.get(b)).toJson().getString("ref").equals(paramString)) {
                        JSONObject jSONObject = ((CardItem)this.cardItems.get(b)).toJson();
                        paramString = jSONObject.isNull("title") ? "" : jSONObject.getString("title");
                        return paramString;
                    }
                } catch (Exception exception) {}
                b++;
            }
        }
        return "";
    }

    /**
     * The UI refresh is posted only when the id was actually present and removed.
     */
    public final void unmarkItem(String songId) {
        if (!CollectionUtils.isEmpty(appState.markedIds) && appState.markedIds.contains(songId)) {
            appState.markedIds.remove(songId);
            runOnUiThread(new UiTask(15, this));
        }
    }

    /**
     * The fragment is built before the readiness check and is dropped if navigation is not ready.
     */
    public final void openPodcastInfo(String paramString) {
        Fragment podcastInfoFragment = new PodcastInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("podcastId", paramString);
        podcastInfoFragment.setArguments(bundle);
        if (!isReadyForNavigation())
            return;
        currentFragmentType = FragmentType.FRAGMENT_PODCAST_INFO;
        showFragment(podcastInfoFragment, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
    }

    public final void loadPodcastDetail(String channelId, String feedTitle) {
        (new LoaderThread(new PodcastLoader(this, channelId, null, feedTitle, false, new LoadCallback(5, this)))).start();
    }

    @Override
    public final void showSearchDropDown() {
        // 0 is View.VISIBLE. The dim overlay and animation run only when the drop-down is already
        // visible.
        if (this.searchDropDown.getVisibility() == 0) {
            this.binding.dimOverlay.setVisibility(0);
            this.searchDropDown.startAnimation(this.dropDownAnimation);
        }
    }

    // Picks an ad id for a podcast genre, honouring the impression limits; 0 means no ad.
    public final int getPodcastAdId(String genreName, boolean showAdEveryTime) {
        int mode;
        JSONObject json1;
        try {
            // The counter rises on every call, including calls that return 0, so the every-Nth
            // check below counts calls, not ads shown.
            this.impressionCount++;
            // The category table is parsed on the first call and reused afterwards. An empty
            // config becomes "{}", so every genre then maps to "" and gets no ad.
            if (this.pendingDjJson == null)
                this.pendingDjJson = new JSONObject(ConfigManager.getInstance().getPodcastCategoryTable().isEmpty() ? "{}" : ConfigManager.getInstance().getPodcastCategoryTable());
            String tableValue = this.pendingDjJson.optString(genreName, "");

            if (tableValue.isEmpty())
                return 0;
            // The genre's table value keys a stored array of ad ids. A missing or empty array
            // means no ad.
            json1 = new JSONObject(PrefsHelper.getString(this,"closepodcastiaaids", "{}"));
            JSONArray tableArray = json1.optJSONArray(tableValue);
            if (tableArray == null || tableArray.length() < 1)
                return 0;
            JSONObject json2 = new JSONObject(PrefsHelper.getString(this, "closepodcastiaaimpressions", "{}"));
            // This is the impression count recorded so far for this table value, defaulting to 0.
            mode = json2.optInt(tableValue, 0);
            // When showAdEveryTime is false, an id is picked at random with no limit, time or
            // interval checks. The show time and impression count are still recorded.
            if (!showAdEveryTime) {
                int adTime = tableArray.getInt(new Random().nextInt(tableArray.length()));
                PrefsHelper.putLong(Calendar.getInstance().getTimeInMillis(), "closepodcastiaalastshowtime", this);
                json2.put(tableValue, mode + 1);
                PrefsHelper.putString(this, "closepodcastiaaimpressions", json2.toString());
                return adTime;
            }
            // The limit defaults to 0, so with no stored limit the count check fails and no ad is
            // returned.
            if (mode < PrefsHelper.getInt(0, this, "closepodcastiaaimpressionlimits")) {
                long timeInMillis1 = PrefsHelper.getLong(0L, "closepodcastiaalastshowtime", this);
                long timeInMillis2 = Calendar.getInstance().getTimeInMillis();
                // The stored interval is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms.
                // The elapsed time must be strictly greater than this.
                long timeInMillis = PrefsHelper.getInt(0, this,"closepodcastiaatimeinterval") * 60L * 1000L;
                int showInterval = PrefsHelper.getInt(1, this, "closepodcastiaainterval");
                if (timeInMillis2 - timeInMillis1 > timeInMillis) {
                    // For an interval N above 1 an ad shows only on calls where impressionCount %
                    // N == 1; for N = 3 that is calls 1, 4, 7 and so on. A stored interval of 0
                    // makes the modulo throw, which the catch below turns into 0.
                    boolean flag = showInterval == 1 || this.impressionCount % showInterval == 1;
                    if (flag) {
                        int who = tableArray.getInt(new Random().nextInt(tableArray.length()));
                        PrefsHelper.putLong(timeInMillis2, "closepodcastiaalastshowtime", this);
                        json2.put(tableValue, mode + 1);
                        PrefsHelper.putString(this,"closepodcastiaaimpressions", json2.toString());
                        return who;
                    }
                    return 0;
                }
            }
        } catch (Exception exception) {
            CrashReporter.getInstance().recordException(exception);
            return 0;
        }
        return 0;
    }

    public final void addLayoutListener(ConstraintLayout paramConstraintLayout) {
        paramConstraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, paramConstraintLayout, 0));
    }

    /**
     * In music-only mode without limited content, the music view opens instead of the genres page.
     */
    public final void openPodcastGenres() {
        if (musicOnlyMode && !ConfigManager.getInstance().getContentLimited()) {
            showMusicAndShowFragment();
            return;
        }
        if (!isReadyForNavigation()) {
            return;
        }
        dismissOverlays();
        currentFragmentType = FragmentType.FRAGMENT_PODCAST_GENRE;
        if (!PrefsHelper.getBoolean(this, "hasshowpodcastfirstlaunchhint", false)) {
            LaunchHintType hintType = LaunchHintType.ORIGINAL;
        }
        showFragment(podcastGenreFragment, false, BrowsingPage.BROWSING_PAGE_PODCASTS);
        // The tab is drawn pressed before the genre list refreshes.
        updatePodcastTab(Boolean.valueOf(true));
        podcastGenreFragment.refresh();
    }

    public final void refreshSongFragment() {
        SongFragment songFragment = findSongFragment();
        if (songFragment != null)
            songFragment.loadPlaylistDetails();
    }

    /**
     * A non-empty song alias, looked up by the ALIAS_TYPE_SONG ordinal and song id, takes
     * precedence over the song's own title. A null song gives "".
     */
    public final String getSongTitle(SongItem paramSong) {
        if (paramSong == null)
            return "";
        String alias = getMappedValue(AliasType.ALIAS_TYPE_SONG.ordinal(), paramSong.id);
        if (alias != null && alias.length() != 0)
            return alias;
        return paramSong.getTitle();
    }

    public final void trackTabClick(String tab) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tab", tab);
        } catch (Exception exception) {}
        AnalyticsUtils.logEvent(this, "ClickTab", jSONObject);
    }

    /**
     * The label is Japanese whenever the default language code contains "ja". The banner is shown
     * whenever the all-page banner is enabled, whatever isDark is. isDark picks the pressed or
     * released tab style.
     */
    public final void updatePodcastTab(Boolean isDark) {
        TextView textView = this.binding.tabBar.podcastTabText;
        if (Locale.getDefault().getLanguage().contains("ja")) {
            textView.setText("ポッドキャスト");
        } else {
            textView.setText("Podcast");
        }
        if (ConfigManager.getInstance().getAllPageBanner()) {
            if (isDark) {
                showBanner();
            } else {
                showBanner();
            }
        }
        ImageView imageView = this.binding.tabBar.podcastTabIcon;
        if (isDark) {
            AnalyticsUtils.setTabPressed(this, textView, ButtonState.PRESSED_GENRE, 2131231943, imageView, this.pageLayout);
        } else {
            AnalyticsUtils.setTabReleased(this, textView, ButtonState.PRESSED_GENRE, 2131231943, imageView, this.pageLayout);
        }
    }

    // Leaves a marker file with the redirect target for the upgraded app to pick up.
    public final void writeRedirectFile(String path) {
        File file;
        file = Environment.getExternalStorageDirectory();
        // From API 30 the app-specific external directory is used instead of the shared storage
        // root.
        if (Build.VERSION.SDK_INT >= 30) {
            file = getApplicationContext().getExternalFilesDir("");
        }
        // If the directory is not writable, nothing is written and no error is raised.
        if (!file.canWrite()) return;
        File file1 = new File(file.getAbsolutePath() + "/MixerBox");
        if(!file1.exists()) file1.mkdirs();
        // mkdirs' result is not checked, so this check stops the write when the directory could
        // not be made.
        if(!file1.isDirectory()) return;
        if(!file1.exists()) return;
        FileOutputStream fos;
        OutputStreamWriter ows;
        File redirectFile = new File(file1, "RedirectAfterUpgrade");
        try {
            redirectFile.createNewFile();
            fos = new FileOutputStream(redirectFile);
            ows = new OutputStreamWriter(fos);
            // The file holds the path on one line and the package name on the next, with no
            // trailing newline.
            ows.append(path);
            ows.append("\n");
            String packageName = "mb32u.music.player.free.download";
            ows.append(packageName);
            fos.flush();
            ows.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hideKeyboard() { hideKeyboard(getCurrentFocus()); }

    /**
     * Returns the first SongFragment in stack iteration order, which runs from the bottom of the
     * stack, so this is the oldest one pushed.
     */
    public final SongFragment findSongFragment() {
        if (appState.fragmentStack == null)
            return null;
        ArrayList<SongFragment> songFragments = new ArrayList<>();
        for (Fragment fragment : (Stack<Fragment>)appState.fragmentStack) {
            if (fragment instanceof SongFragment)
                songFragments.add((SongFragment)fragment);
        }
        for (SongFragment var : songFragments) {
            return var;
        }
        return null;
    }

    /**
     * If building the payload fails, no event is logged at all, unlike the other track methods,
     * which log whatever was added.
     */
    public final void trackBannerClick(String action, String url) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", action);
            jSONObject.put("url", url);
        } catch (JSONException jSONException) {
            return;
        }
        AnalyticsUtils.logEvent(this, "CustomizeBanner", jSONObject);
    }

    public final void openRadioStation(String stationId, boolean openListening) {
        if (!isReadyForNavigation())
            return;
        dismissOverlays();
        currentFragmentType = FragmentType.FRAGMENT_RADIO_STATION;
        Fragment fragment = new RadioStationFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putString("radioId", stationId);
            bundle.putBoolean("autoPlay", openListening);
        } catch (Exception exception) {}
        fragment.setArguments(bundle);
        showFragment(fragment, true, BrowsingPage.BROWSING_PAGE_RADIO_STATION);
    }

    /**
     * Listens for the "syncDone" action. From API 26 registration goes through ContextCompat with
     * an explicit flag.
     */
    public final void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter("syncDone");
        mediaReceiver = new SyncReceiver(0, this);
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.registerReceiver(this, mediaReceiver, filter, 4);
        } else {
            registerReceiver(mediaReceiver, filter);
        }
    }

    public final void trackDataTransferClick(boolean showDataTransferDialog) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", showDataTransferDialog);
        } catch (JSONException jSONException) {}
        AnalyticsUtils.logEvent(this, "clickDataTransferDialog", jSONObject);
    }

    public final void startRecognition() {
        AnalyticsUtils.prepareForRecognition(this);
        if (!isReadyForNavigation())
            return;
        // A new fragment and client are built when none exists yet or the last setup failed.
        // Otherwise the existing fragment is shown again.
        if (!isSyncing || recognitionFragment == null) {
            recognitionFragment = new RecognitionFragment();
            recognitionFragment.mainPage = this;
            AcrConfig config = new AcrConfig();
            acrConfig = config;
            config.context = this;
            config.host = "identify-ap-southeast-1.acrcloud.com";
            config.accessKey = "YOUR_ACRCLOUD_ACCESS_KEY";
            config.accessSecret = "YOUR_ACRCLOUD_ACCESS_SECRET";
            config.protocol = Protocol.PROTOCOL_HTTP;
            config.recMode = RecMode.REC_MODE_REMOTE;
            config.listener = new AcrCallback(this);
            ACRCloudClient client = new ACRCloudClient();
            acrCloudClient = client;
            AcrConfig clientConfig = acrConfig;
            boolean initialized = false;
            // Sets the client up with the config and a stored device id, then creates its recognizer.
            init: {
                if (clientConfig != null) {
                    int level = clientConfig.logLevel;
                    if (level >= 0 && level <= 7) {
                        AcrSettings.logLevel = level;
                        client.b = clientConfig;
                        String deviceId = "";
                        try {
                            // The device id is kept in the "acrcloud" preferences under "id", so
                            // the same id is reused across launches. A new one is generated and
                            // committed only when the stored one is empty.
                            SharedPreferences sharedPreferences = clientConfig.context.getSharedPreferences("acrcloud", 0);
                            deviceId = sharedPreferences.getString("id", "");
                            if (deviceId == null || "".equals(deviceId)) {
                                deviceId = client.b();
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", deviceId);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (client.d == null) {
                            AcrConfig activeConfig = client.b;
                            RecMode recMode = activeConfig.recMode;
                            if (recMode == RecMode.REC_MODE_LOCAL) {
                                client.d = new LocalRecognizer(activeConfig, deviceId);
                            } else if (recMode == RecMode.REC_MODE_REMOTE) {
                                client.d = new RemoteRecognizer(activeConfig, deviceId);
                            } else {
                                if (recMode != RecMode.REC_MODE_BOTH) {
                                    break init;
                                }
                                client.d = new BothRecognizer(activeConfig, deviceId);
                            }
                            // If startup throws, the error is posted as a message with what 1001
                            // and initialized stays false, so the next call rebuilds the client.
                            try {
                                client.d.a();
                                initialized = true;
                            } catch (ACRCloudException e) {
                                RecognitionError error = new RecognitionError();
                                error.message = e.toString();
                                try {
                                    Message message = new Message();
                                    message.obj = error;
                                    message.what = 1001;
                                    client.g.sendMessage(message);
                                } catch (Exception sendError) {
                                    sendError.printStackTrace();
                                }
                                client.d = null;
                            }
                        } else {
                            initialized = true;
                        }
                    }
                }
            }
            // isSyncing records whether setup succeeded. Together with a null recognitionFragment,
            // it decides whether the next call builds a new fragment and client.
            isSyncing = initialized;
        }
        // The recognition page is shown even when setup failed.
        AnalyticsUtils.logEvent(this, "setRecognitionFragment", null);
        PrefsHelper.putBoolean(this,"recognitionbuttonclicked", true);
        currentFragmentType = FragmentType.FRAGMENT_SIMPLE_VECTOR;
        showFragment(recognitionFragment, true, BrowsingPage.BROWSING_PAGE_OTHERS);
    }

    /**
     * The playlist id is queried as type "playlist", and every display option is passed to the
     * callback that builds the page.
     */
    public final void loadPlaylistPage(String playlistId, int sortOption, boolean searchKeyboard, boolean useTabs, String prompt, boolean showSearchMicrophone, BrowsingPage browsingPage) {
        ApiClient.request(ApiClient.buildQuery(playlistId, "playlist"), new PlaylistLoadCallback(this, this, prompt, playlistId, browsingPage, useTabs, sortOption, searchKeyboard, showSearchMicrophone));
    }

    /**
     * The current type is set to recommend even when music-only mode shows the music view instead.
     */
    public final void openRecommendPage() {
        if (!isReadyForNavigation())
            return;
        dismissOverlays();
        currentFragmentType = FragmentType.FRAGMENT_RECOMMEND;
        if (musicOnlyMode) {
            showMusicAndShowFragment();
        } else {
            showFragment(bottomBarHelper, false, BrowsingPage.BROWSING_PAGE_RECOMMEND);
            updateDiscoverTab(Boolean.valueOf(true));
        }
    }

    public final void trackFirstTab(String firstTab) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tab", firstTab);
        } catch (Exception exception) {}
        AnalyticsUtils.logEvent(this, "FirstTab", jSONObject);
    }

    /**
     * An active search session is stopped even when navigation is not ready. The configured
     * fragment is returned either way but shown only when ready.
     */
    public final VectorSearchFragment openVectorSearch(int mode, String query) {
        if (SearchEngine.getInstance(this).session.isActive)
            SearchEngine.getInstance(this).session.stop();
        VectorSearchFragment vectorSearchFragment = new VectorSearchFragment();
        vectorSearchFragment.searchType = "VECTORIDSEARCH";
        vectorSearchFragment.query = query;
        vectorSearchFragment.mode = mode;
        if (!isReadyForNavigation())
            return vectorSearchFragment;
        currentFragmentType = FragmentType.FRAGMENT_SEARCH_RESULT;
        showFragment(vectorSearchFragment, true, BrowsingPage.BROWSING_PAGE_SEARCH);
        return vectorSearchFragment;
    }

    /**
     * An entry already present in the chosen list is ignored. true selects followingUsers and
     * false selects followingArtists.
     */
    public final void addItem(ListEntry paramListEntry, boolean paramBoolean) {
        if (containsItem(paramListEntry.id, paramBoolean))
            return;
        if (paramBoolean) {
            followingUsers.add(paramListEntry);

        } else {
            followingArtists.add(paramListEntry);
        }
        // The delayed task is posted only when login is required.
        if (appState.loginRequired)
            TaskRunner.post(new DelayedTask(9, this));
    }
}
