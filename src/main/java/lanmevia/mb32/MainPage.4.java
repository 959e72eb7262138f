package lanmevia.mb32;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.facebook.CallbackManager;
import com.synelix.mbid.loginsdk.data.model.AccountUserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import mb32u.music.player.free.download.R;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.utils.AnalyticsUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AcpsAdManager;
import unnamed.AdEventListener;
import unnamed.AdFragment;
import unnamed.AdManager;
import unnamed.ApiClient;
import unnamed.AppHelper;
import unnamed.BrowsingPage;
import unnamed.BundleUtils;
import unnamed.ConfigManager;
import unnamed.CoverAdHolder;
import unnamed.CoverAdListener;
import unnamed.DatabaseHelper;
import unnamed.DefaultPlaylistCallback;
import unnamed.DialogRequest;
import unnamed.DialogType;
import unnamed.DialogUtils;
import unnamed.DisposableBag;
import unnamed.EmailLoginCallback;
import unnamed.FragmentType;
import unnamed.GoToPlaylistClickListener;
import unnamed.LibraryData;
import unnamed.LoginBannerType;
import unnamed.LoginHelper;
import unnamed.LoginListener;
import unnamed.MainPageBinding;
import unnamed.MbPodcastInfoFragment;
import unnamed.MediaSessionHolder;
import unnamed.MenuId;
import unnamed.MoreOptionsFragment;
import unnamed.Mp3Fragment;
import unnamed.Mp3PageMode;
import unnamed.NativeAdFragment;
import unnamed.NoNetworkAction;
import unnamed.NowPlaying;
import unnamed.PageListener;
import unnamed.PermissionUtils;
import unnamed.PlayerConnection;
import unnamed.PlayerFragment;
import unnamed.PodcastInfoFragment;
import unnamed.PodcastSourceType;
import unnamed.PopInfoDismissTask;
import unnamed.PrefsHelper;
import unnamed.QueueFragment;
import unnamed.RecognizeFragment;
import unnamed.RestoreDoneTask;
import unnamed.SchedulerProvider;
import unnamed.TaskHandle;
import unnamed.TaskRunner;
import unnamed.TokenLoginCallback;
import unnamed.TokenLoginRequest;

public class MainPage extends AppCompatActivity implements PageListener, CoverAdListener, AdEventListener, LoginListener {
    public FragmentType currentFragmentType;
    public CallbackManager callbackManager;
    public PopInfoView popInfoView;
    public CardView cardView;
    public ArrayList pendingTypes;
    public ArrayList playlistItems;
    public RelativeLayout adContainer;
    public CoverAdHolder playerCoverAdHolder;
    public ArrayList songItems;
    public Bundle launchExtras;
    public RelativeLayout overlayLayout;
    public RelativeLayout nativeAdLayout;
    public Menu menu;
    public RelativeLayout overlayLayout2;
    public MainPageBinding binding;
    public RelativeLayout bottomLayout;
    public QueueFragment dialogQueue;
    public MoreOptionsFragment moreOptionsDialog;
    public PlayerFragment playerFragment;
    public NativeAdFragment nativeAdHelper;
    public RecognizeFragment recognizeDialog;
    public LibraryData appState;
    public boolean isPaused;
    public String searchNext;
    public String lastSearchQuery;
    public int screenWidth;
    public boolean isFirstLaunch;
    public boolean isShowingHint;
    public int bottomOffset;
    public int adRetryCount;
    public boolean shouldCollapse;
    public boolean hasPendingTab;
    public PlayerConnection playerConnection;
    public boolean isRefreshing;
    public Dialog currentDialog;
    public AlertDialog dialog;
    public ArrayList userPlaylists;
    public boolean adShown;
    public boolean isLoaded;
    public final DisposableBag disposables;

