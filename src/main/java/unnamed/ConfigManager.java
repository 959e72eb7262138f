/*
 * Serves remote settings through one lazily created instance bound to the application context.
 * Getters read either a boolean preference (pref) or a field of the cached config object (flag,
 * object, banner), each with a default used when the value is absent. setConfig stores a new
 * object and swaps it into the live instance. The inner setting groups read through the outer
 * instance on every call, so they always see the latest object.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.model.BannerContent;
import lanmevia.mb32.model.WebTabInfo;

/**
 * The remote settings. Settings that GetSysInfoService stores as preferences are read from there;
 * the others come from the "config" object a sysinfo answer may carry (kept in the preference
 * "remoteconfig"). Every getter has a safe default for the time before the first fetch.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final Context context;
    /**
     * Volatile so a reader on any thread sees the object setConfig swaps in; the object is
     * replaced whole and never edited here.
     */
    private volatile JSONObject config;
    /**
     * The list exists only in memory and is returned itself, so callers' changes show here and are
     * lost when the process ends.
     */
    private final List<String> favPodcastEpisode = new ArrayList<>();

    private ConfigManager(Context context) {
        this.context = context;
        try {
            // A missing preference gives "{}" and unparsable text falls back to an empty object,
            // so every getter starts at its default.
            config = new JSONObject(PrefsHelper.getString(context, "remoteconfig", "{}"));
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    /**
     * Synchronized so two threads cannot create two instances; it uses whatever
     * MyApplication.appContext holds at the first call.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager(MyApplication.appContext);
        return instance;
    }

    public static ConfigManager getConfig() {
        return getInstance();
    }

    public static ConfigManager get() {
        return getInstance();
    }

    /** Stores the config object of a sysinfo answer; a missing one resets every config setting. */
    public static synchronized void setConfig(Context context, JSONObject json) {
        // A null object is stored as {}, so later reads see every config setting at its default.
        // The preference is written even when no instance exists yet, so a later getInstance loads
        // it.
        JSONObject value = json != null ? json : new JSONObject();
        PrefsHelper.putString(context, "remoteconfig", value.toString());
        if (instance != null)
            instance.config = value;
    }

    public static boolean isLoggedIn() {
        // Static and reads the preference directly, so it works before any instance exists.
        return PrefsHelper.getBoolean(MyApplication.appContext, "islogin", false);
    }

    /**
     * Absent preferences read as false, and these settings do not change when setConfig runs.
     */
    private boolean pref(String key) {
        return PrefsHelper.getBoolean(context, key, false);
    }

    /**
     * Absent or non-boolean values give false; JSONObject also accepts the strings "true" and
     * "false".
     */
    private boolean flag(String key) {
        return config.optBoolean(key, false);
    }

    /**
     * Never returns null: an absent or non-object value yields a fresh empty object, so chained
     * opt calls fall back to their defaults.
     */
    private JSONObject object(String key) {
        JSONObject json = config.optJSONObject(key);
        return json != null ? json : new JSONObject();
    }

    private BannerContent banner(String key) {
        JSONObject json = config.optJSONObject(key);
        // Unlike object, an absent banner gives null, so callers must check before use.
        return json != null ? new BannerContent(json) : null;
    }

    /**
     * Each call builds a new group object. The groups are inner classes without state of their
     * own, so every getter reads the outer preferences or config at the moment it is called.
     */
    public Ad getAd() {
        return new Ad();
    }

    public boolean getAcpsv2Enable() {
        return flag("acpsv2Enable");
    }

    public boolean getShowACPSIaaWithPlayer() {
        return pref("showacpsiaawithplayer");
    }

    public boolean getAllPageBanner() {
        return flag("allPageBanner");
    }

    public boolean getBackfillBannerWithNative() {
        return pref("backfillbannerwithnative");
    }

    public boolean getShouldShowThirdPartyAd() {
        return flag("shouldShowThirdPartyAd");
    }

    public boolean getShouldShowBannerAndNative() {
        return flag("shouldShowBannerAndNative");
    }

    public boolean getShowSponsorTab() {
        return flag("showSponsorTab");
    }

    public boolean getShouldInitAllTab() {
        return flag("shouldInitAllTab");
    }

    /** The tab to open first, or null when the config names none. */
    public Integer getFirstTab() {
        // There are three cases. An absent key gives null, a number gives its int value, and a
        // value that is not a number gives -1. E.g. "firstTab": 2 gives 2 and "firstTab": "x"
        // gives -1.
        return config.has("firstTab") ? config.optInt("firstTab", -1) : null;
    }

    public WebTabInfo getShowWebTab() {
        // Always returns a new WebTabInfo, handing it the showWebTab object as found, null
        // included.
        return new WebTabInfo(config.optJSONObject("showWebTab"));
    }

    public boolean getShowSocialFeedTab() {
        return flag("showSocialFeedTab");
    }

    public boolean getContentLimited() {
        return flag("contentLimited");
    }

    /** JSON text mapping podcast genres to category keys, "" when none. */
    public String getPodcastCategoryTable() {
        return config.has("podcastCategoryTable") ? config.optString("podcastCategoryTable") : "";
    }

    /** Keys of the episodes liked on this device (kept in memory). */
    public List<String> getFavPodcastEpisode() {
        return favPodcastEpisode;
    }

    public int getRecommendPlaylistToChampion() {
        return config.optInt("recommendPlaylistToChampion", 0);
    }

    public SocialFeed getSocialFeed() {
        return new SocialFeed();
    }

    public FindPlaylistBtn getFindPlaylistBtn() {
        return new FindPlaylistBtn();
    }

    public String getVoteForFeaturesUrl() {
        return PrefsHelper.getString(context, "voteforfeaturesurl", "");
    }

    public String getSearchAutoCompleteApi() {
        return PrefsHelper.getString(context, "searchautocompleteurl", "");
    }

    public int getOnBoardingLoginMethod() {
        return config.optInt("onBoardingLoginMethod", 0);
    }

    /** Which song step onboarding takes (MixerBoxConstants.OnboardingFlow); the song list unless the config names one. */
    public int getOnboardingFlow() {
        return config.optInt("onboardingFlow", 1);
    }

    public boolean isMbIdEnable() {
        return flag("isMbIdEnable");
    }

    public boolean getShouldUseStuckTopLoginBanner() {
        return flag("shouldUseStuckTopLoginBanner");
    }

    public boolean getSupportAuthConnection() {
        return flag("supportAuthConnection");
    }

    public BannerContent getAuthConnectMbIdBannerContent() {
        return banner("authConnectMbIdBannerContent");
    }

    public BannerContent getLoginBannerContent() {
        return banner("loginBannerContent");
    }

    public BannerContent getPromoteEMSBannerContent() {
        return banner("promoteEMSBannerContent");
    }

    public boolean getLogPodcastBannerImpression() {
        return flag("logPodcastBannerImpression");
    }

    public String getGroupId() {
        return PrefsHelper.getString(context, "groupid", "");
    }

    public boolean getCloseReviewExp() {
        return flag("closeReviewExp");
    }

    public int getReviewExpGroupbThres() {
        return config.optInt("reviewExpGroupbThres", 0);
    }

    public int getReviewExpGroupcThres() {
        return config.optInt("reviewExpGroupcThres", 0);
    }

    public boolean getShouldShowReviewItem() {
        return flag("shouldShowReviewItem");
    }

    public boolean getShouldShowFiveStarButton() {
        return pref("showshowfivestarbutton");
    }

    public boolean getEnableMusicRecognition() {
        return pref("enablemusicrecognition");
    }

    public boolean getFilterUpgradeUser() {
        return flag("filterUpgradeUser");
    }

    public boolean getPlayerCCModeEnable() {
        return flag("playerCCModeEnable");
    }

    public SearchLyricConfig getSearchLyricConfig() {
        return new SearchLyricConfig();
    }

    public boolean getShowYoutubePlayerAd() {
        return flag("showYoutubePlayerAd");
    }

    public boolean getShowHintMultitasking() {
        return pref("show1602abtesting");
    }

    public boolean isSearchLyricsEnabled() {
        return flag("isSearchLyricsEnabled");
    }

    public LeaveQuestionnaire getLeaveQuestionnaire() {
        return new LeaveQuestionnaire();
    }

    public boolean getLockButtonsInLockMode() {
        return pref("shouldlockbuttonsinlockmode");
    }

    /** The WebView user agent, "" to keep the default. */
    public String getUserAgent() {
        return config.optString("userAgent", "");
    }

    /** Ad settings, from the sysinfo "ad" preferences. */
    public class Ad {
        public Banner getBanner() {
            return new Banner();
        }

        public Native getNative() {
            return new Native();
        }

        public Interstitial getInterstitial() {
            return new Interstitial();
        }
    }

    public class Banner {
        public boolean getShouldShowAd() {
            return pref("shouldshowad");
        }

        public boolean getShowWithPlayer() {
            return pref("showbannerwithplayer");
        }

        public boolean getJarvisEnabled() {
            return pref("bjarvisenabled");
        }
    }

    public class Native {
        public boolean getShouldShowNativeAd() {
            return pref("shouldshownativead");
        }

        public boolean getShowWithPlayer() {
            return pref("shownativeadwithplayer");
        }
    }

    public class Interstitial {
        public boolean getShowFullscreenNativeNav() {
            return pref("showfullscreennativenav");
        }

        public int getInterstitialSessionStartWaitingTimeMillisecond() {
            // The value is nested under the config's ad object; an absent object or field gives 0
            // milliseconds.
            return object("ad").optInt("interstitialSessionStartWaitingTimeMillisecond", 0);
        }

        public int getUnloginAdPosition() {
            // Unlike the other getters here, this reads an int preference, with -1 when unset.
            return PrefsHelper.getInt(context, "unloginadposition", -1);
        }

        /** JSON text of the settings page's self promotion, "" when none. */
        public String getSettingPageSelfPromotion() {
            return PrefsHelper.getString(context, "settingpageselfpromotion", "");
        }
    }

    public class SocialFeed {
        public int getUploadLimit() {
            // Defaults to 9 uploads when the config has no socialFeed object or no uploadLimit in
            // it.
            return object("socialFeed").optInt("uploadLimit", 9);
        }
    }

    public class FindPlaylistBtn {
        public boolean getEnable() {
            return object("findPlaylistBtn").optBoolean("enable", false);
        }

        public String getText() {
            return object("findPlaylistBtn").optString("text");
        }
    }

    public class SearchLyricConfig {
        /** Search page URL with {{TITLE}} for the song title, "" for the default search. */
        public String getUrl() {
            return object("searchLyricConfig").optString("url");
        }

        public boolean getMbBrowser() {
            return object("searchLyricConfig").optBoolean("mbBrowser", false);
        }

        public String getPromotionalText() {
            return object("searchLyricConfig").optString("promotionalText");
        }
    }

    public class LeaveQuestionnaire {
        public String getUrl() {
            return PrefsHelper.getString(context, "leavequestionniareurl", "");
        }
    }
}