    private static final Set<String> PREFERENCE_BACKUP_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.Number",
            "java.lang.String"
    ));

    public final void handleCrossAppLogin(Account account, AccountUserData accountUserData) {
        binding.loadingView.setVisibility(0);
        JSONObject myobj = new JSONObject();
        try {
            myobj.put("action", "continue");
            AnalyticsUtils.logEvent(MainPage.this, "CrossAppLoginBanner", myobj);
        } catch (JSONException ignored) {
        }

        if (TextUtils.isEmpty(accountUserData.getToken()) || Objects.equals(accountUserData.getCreateBy(), "mb32u.music.player.free.download")) {
            int crossAppLoginType = ConfigManager.getConfig().getOnBoardingLoginMethod();
            switch (crossAppLoginType) {
                case 1:
                    LoginHelper.startBannerLoginFlow(MainPage.this, account.name, "crossAppLogin", "crossAppLogin", LoginBannerType.CROSS_APP_BANNER.getTypeStr(), MainPage.this);
                    break;
                case 2:
                    LoginHelper.startLoginFlow(MainPage.this, account.name, "crossAppLogin", "crossAppLogin", MainPage.this);
                    break;
                case 0:
                    final String email = account.name;
                    ApiClient.enqueue(
                            ApiClient.emailLoginRequest(email, "crossAppLogin"),
                            new EmailLoginCallback(MainPage.this, email, "crossAppLogin", "crossAppLogin", MainPage.this)
                    );
                    break;
            }
        } else {
            String token = accountUserData.getToken();
            AppHelper.loginWithToken(this, new TokenLoginRequest(token, null, null, null, null), new TokenLoginCallback(23, this), null,
                    LoginBannerType.HOME.getTypeStr());
        }
    }

    public final void openPodcastInfo(String allText, PodcastSourceType sourcetype, String isRedirectFrom, boolean shouldPlay, int shouldPlayEpisodeIdx) {

        if (sourcetype == PodcastSourceType.MB_ID && hasPendingTab) {
            MbPodcastInfoFragment podcastMB = new MbPodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", allText);
            podcastMB.setArguments(bundle);
            podcastMB.shouldPlay = false;
            podcastMB.redirectFrom = isRedirectFrom;
            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = FragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcastMB, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        } else {
            PodcastInfoFragment podcast = new PodcastInfoFragment();
            Bundle bundle = BundleUtils.bundleWithString("podcastId", allText);
            bundle.putInt("sourcetype", sourcetype.ordinal());
            bundle.putInt("shouldPlayEpisodeIdx", shouldPlayEpisodeIdx);
            bundle.putString("isRedirectFrom", isRedirectFrom);
            bundle.putString("shouldPlayEpisodeId", "");
            podcast.setArguments(bundle);
            podcast.shouldPlay = shouldPlay;
            podcast.autoSubscribe = false;
            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = FragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcast, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        }
    }

    public final void showNoNetworkMessage() {
        if (!appState.noNetwork) {
            return;
        }
        if (popInfoView == null || popInfoView.isShowing) {
            return;
        }
        if (isFirstLaunch) {
            return;
        } else {
            isFirstLaunch = true;
        }

        popInfoView.showMessage(getResources().getString(R.string.error_no_network), true, new NoNetworkAction(7, this));
    }

    public final void collapseSearchMenu() {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.getItem(MenuId.MENU_ID_SEARCH.ordinal());
        if (item != null && item.isActionViewExpanded()) {
            item.collapseActionView();
        }
    }

    public final synchronized void updateAdStates(boolean isPlaying) {
        if (!ConfigManager.getConfig().getAd().getNative().getShouldShowNativeAd()) {
            AdManager.getInstance(this).showNativeAd = false;
            return;
        }

        boolean enableNative = ConfigManager.getConfig().getAd().getNative().getShowWithPlayer();

        if (enableNative) {
            AdManager.getInstance(this).showNativeAd = true;
        } else {
            AdManager.getInstance(this).showNativeAd = isPlaying;
        }

        if (!enableNative) {
            AbstractCollection fragments = appState.fragments;
            if (fragments != null) {
                for (Fragment fragment : (AbstractCollection<Fragment>) fragments) {
                    if (fragment instanceof AdFragment) {
                        ((AdFragment) fragment).updateNativeAd();
                    }
                }
            }
            if (nativeAdHelper != null) {
                nativeAdHelper.updateNativeAd();
            }
            if (dialogQueue != null) {
                dialogQueue.updateNativeAd();
            }
            if (this.moreOptionsDialog != null) {
                this.moreOptionsDialog.updateNativeAd();
            }
            if (recognizeDialog != null && !isPlaying &&
                    recognizeDialog.isAdded()) {
                View view = recognizeDialog.adView;
                if (view != null) {
                    view.setVisibility(View.GONE);

                    recognizeDialog.adPlaceholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void openPodcastFromMbId(String allText, String isRedirectFrom, JSONObject podcastObj) {
        if (hasPendingTab) {
            MbPodcastInfoFragment podcastMB = new MbPodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", allText);
            podcastMB.setArguments(bundle);
            podcastMB.redirectFrom = isRedirectFrom;
            podcastMB.hasPodcastData = true;
            podcastMB.podcastData = podcastObj;

            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = FragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcastMB, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        } else {
            PodcastInfoFragment podcast = new PodcastInfoFragment();
            podcast.podcastId = allText;
            podcast.redirectFrom = isRedirectFrom;
            podcast.sourceType = PodcastSourceType.MB_ID.ordinal();
            podcast.shouldPlay = false;
            podcast.autoSubscribe = false;
            podcast.openEpisodes = false;
            podcast.hasPodcastData = true;
            podcast.podcastData = podcastObj;

            if (!isReadyForNavigation()) {
                return;
            }
            currentFragmentType = FragmentType.FRAGMENT_MB_PODCAST_INFO;
            showFragment(podcast, true, BrowsingPage.BROWSING_PAGE_PODCASTS);
        }
    }

    public final void resumePlayback() {
        if (playerConnection != null) {
            if (playerConnection.getController() != null) {
                stopMusicPlayback();
                if (isLoaded) {
                    playerConnection.service.resume();
                }
            } else {
                NowPlaying instance = NowPlaying.getInstance();
                SongItem song = instance.song;
                if (song == null) {
                    DatabaseHelper dbHelper = getDbHelper();
                    song = dbHelper.getLastPlayedSong();
                }
                if (song == null) {
                    String defaultPlaylistName = getResources().getString(R.string.default_playlist);
                    if ((userPlaylists == null || userPlaylists.size() <= 0)) {
                        ApiClient.enqueue(ApiClient.createPlaylistRequest(defaultPlaylistName), new DefaultPlaylistCallback(this, this, defaultPlaylistName, 1));
                    }
                } else {
                    String playlistToResume = instance.playlistId;
                    if (playlistToResume == null) {
                        playlistToResume = PrefsHelper.getString(this, "lastplayedplaylistid", null);
                    }
                    AnalyticsUtils.playSong(this, playlistToResume, song, isLoaded, null);
                    stopMusicPlayback();
                }
            }
        }
    }

    public final synchronized void pauseAdFragments() {
        if (nativeAdHelper != null) {
            nativeAdHelper.nativeAdPaused = true;
        }
        if (dialogQueue != null) {
            dialogQueue.queueAdPaused = true;
        }
        AbstractCollection fragments = appState.fragments;
        if (fragments != null) {
            for (Fragment fragment : (AbstractCollection<Fragment>) fragments) {
                if (fragment instanceof NativeAdFragment || fragment instanceof QueueFragment) {
                    continue;
                }
                if (fragment instanceof AdFragment) {
                    ((AdFragment) fragment).pauseNativeAd();
                }
            }
        }
    }

    public final void openMp3Page(Mp3PageMode pageDisplayMode) {
        if (!isReadyForNavigation()) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            DialogRequest request = new DialogRequest(DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT, 4, null);
            AppHelper.showDialog(this, request);
            return;
        }
        currentFragmentType = FragmentType.FRAGMENT_MP3;
        Mp3Fragment mp3Fragment = new Mp3Fragment();
        mp3Fragment.pageMode = pageDisplayMode;
        showFragment(mp3Fragment, true, BrowsingPage.BROWSING_PAGE_MP3);
    }

    public final void showPlaylistCreatedPopup(String playlistThumbnail, String playlistId, boolean hasJsonDataFile) {
        Context context = popInfoView.context;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_popup_info_playlist, null);
        popInfoView.addView(layout);
        popInfoView.contentView = layout;

        TextView goBtn = layout.findViewById(R.id.go_to_playlist_button);
        TextView contentTv = layout.findViewById(R.id.go_to_playlist_text);
        contentTv.setText(String.format(context.getResources().getString(R.string.playlist_created), playlistId));

        goBtn.setOnClickListener(new GoToPlaylistClickListener(popInfoView, playlistThumbnail, hasJsonDataFile, playlistId));

        popInfoView.show();
        popInfoView.contentView.postDelayed(new PopInfoDismissTask(popInfoView, 2), 4000);
    }

    public final void addSongToPlaylist(String playlistId, SongItem songItem) {
        PrefsHelper.putString(this, "defaultaddedplaylistid", playlistId);
        DatabaseHelper dbHelper = getDbHelper();
        String songName = songItem.getTitle();
        String songId = songItem.songId;
        String videoId = songItem.videoId;
        TaskHandle handle = dbHelper.addSong(playlistId, songName, songItem.artist, songId, videoId, songItem.thumbnail).subscribeOn(SchedulerProvider.io).subscribe();
        disposables.add(handle);
        logAddSongToPlaylist("local", songItem.videoId);
        if (adShown) {
            adShown = false;
            cardView.setVisibility(View.VISIBLE);
        }
        AnalyticsUtils.showToast(this, getResources().getString(R.string.music_add_success), 1);
        refreshSongFragment();
        openPlaylistCreation();
    }

    public final void updatePlaybackProgress(int currentProgress) {
        if (playerConnection != null) {
            MediaSessionHolder playbackStateCompat = playerConnection.service.mediaSession;
            if (playbackStateCompat != null) {
                playbackStateCompat.controls.seekTo(currentProgress);
            }
        }
    }

    public final void openMp3Folder(String folder) {
        if (!isReadyForNavigation()) {
            return;
        }
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            DialogRequest request = new DialogRequest(DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT, 4, null);
            AppHelper.showDialog(this, request);
            return;
        }
        currentFragmentType = FragmentType.FRAGMENT_MP3;
        Mp3Fragment mp3Fragment = new Mp3Fragment();
        mp3Fragment.pageMode = Mp3PageMode.MP3_PAGE_SONGS;
        mp3Fragment.folder = folder;
        showFragment(mp3Fragment, true, BrowsingPage.BROWSING_PAGE_MP3);
    }

    public final void openSearch() {
        if (ConfigManager.getConfig().getAcpsv2Enable()) {
            AcpsAdManager.requestAd(new JSONObject(), "search", false);
        } else if (AdManager.getInstance(this).isPlacementEnabled("placement_search")) {
            if (AdManager.getInstance(this).isInterstitialReady()) {
                AdManager.getInstance(this).showInterstitial("placement_search");
            } else {
                DialogUtils.showMessage(this, getResources().getString(R.string.preparing_your_search_res));
            }
        }
    }

    public final void restoreBackupData() {
        final int DATA_RESTORE_SUCCESS = 0;
        final int DATA_RESTORE_NO_PERMISSION = -3;
        final int DATA_RESTORE_BOTH_FAILED = -4;
        final int DATA_RESTORE_PREFERENCE_FAILED = -5;
        final int DATA_RESTORE_DATABASE_FAILED = -6;
        final int DATA_RESTORE_BACKUPDATA_NOT_FOUND = -7;

        boolean preferenceRestored = false;
        boolean databaseRestored = false;
        int dataRestoreResult;

        final String BACKUP_FOLDER = "/MixerBox";
        final String BACKUP_FOLDER_SEARCH_FILTER = "BackupData";
        final String BACKUP_DB = "BackupDB.db";

        File sdCardRoot = Environment.getExternalStorageDirectory();

        if (!sdCardRoot.canRead()) {
            dataRestoreResult = DATA_RESTORE_NO_PERMISSION;
        } else {
            String parentStr = sdCardRoot.getAbsolutePath() + BACKUP_FOLDER;
            File backupFolder = new File(parentStr);

            if (!backupFolder.exists()) {
                dataRestoreResult = DATA_RESTORE_BACKUPDATA_NOT_FOUND;
            } else {
                //Folder exists
                //Preference restore
                String preferenceBackupFileName = null;
                if (backupFolder.isDirectory()) {

                    String[] names = backupFolder.list();
                    boolean isPreferenceFound = false;
                    for (int i = 0; i < names.length; i++) {

                        if (names[i].contains(BACKUP_FOLDER_SEARCH_FILTER)) {
                            preferenceBackupFileName = names[i];
                            isPreferenceFound = true;
                            break;
                        }
                    }

                    if (isPreferenceFound && preferenceBackupFileName != null) {
                        File preferenceBackupFile = new File(backupFolder, preferenceBackupFileName);
                        if (preferenceBackupFile.exists()) {
                            ObjectInputStream objectInputStream = null;
                            try {
                                objectInputStream = new ObjectInputStream(new FileInputStream(preferenceBackupFile)) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                        if (!PREFERENCE_BACKUP_CLASSES.contains(desc.getName())) {
                                            throw new InvalidClassException(desc.getName(), "Unsupported class in preference backup");
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                SharedPreferences.Editor editor = PrefsHelper.getInstance(this).preferences.edit();
                                Map<?, ?> allKeys = (Map<?, ?>) objectInputStream.readObject();
                                for (Map.Entry<?, ?> entry : allKeys.entrySet()) {
                                    Object value = entry.getValue();
                                    String key = (String) entry.getKey();

                                    // 這裡加入黑名單，排除要回復的 key
                                    switch (key) {
                                        case "mypageassets":
                                            continue;
                                        case "supportedbackupappids":
                                            continue;
                                        case "enablebackuprestore":
                                            continue;

                                    }

                                    if (value instanceof Boolean) {
                                        editor.putBoolean(key, ((Boolean) value));
                                    } else if (value instanceof Float) {
                                        editor.putFloat(key, (Float) value);
                                    } else if (value instanceof Integer) {
                                        editor.putInt(key, (Integer) value);
                                    } else if (value instanceof Long) {
                                        editor.putLong(key, (Long) value);
                                    } else if (value instanceof String) {
                                        editor.putString(key, ((String) value));
                                    }
                                }
                                editor.apply();
                                preferenceRestored = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (objectInputStream != null) {
                                    try {
                                        objectInputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                //Database restore
                String currentDBPath = getDatabasePath("mixerboxdb.db").getPath();
                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupFolder, BACKUP_DB);

                if (backupDB.exists()) {
                    try {
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        databaseRestored = true;
                    } catch (Exception e) {
                        // copy failed; the database counts as not restored
                    }
                }

                if (preferenceRestored && databaseRestored) {
                    //Both success
                    dataRestoreResult = DATA_RESTORE_SUCCESS;
                } else if (!preferenceRestored && !databaseRestored) {
                    //Both failed
                    dataRestoreResult = DATA_RESTORE_BOTH_FAILED;
                } else if (!preferenceRestored) {
                    //Preference failed
                    dataRestoreResult = DATA_RESTORE_PREFERENCE_FAILED;
                } else {
                    //Database failed
                    dataRestoreResult = DATA_RESTORE_DATABASE_FAILED;
                }
            }
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", dataRestoreResult);
            obj.put("replacedPlaylists", playlistItems.size());
        } catch (JSONException ignored) {

        }
        AnalyticsUtils.logEvent(MainPage.this, "doneDataTransfer", obj);
        PrefsHelper.putBoolean(this, "shouldremindrestore", false);

        if (dataRestoreResult == DATA_RESTORE_SUCCESS) {
            openPlaylistCreation();
            TaskRunner.run(new RestoreDoneTask(10, this));
            boolean loggedIn = PrefsHelper.getBoolean(this, "islogin", false);
            if (loggedIn) {
                PrefsHelper.putBoolean(this, "shouldshowdonetransferdialog", true);
                Intent dialogIntent = new Intent(this, MixerBox.class);
                if (launchExtras != null) {
                    dialogIntent.putExtras(launchExtras);
                }
                dialogIntent.addFlags(67108864);
                startActivityChecked(this, dialogIntent);
                finish();
            } else {
                DialogUtils.createAlertDialog(this,
                        getResources().getString(R.string.data_transfer),
                        getResources().getString(R.string.transfer_success),
                        getResources().getString(R.string.dialog_ok),
                        null).show();
            }
        } else {
            DialogUtils.createAlertDialog(this,
                    getResources().getString(R.string.data_transfer),
                    getResources().getString(R.string.error_code) + dataRestoreResult,
                    getResources().getString(R.string.dialog_ok),
                    null).show();
        }
    }

}
