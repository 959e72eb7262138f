/*
 * Fetches a remote system-info document once per start, copies its settings into the config store
 * and app preferences, and announces the result with an "updateSysInfo" broadcast before the
 * service stops itself. onStartCommand resets the per-run fields, builds the request URL from the
 * stored first-launch time and passes a callback to ApiClient.get. Both callback paths, and the
 * null-intent path, end in broadcastSysInfoUpdate, which reads those fields and calls stopSelf. In
 * the success path each setting is parsed in its own try block: an absent or JSON-null value
 * usually writes a default, while a value of the wrong type throws before the write and leaves the
 * stored preference as it was. The update versions and the uninstall-survey flag are the only
 * results carried in the broadcast; every other setting reaches the rest of the app through
 * PrefsHelper.
 */
package lanmevia.mb32.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Locale;
import java.util.Random;

import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ConfigManager;
import unnamed.PrefsHelper;
import unnamed.ResponseInfo;

/**
 * Per-run results live in plain instance fields that the callback fills and broadcastSysInfoUpdate
 * reads. A second start that arrives before the first callback returns resets the same fields that
 * the first run's callback later writes.
 */
public class GetSysInfoService extends Service {

    /**
     * Set from the "isLogin" extra on every start that has an intent. onStartCommand does not
     * reset it, so a null-intent start keeps the previous value.
     */
    boolean isLoggedIn = false;
    /**
     * Becomes true only when the response carries enableUninstallSurvey as true. It is reset to
     * false at the start of every run and sent as an extra on every broadcast, whatever its value.
     */
    boolean uninstallSurveyEnabled = false;
    /**
     * -1 means there is no forced update to announce; broadcastSysInfoUpdate then omits the extra,
     * so receivers see it missing rather than -1.
     */
    int forceUpdateVersion = -1;
    /**
     * Uses the same -1 convention as forceUpdateVersion, and is only set when no forced version
     * above 971 was found.
     */
    int optionalUpdateVersion = -1;
    /**
     * Unlike the other fields, it is never reset by onStartCommand. It keeps the last groupId
     * parsed in this service instance, and an absent groupId leaves it unchanged.
     */
    String groupId = "";

    /**
     * Final step of every run: packs the current field values into a broadcast and then stops the
     * service, so it must be called only after all parsing that sets these fields is done.
     */
    private void broadcastSysInfoUpdate() {
        Intent intentSendBack = new Intent();
        intentSendBack.setAction("updateSysInfo");
        // Always present, so receivers get false whenever the response was missing, could not be
        // parsed, or did not enable the survey.
        intentSendBack.putExtra("enableUninstallSurvey", uninstallSurveyEnabled);
        // Example: forceVer "980" sets forceUpdateVersion to 980, so this extra is added while
        // optionalUpdateVersion stays -1 and is left out.
        if (forceUpdateVersion != -1)
            intentSendBack.putExtra("forceUpdateVersion", forceUpdateVersion);
        if (optionalUpdateVersion != -1)
            intentSendBack.putExtra("optionalUpdateVersion", optionalUpdateVersion);
        // The broadcast is identified only by its action string, so receivers must filter on
        // "updateSysInfo" to get it.
        sendBroadcast(intentSendBack);
        // stopSelf with no start id ends the service however many starts are pending, so each
        // completed run stops the service even if another request is still outstanding.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only as a started service
        // and reports back through the broadcast.
        return null;
    }

    /**
     * Returns START_NOT_STICKY on both paths, so if the process is killed mid-request the system
     * does not restart the service to redeliver the start, and no broadcast is sent for that run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reset before anything else, so a run that fails or finds nothing broadcasts the defaults
        // instead of values left over from an earlier run.
        uninstallSurveyEnabled = false;
        forceUpdateVersion = -1;
        optionalUpdateVersion = -1;

        // A null intent gets the default broadcast straight away, and no request is made.
        if (intent == null) {
            broadcastSysInfoUpdate();
            return START_NOT_STICKY;
        }
        // A missing extra reads as false.
        isLoggedIn = intent.getBooleanExtra("isLogin", false);

        // The stored first-launch time, or 0 if none was ever stored, is boxed into a Long for
        // ApiClient.getSysInfoUrl.
        String sysInfoUrl = ApiClient.getSysInfoUrl(Long.valueOf(PrefsHelper.getLong(this, "firstlaunchtime", 0L)));

        AnalyticsUtils.logDebug();

        // The anonymous ApiCallback is built with this service as its context. The broadcast is
        // sent from inside the callback rather than from onStartCommand, so it follows the
        // request's outcome.
        ApiClient.get(sysInfoUrl, new ApiCallback(this) {
            @Override
            public void onFailure(String response, ResponseInfo info, Throwable error) {
                // The superclass handler runs first; the debug log is then written only when a
                // Throwable comes with the failure.
                super.onFailure(response, info, error);

                if (error != null)
                    AnalyticsUtils.logDebug();

                // A failed request still broadcasts, with the defaults set at the start of the
                // run, and stops the service.
                broadcastSysInfoUpdate();
            }

            @Override
            public void onSuccess(String content, ResponseInfo info, Request request) {
                // With a null ResponseInfo nothing is parsed and no preference is touched; the run
                // goes straight to the default broadcast below.
                if (info != null) {
                    // A JSONException that escapes the inner blocks skips every remaining setting
                    // but not the broadcast. Examples are content that is not a JSON object, or a
                    // sysinfo value that is not an object.
                    try {
                        JSONObject returnObj = new JSONObject(content);
                        // isNull is true both when sysinfo is absent and when it is JSON null;
                        // either way the whole settings section is skipped without an exception.
                        if (!returnObj.isNull("sysinfo")) {
                            JSONObject sysinfoJObj = returnObj.getJSONObject("sysinfo");
                            // optJSONObject yields null when config is absent or not an object, so
                            // ConfigManager.setConfig can receive null.
                            ConfigManager.setConfig(GetSysInfoService.this, sysinfoJObj.optJSONObject("config"));
                            // Both default to "0", which parses to 0 and so never passes the 971
                            // check further down. They are turned into numbers only at the end of
                            // this block, after every setting has been stored.
                            String lastVerUpload = "0", forceVerUpload = "0";
                            // These two reads sit outside any inner try, so a JSONException here
                            // goes to the outer catch and skips all the settings below.
                            if (sysinfoJObj.has("lastVer") && sysinfoJObj.isNull("lastVer") == false)
                                lastVerUpload = sysinfoJObj.getString("lastVer");
                            if (sysinfoJObj.has("forceVer") && sysinfoJObj.isNull("forceVer") == false)
                                forceVerUpload = sysinfoJObj.getString("forceVer");

                            try {
                                // The same pattern repeats for most keys below. An absent or null
                                // value writes a fixed default, a present value is written as
                                // parsed, and a value getBoolean cannot read throws before the
                                // write, leaving the earlier preference in place.
                                if (sysinfoJObj.isNull("show_new_faq") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shownewfaq", sysinfoJObj.getBoolean("show_new_faq"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shownewfaq", false);
                            } catch (Exception e) {
                            }

                            try {
                                // Only a true value flips the field; false, absent or unreadable
                                // values all keep the false set at the start of the run.
                                if (sysinfoJObj.isNull("enableUninstallSurvey") == false && sysinfoJObj.getBoolean("enableUninstallSurvey"))
                                    uninstallSurveyEnabled = true;
                            } catch (Exception e) {
                            }

                            try {
                                // Written only when present, so an absent packageName keeps
                                // whatever was stored before.
                                if (sysinfoJObj.has("packageName") && sysinfoJObj.isNull("packageName") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "packagename", sysinfoJObj.getString("packageName"));
                            } catch (Exception e) {
                            }

                            try {
                                // This block chooses between storing the whole lastAd object and
                                // clearing "lastad" to an empty string.
                                if (sysinfoJObj.has("lastAd") && sysinfoJObj.isNull("lastAd") == false) {
                                    boolean ignore = false;
                                    // The ignore list is checked only when both ignore and
                                    // ignore.appInstalled are present. If appInstalled is not an
                                    // array, getJSONArray throws into this block's outer catch,
                                    // and "lastad" keeps its old value.
                                    if (sysinfoJObj.getJSONObject("lastAd").isNull("ignore") == false && sysinfoJObj.getJSONObject("lastAd").getJSONObject("ignore").isNull("appInstalled") == false) {
                                        JSONArray types = sysinfoJObj.getJSONObject("lastAd").getJSONObject("ignore").getJSONArray("appInstalled");
                                        // When AnalyticsUtils.isAnyAppInstalled returns true for
                                        // the listed entries, the ad is suppressed and "lastad" is
                                        // cleared below.
                                        ignore = AnalyticsUtils.isAnyAppInstalled(GetSysInfoService.this, types);
                                    }

                                    if (!ignore) {
                                        // The full lastAd object is stored as its JSON text. The
                                        // threshold and player flag below are written only on this
                                        // branch, so a cleared or absent lastAd leaves them at
                                        // their earlier values.
                                        PrefsHelper.putString(GetSysInfoService.this, "lastad", sysinfoJObj.getJSONObject("lastAd").toString());

                                        try {
                                            // Defaults to 3 when sessionThreshold is absent.
                                            if (sysinfoJObj.getJSONObject("lastAd").isNull("sessionThreshold") == false)
                                                PrefsHelper.putInt(GetSysInfoService.this, "iaasessionthreshold", sysinfoJObj.getJSONObject("lastAd").getInt("sessionThreshold"));
                                            else
                                                PrefsHelper.putInt(GetSysInfoService.this, "iaasessionthreshold", 3);
                                        } catch (Exception e) {
                                            // A threshold that getInt cannot read, such as a
                                            // non-numeric string, also resets to 3 instead of
                                            // keeping the old value, unlike most settings here.
                                            PrefsHelper.putInt(GetSysInfoService.this, "iaasessionthreshold", 3);
                                        }

                                        try {
                                            // Same scheme as the threshold: an absent or
                                            // unreadable showWithPlayer stores false.
                                            if (sysinfoJObj.getJSONObject("lastAd").isNull("showWithPlayer") == false)
                                                PrefsHelper.putBoolean(GetSysInfoService.this, "showiaawithplayer", sysinfoJObj.getJSONObject("lastAd").getBoolean("showWithPlayer"));
                                            else
                                                PrefsHelper.putBoolean(GetSysInfoService.this, "showiaawithplayer", false);
                                        } catch (Exception e) {
                                            PrefsHelper.putBoolean(GetSysInfoService.this, "showiaawithplayer", false);
                                        }
                                    } else {
                                        // An installed app from the ignore list clears "lastad",
                                        // just as an absent lastAd does.
                                        PrefsHelper.putString(GetSysInfoService.this, "lastad", "");
                                    }
                                } else
                                    PrefsHelper.putString(GetSysInfoService.this, "lastad", "");
                            } catch (Exception e) {

                            }

                            try {
                                // The playerUrl array is stored as its JSON text, or an empty
                                // string when absent; if playerUrl is not an array, the old value
                                // stays.
                                if (sysinfoJObj.isNull("playerUrl") == false) {
                                    PrefsHelper.putString(GetSysInfoService.this, "playerwhitelist", sysinfoJObj.getJSONArray("playerUrl").toString());
                                } else
                                    PrefsHelper.putString(GetSysInfoService.this, "playerwhitelist", "");
                            } catch (Exception e) {
                            }

                            try {
                                // Written only when present, so an absent key keeps the
                                // autocomplete URL stored before.
                                if (sysinfoJObj.isNull("searchAutoCompleteApi") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "searchautocompleteurl", sysinfoJObj.getString("searchAutoCompleteApi"));
                            } catch (Exception e) {
                            }

                            try {
                                // faqUrl is stored as an empty string when absent.
                                if (sysinfoJObj.isNull("faqUrl") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "faqurl", sysinfoJObj.getString("faqUrl"));
                                else
                                    PrefsHelper.putString(GetSysInfoService.this, "faqurl", "");
                            } catch (Exception e) {
                            }

                            try {
                                // The parsed groupId goes both into the instance field and into
                                // preferences; an absent groupId changes neither.
                                if (sysinfoJObj.isNull("groupId") == false) {
                                    groupId = sysinfoJObj.getString("groupId");
                                    PrefsHelper.putString(GetSysInfoService.this, "groupid", groupId);
                                }
                            } catch (Exception e) {
                            }

                            try {
                                // The showHintMultitasking value is stored under the key
                                // "show1602abtesting"; absent means false.
                                if (sysinfoJObj.isNull("showHintMultitasking") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "show1602abtesting", sysinfoJObj.getBoolean("showHintMultitasking"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "show1602abtesting", false);
                            } catch (Exception e) {
                            }

                            // Starts as an empty object, so every ad lookup below sees isNull as
                            // true and writes its defaults when "ad" is missing, JSON null or not
                            // an object.
                            JSONObject adJObj = new JSONObject();

                            try {
                                // If "ad" is present but not an object, getJSONObject throws, the
                                // catch swallows it and adJObj stays the empty object.
                                if (sysinfoJObj.isNull("ad") == false)
                                    adJObj = sysinfoJObj.getJSONObject("ad");
                            } catch (Exception e) {
                            }

                            // Stays false unless the banner provider string matches. It is written
                            // after the try, so it is stored even when reading the banner throws.
                            boolean shouldShowAd = false;
                            try {
                                if (adJObj.isNull("banner") == false) {
                                    boolean bannerUnitIdFailed = false;
                                    // equals is case-sensitive, and the provider must equal the
                                    // literal compared here. Any other provider leaves
                                    // shouldShowAd false but still reaches the player and jarvis
                                    // settings below.
                                    if (adJObj.getJSONObject("banner").isNull("provider") == false && adJObj.getJSONObject("banner").getString("provider").equals("mopub")) {
                                        // Set before the unit id is read, so a banner whose unitId
                                        // cannot be read still ends with shouldShowAd true.
                                        shouldShowAd = true;

                                        try {
                                            // An absent unitId keeps the earlier "adidbanner"
                                            // value and does not set the failure flag.
                                            if (adJObj.getJSONObject("banner").isNull("unitId") == false)
                                                PrefsHelper.putString(GetSysInfoService.this, "adidbanner", adJObj.getJSONObject("banner").getString("unitId"));
                                        } catch (Exception e) {
                                            // Only the matching-provider path can set this, so for
                                            // other providers the settings below always run.
                                            bannerUnitIdFailed = true;
                                        }
                                    }

                                    // stored for any provider, but skipped when the unit id could not be read
                                    if (!bannerUnitIdFailed) {
                                        try {
                                            // Any value other than a readable true, including an
                                            // absent one, stores false.
                                            if (adJObj.getJSONObject("banner").isNull("showWithPlayer") == false && adJObj.getJSONObject("banner").getBoolean("showWithPlayer"))

                                                PrefsHelper.putBoolean(GetSysInfoService.this, "showbannerwithplayer", true);
                                            else
                                                PrefsHelper.putBoolean(GetSysInfoService.this, "showbannerwithplayer", false);

                                            // Unlike most flags, this one defaults to true when
                                            // absent. A showWithPlayer value that cannot be read
                                            // throws before this line and leaves bjarvisenabled
                                            // unwritten.
                                            if (adJObj.getJSONObject("banner").isNull("jarvisEnabled") == false)
                                                PrefsHelper.putBoolean(GetSysInfoService.this, "bjarvisenabled", adJObj.getJSONObject("banner").getBoolean("jarvisEnabled"));
                                            else
                                                PrefsHelper.putBoolean(GetSysInfoService.this, "bjarvisenabled", true);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Written on every parsed response, so a missing banner or a different
                            // provider turns banner ads off.
                            PrefsHelper.putBoolean(GetSysInfoService.this, "shouldshowad", shouldShowAd);

                            boolean shouldShowNativeAd = false;
                            try {
                                // Native settings follow the banner scheme without the unit-id
                                // flag. The provider check sets shouldShowNativeAd, and the option
                                // flags below are read for any provider.
                                if (adJObj.isNull("native") == false) {
                                    if (adJObj.getJSONObject("native").isNull("provider") == false && adJObj.getJSONObject("native").getString("provider").equals("mopub"))
                                        shouldShowNativeAd = true;

                                    // stored for any provider; a failure skips the remaining settings
                                    if (adJObj.getJSONObject("native").isNull("showWithPlayer") == false && adJObj.getJSONObject("native").getBoolean("showWithPlayer"))
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "shownativeadwithplayer", true);
                                    else
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "shownativeadwithplayer", false);

                                    // A modifyLayout value that getBoolean cannot read throws to
                                    // the outer catch and skips both jarvis flags below.
                                    if (adJObj.getJSONObject("native").isNull("modifyLayout") == false)
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "modifynativelayout", adJObj.getJSONObject("native").getBoolean("modifyLayout"));
                                    else
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "modifynativelayout", false);

                                    // Wrapped separately, so a bad anjarvisEnabled value does not
                                    // stop fnjarvisEnabled from being stored.
                                    try {
                                        if (adJObj.getJSONObject("native").isNull("anjarvisEnabled") == false)
                                            PrefsHelper.putBoolean(GetSysInfoService.this, "enableanjarvis", adJObj.getJSONObject("native").getBoolean("anjarvisEnabled"));
                                        else
                                            PrefsHelper.putBoolean(GetSysInfoService.this, "enableanjarvis", false);
                                    } catch (Exception e) {
                                    }

                                    if (adJObj.getJSONObject("native").isNull("fnjarvisEnabled") == false)
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "enablefnjarvis", adJObj.getJSONObject("native").getBoolean("fnjarvisEnabled"));
                                    else
                                        PrefsHelper.putBoolean(GetSysInfoService.this, "enablefnjarvis", false);
                                }
                            } catch (Exception e) {
                            }
                            // Like shouldshowad, it is stored after the try, so it is written even
                            // when the native block fails partway.
                            PrefsHelper.putBoolean(GetSysInfoService.this, "shouldshownativead", shouldShowNativeAd);

                            //Interstitial
                            boolean showInterstitialAtLaunch = false;
                            // All four flags start false and are written after the try, so a
                            // failure partway keeps the flags already parsed. Example:
                            // showAtLaunch true with showAtSessionStart "x" stores launch as true
                            // and the other three as false, because the throw on "x" skips the
                            // remaining reads.
                            boolean showInterstitialAtPlayer = false;
                            boolean showInterstitialOnNavigate = false;
                            boolean showInterstitialAtSessionStart = false;
                            try {
                                if (adJObj.isNull("interstitial") == false) {
                                    // A non-object interstitial throws here, and all four flags
                                    // are then stored as false.
                                    JSONObject jObjInterstitial = adJObj.getJSONObject("interstitial");

                                    // read but not used; a bad value stops the remaining settings
                                    if (jObjInterstitial.isNull("interval") == false)
                                        jObjInterstitial.getLong("interval");

                                    // Unit ids are written only when present, so absent ones keep
                                    // their earlier values even though the show flags are reset.
                                    if (jObjInterstitial.isNull("unitIdLaunch") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "adidinterstitiallaunch", jObjInterstitial.getString("unitIdLaunch"));

                                    if (jObjInterstitial.isNull("unitIdSessionStart") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "adidinterstitialsession", jObjInterstitial.getString("unitIdSessionStart"));

                                    if (jObjInterstitial.isNull("showAtLaunch") == false)
                                        showInterstitialAtLaunch = jObjInterstitial.getBoolean("showAtLaunch");
                                    if (jObjInterstitial.isNull("showAtSessionStart") == false)
                                        showInterstitialAtSessionStart = jObjInterstitial.getBoolean("showAtSessionStart");
                                    if (jObjInterstitial.isNull("showAtPlayerClose") == false)
                                        showInterstitialAtPlayer = jObjInterstitial.getBoolean("showAtPlayerClose");
                                    if (jObjInterstitial.isNull("showWhenNavigate") == false)
                                        showInterstitialOnNavigate = jObjInterstitial.getBoolean("showWhenNavigate");
                                }
                            } catch (Exception e) {
                            }
                            // These writes run on every parsed response, however far the
                            // interstitial block got.
                            PrefsHelper.putBoolean(GetSysInfoService.this, "showinterstitialatlaunch", showInterstitialAtLaunch);
                            PrefsHelper.putBoolean(GetSysInfoService.this, "showinterstitialplayer", showInterstitialAtPlayer);
                            PrefsHelper.putBoolean(GetSysInfoService.this, "showinterstitialnav", showInterstitialOnNavigate);
                            PrefsHelper.putBoolean(GetSysInfoService.this, "showinterstitialatsessionstart", showInterstitialAtSessionStart);

                            try {
                                if (adJObj.isNull("nativeLarge") == false) {
                                    // Only the unit id is read; an absent nativeLarge or unitId
                                    // leaves "adidnativelarge" as it was.
                                    if (adJObj.getJSONObject("nativeLarge").isNull("unitId") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "adidnativelarge", adJObj.getJSONObject("nativeLarge").getString("unitId"));
                                }
                            } catch (Exception e) {
                            }

                            try {
                                if (adJObj.isNull("nativeSmall") == false) {
                                    // Same as nativeLarge, for the "adidnativesmall" key.
                                    if (adJObj.getJSONObject("nativeSmall").isNull("unitId") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "adidnativesmall", adJObj.getJSONObject("nativeSmall").getString("unitId"));
                                }
                            } catch (Exception e) {
                            }

                            try {
                                // -1 is stored when the value is absent; a value getInt cannot
                                // read leaves the old one.
                                if (sysinfoJObj.isNull("unloginAdPosition") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "unloginadposition", sysinfoJObj.getInt("unloginAdPosition"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "unloginadposition", -1);
                            } catch (Exception e) {
                            }

                            try {
                                // The ad flag and its request limit must both be present; if only
                                // one is, both are stored as -1.
                                if (sysinfoJObj.isNull("settingPageAppInstallAd") == false && sysinfoJObj.isNull("settingPageAdRequestLimit") == false) {
                                    // If this write succeeds but a later read in the block throws,
                                    // the catch overwrites this value with -1 as well, so the pair
                                    // is never left half-updated.
                                    PrefsHelper.putInt(GetSysInfoService.this, "settingpageappinstallad", sysinfoJObj.getInt("settingPageAppInstallAd"));
                                    PrefsHelper.putInt(GetSysInfoService.this, "settingpageadrequestlimit", sysinfoJObj.getInt("settingPageAdRequestLimit"));

                                    // The title is cleared only on this branch; when either number
                                    // is missing, the old title is kept.
                                    if (sysinfoJObj.isNull("settingPageAppInstallAdTitle") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "settingpageappadtitle", sysinfoJObj.getString("settingPageAppInstallAdTitle"));
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "settingpageappadtitle", "");
                                } else {
                                    PrefsHelper.putInt(GetSysInfoService.this, "settingpageappinstallad", -1);
                                    PrefsHelper.putInt(GetSysInfoService.this, "settingpageadrequestlimit", -1);
                                }
                            } catch (Exception e) {
                                PrefsHelper.putInt(GetSysInfoService.this, "settingpageappinstallad", -1);
                                PrefsHelper.putInt(GetSysInfoService.this, "settingpageadrequestlimit", -1);
                            }

                            try {
                                // Absent means false; an unreadable value keeps the earlier
                                // setting.
                                if (sysinfoJObj.isNull("showFullscreenNative") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennative", sysinfoJObj.getBoolean("showFullscreenNative"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennative", false);
                            } catch (Exception e) {
                            }

                            try {
                                // -1 is stored when the frequency is absent.
                                if (sysinfoJObj.isNull("fullscreenNativePopupFrequency") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "fullscreennativepopupfrequency", sysinfoJObj.getInt("fullscreenNativePopupFrequency"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "fullscreennativepopupfrequency", -1);
                            } catch (Exception e) {
                            }

                            try {
                                // settingPageSelfPromotion must be an object, and its JSON text is
                                // stored; a non-object value throws and keeps the old text.
                                if (sysinfoJObj.isNull("settingPageSelfPromotion") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "settingpageselfpromotion", sysinfoJObj.getJSONObject("settingPageSelfPromotion").toString());
                                else
                                    PrefsHelper.putString(GetSysInfoService.this, "settingpageselfpromotion", "");
                            } catch (Exception e) {
                            }

                            try {
                                // -1 when absent, as with the popup frequency.
                                if (sysinfoJObj.isNull("nativeAfterIdleMinute") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "nativeafteridleminute", sysinfoJObj.getInt("nativeAfterIdleMinute"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "nativeafteridleminute", -1);
                            } catch (Exception e) {
                            }

                            // This and the navigation variant below both store false when absent
                            // and keep the old value when unreadable.
                            try {
                                if (sysinfoJObj.isNull("showFullscreenNativePlaylist") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennativeplaylist", sysinfoJObj.getBoolean("showFullscreenNativePlaylist"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennativeplaylist", false);
                            } catch (Exception e) {
                            }

                            try {
                                if (sysinfoJObj.isNull("showFullscreenNativeNav") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennativenav", sysinfoJObj.getBoolean("showFullscreenNativeNav"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showfullscreennativenav", false);
                            } catch (Exception e) {
                            }

                            try {
                                // Each navigation-ad number has its own default, used only when
                                // its key is absent: 5 here, then 15 and 90 in the next two
                                // blocks.
                                if (sysinfoJObj.isNull("navAdThreshold") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "navigationadthreshold", sysinfoJObj.getInt("navAdThreshold"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "navigationadthreshold", 5);
                            } catch (Exception e){}

                            try {
                                if (sysinfoJObj.isNull("navAdThresRegardlessTime") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "navnadthresregardlesstime", sysinfoJObj.getInt("navAdThresRegardlessTime"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "navnadthresregardlesstime", 15);
                            } catch (Exception e){}

                            try {
                                if (sysinfoJObj.isNull("navAdTimeLimit") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "navigationadtimelimit", sysinfoJObj.getInt("navAdTimeLimit"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "navigationadtimelimit", 90);
                            } catch (Exception e){}

                            // This block and the next three store false when their key is absent
                            // and keep the old value when unreadable.
                            try {
                                if (sysinfoJObj.isNull("showAdAfterSearch") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showadaftersearch", sysinfoJObj.getBoolean("showAdAfterSearch"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showadaftersearch", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("showDialogWithNativeAd") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showdialogwithnativead", sysinfoJObj.getBoolean("showDialogWithNativeAd"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showdialogwithnativead", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("backfillBannerWithNative") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "backfillbannerwithnative", sysinfoJObj.getBoolean("backfillBannerWithNative"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "backfillbannerwithnative", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("showPlayerNote") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showplayernote", sysinfoJObj.getBoolean("showPlayerNote"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showplayernote", false);
                            } catch (Exception e){}

                            try {
                                // Written only when present, so an absent storeUrl keeps the old
                                // one.
                                if (sysinfoJObj.isNull("storeUrl") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "storeurl", sysinfoJObj.getString("storeUrl"));
                            } catch (Exception e) {}

                            try {
                                // The value stored here is replaced further down whenever the
                                // reviewPrompt block reaches its own askratesession write.
                                // Example: askRateSession 10 with reviewPrompt absent ends with 15
                                // stored; with reviewPrompt present and firstSession 20, it ends
                                // with 20.
                                if (sysinfoJObj.isNull("askRateSession") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "askratesession", sysinfoJObj.getInt("askRateSession"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "askratesession", 15);
                            } catch (Exception e) {}

                            try {
                                // Stored under "shouldshowmultitaskingwhenfirstleave"; absent
                                // means false.
                                if (sysinfoJObj.isNull("showMultitaskingWhenFirstLeave") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldshowmultitaskingwhenfirstleave", sysinfoJObj.getBoolean("showMultitaskingWhenFirstLeave"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldshowmultitaskingwhenfirstleave", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("enablePlayerStateMessage") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enableplayerstatemessage", sysinfoJObj.getBoolean("enablePlayerStateMessage"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enableplayerstatemessage", false);
                            } catch (Exception e) {}

                            try {
                                // Written only when present, so an absent showTVTab keeps the
                                // earlier choice.
                                if (sysinfoJObj.isNull("showTVTab") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldshowtvtab", sysinfoJObj.getBoolean("showTVTab"));
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("reviewPrompt") == false) {
                                    // reviewPrompt must be an object. If it is not, the throw
                                    // skips every write in this block, including the
                                    // askratesession reset, so the askRateSession value stored
                                    // above stays.
                                    JSONObject jObj = sysinfoJObj.getJSONObject("reviewPrompt");

                                    // trace must itself be an object; a non-object trace throws
                                    // here and skips the session counts and texts that follow.
                                    if (jObj.isNull("trace") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewprompttrace", jObj.getJSONObject("trace").toString());
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewprompttrace", "");

                                    // firstSession takes over the same "askratesession" key
                                    // written from askRateSession above, and defaults to 15.
                                    if (jObj.isNull("firstSession") == false)
                                        PrefsHelper.putInt(GetSysInfoService.this, "askratesession", jObj.getInt("firstSession"));
                                    else
                                        PrefsHelper.putInt(GetSysInfoService.this, "askratesession", 15);

                                    // The session step also defaults to 15.
                                    if (jObj.isNull("sessionStep") == false)
                                        PrefsHelper.putInt(GetSysInfoService.this, "askratesessionstep", jObj.getInt("sessionStep"));
                                    else
                                        PrefsHelper.putInt(GetSysInfoService.this, "askratesessionstep", 15);

                                    if (jObj.isNull("message") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewpromptmessage", jObj.getString("message"));
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewpromptmessage", "");

                                    if (jObj.isNull("title") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewprompttitle", jObj.getString("title"));
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "reviewprompttitle", "");

                                    // The upgrade texts are reset only on this branch; the else
                                    // branch below leaves them as they were.
                                    if (jObj.isNull("messageUpgrade") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "upgradereviewpromptmessage", jObj.getString("messageUpgrade"));
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "upgradereviewpromptmessage", "");

                                    if (jObj.isNull("titleUpgrade") == false)
                                        PrefsHelper.putString(GetSysInfoService.this, "upgradereviewprompttitle", jObj.getString("titleUpgrade"));
                                    else
                                        PrefsHelper.putString(GetSysInfoService.this, "upgradereviewprompttitle", "");
                                } else {
                                    // Without reviewPrompt, the trace, both session counts, the
                                    // message and the title all go back to their defaults.
                                    PrefsHelper.putString(GetSysInfoService.this, "reviewprompttrace", "");
                                    PrefsHelper.putInt(GetSysInfoService.this, "askratesession", 15);
                                    PrefsHelper.putInt(GetSysInfoService.this, "askratesessionstep", 15);
                                    PrefsHelper.putString(GetSysInfoService.this, "reviewpromptmessage", "");
                                    PrefsHelper.putString(GetSysInfoService.this, "reviewprompttitle", "");
                                }
                            } catch (Exception e) {}

                            try {
                                // Stored under a key spelled exactly like the JSON field, mixed
                                // case included, unlike the lower-case keys used around it.
                                if (sysinfoJObj.isNull("enableChromeCastFeature") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enableChromeCastFeature", sysinfoJObj.getBoolean("enableChromeCastFeature"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enableChromeCastFeature", false);
                            } catch (Exception e) {}

                            try {
                                // From here to the leave questionnaire, each boolean block stores
                                // false when its key is absent; voteForFeaturesUrl gets an empty
                                // string, and earlyDurationShowPush gets 0.
                                if (sysinfoJObj.isNull("shouldAutoFinishInBackground") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldautofinishinbackground", sysinfoJObj.getBoolean("shouldAutoFinishInBackground"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldautofinishinbackground", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("shouldTraceForLowMemory") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldtraceforlowmemory", sysinfoJObj.getBoolean("shouldTraceForLowMemory"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldtraceforlowmemory", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("voteForFeaturesUrl") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "voteforfeaturesurl", sysinfoJObj.getString("voteForFeaturesUrl"));
                                else
                                    PrefsHelper.putString(GetSysInfoService.this, "voteforfeaturesurl", "");
                            } catch (Exception e) {}

                            try {
                                // Readers of this flag must use the key "showshowfivestarbutton"
                                // exactly as written here.
                                if (sysinfoJObj.isNull("shouldShowFiveStarButton") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showshowfivestarbutton", sysinfoJObj.getBoolean("shouldShowFiveStarButton"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showshowfivestarbutton", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("enableMusicRecognition") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enablemusicrecognition", sysinfoJObj.getBoolean("enableMusicRecognition"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enablemusicrecognition", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("earlyDurationShowPush") == false)
                                    PrefsHelper.putInt(GetSysInfoService.this, "earlydurationshowpush", sysinfoJObj.getInt("earlyDurationShowPush"));
                                else
                                    PrefsHelper.putInt(GetSysInfoService.this, "earlydurationshowpush", 0);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("enableBackupRestore") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enablebackuprestore", sysinfoJObj.getBoolean("enableBackupRestore"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "enablebackuprestore", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("shouldSendNotificationPlayerTrace") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldsendnotificationplayertrace", sysinfoJObj.getBoolean("shouldSendNotificationPlayerTrace"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldsendnotificationplayertrace", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("lockButtonsInLockMode") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldlockbuttonsinlockmode", sysinfoJObj.getBoolean("lockButtonsInLockMode"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldlockbuttonsinlockmode", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("leaveQuestionnaire") == false) {
                                    JSONObject jObj = sysinfoJObj.getJSONObject("leaveQuestionnaire");
                                    // Both sampleRate and url are required; if either is missing,
                                    // the URL is cleared and the shown flag is left untouched.
                                    if (jObj.isNull("sampleRate") == false && jObj.isNull("url") == false) {
                                        double sampleRate = jObj.getDouble("sampleRate");
                                        String url = jObj.getString("url");
                                        // A fresh draw in [0, 1) on every successful fetch, so the
                                        // outcome can differ between runs.
                                        double randomDouble = new Random().nextDouble();

                                        // The URL is stored whether or not this run marks the
                                        // questionnaire as shown.
                                        PrefsHelper.putString(GetSysInfoService.this, "leavequestionniareurl", url);

                                        new StringBuilder("SampleRate: ").append(sampleRate).append(", URL: ").append(url).append(", randomDouble: ").append(randomDouble);

                                        AnalyticsUtils.logDebug();

                                        // Marks the questionnaire as already shown when the draw
                                        // exceeds sampleRate. Example: sampleRate 0.2 marks it on
                                        // about 80% of fetches. The flag is only ever set to true
                                        // in this block, so after three fetches the chance it is
                                        // still unmarked is 0.2 × 0.2 × 0.2 = 0.008. A sampleRate
                                        // of 1 or more never marks it.
                                        if (randomDouble > sampleRate) {
                                            PrefsHelper.putBoolean(GetSysInfoService.this, "hasshownleavequestionnaire", true);
                                        }
                                    } else {
                                        PrefsHelper.putString(GetSysInfoService.this, "leavequestionniareurl", "");
                                    }
                                } else {
                                    PrefsHelper.putString(GetSysInfoService.this, "leavequestionniareurl", "");
                                }
                            } catch (Exception e) {
                                // Any failure in the block, such as a sampleRate that getDouble
                                // cannot read, clears the URL.
                                PrefsHelper.putString(GetSysInfoService.this, "leavequestionniareurl", "");
                            }

                            try {
                                // An absent list stores an empty array rather than keeping the old
                                // one.
                                if (sysinfoJObj.isNull("supportedBackupAppIds") == false)
                                    PrefsHelper.putJsonArray(GetSysInfoService.this, "supportedbackupappids", sysinfoJObj.getJSONArray("supportedBackupAppIds"));
                                else
                                    PrefsHelper.putJsonArray(GetSysInfoService.this, "supportedbackupappids", new JSONArray());
                            } catch (Exception e) {}

                            try {
                                // This block and the next one store false when absent and keep the
                                // old value when unreadable.
                                if (sysinfoJObj.isNull("showACPSIaaWithPlayer") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showacpsiaawithplayer", sysinfoJObj.getBoolean("showACPSIaaWithPlayer"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showacpsiaawithplayer", false);
                            } catch (Exception e) {}

                            try {
                                if (sysinfoJObj.isNull("autoFinishActivity") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldautofinishactivity", sysinfoJObj.getBoolean("autoFinishActivity"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldautofinishactivity", false);
                            } catch (Exception e) {}

                            try {
                                // shareInAppText must be an object, and its JSON text is stored;
                                // an empty string is stored when it is absent.
                                if (sysinfoJObj.isNull("shareInAppText") == false)
                                    PrefsHelper.putString(GetSysInfoService.this, "shareinapptext", sysinfoJObj.getJSONObject("shareInAppText").toString());
                                else
                                    PrefsHelper.putString(GetSysInfoService.this, "shareinapptext", "");
                            } catch (Exception e) {}

                            // only versions above 971 are announced as updates; a version that
                            // is no plain number announces nothing
                            try {
                                // forceVer is checked first and wins. Example: forceVer "980" with
                                // lastVer "990" announces only the forced 980, while forceVer
                                // "900" with lastVer "975" falls through and announces an optional
                                // 975.
                                if (forceVerUpload != null && 971 < Integer.valueOf(forceVerUpload)) {
                                    // The string is parsed again here; it got this far only
                                    // because it exceeds 971.
                                    forceUpdateVersion = Integer.valueOf(forceVerUpload);
                                } else if (lastVerUpload != null && 971 < Integer.valueOf(lastVerUpload)) {
                                    optionalUpdateVersion = Integer.valueOf(lastVerUpload);
                                }
                            } catch (NumberFormatException e) {}

                            try {
                                // Unlike most flags, this one defaults to true, both when absent
                                // and when unreadable.
                                if (sysinfoJObj.isNull("setAddSongRecommendation") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showaddsongrecommendation", sysinfoJObj.getBoolean("setAddSongRecommendation"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "showaddsongrecommendation", true);
                            } catch (Exception e) {
                                PrefsHelper.putBoolean(GetSysInfoService.this, "showaddsongrecommendation", true);
                            }

                            try {
                                // Any problem reading disableLocalLogin stores false, the same as
                                // when it is absent.
                                if (sysinfoJObj.isNull("disableLocalLogin") == false)
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "disablelocallogin", sysinfoJObj.getBoolean("disableLocalLogin"));
                                else
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "disablelocallogin", false);
                            } catch (Exception e) {
                                PrefsHelper.putBoolean(GetSysInfoService.this, "disablelocallogin", false);
                            }

                            try {
                                if (sysinfoJObj.isNull("personalizedLocalPush") == false) {
                                    JSONObject jObj = sysinfoJObj.getJSONObject("personalizedLocalPush");
                                    // shouldSchedule is required: if it is missing or unreadable,
                                    // the catch stores false.
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldschedulelocalpush", jObj.getBoolean("shouldSchedule"));

                                    // The language code of the device's default locale, such as
                                    // "en", picks which title array is stored.
                                    String lang = Locale.getDefault().getLanguage();

                                    // When localizedTitles has no array for that language, the
                                    // throw lands in the catch, which replaces the true just
                                    // written with false. Example: shouldSchedule true on a device
                                    // set to "fr", with titles only under "en", ends with
                                    // scheduling off and "localpushtitles" unchanged.
                                    PrefsHelper.putJsonArray(GetSysInfoService.this, "localpushtitles", jObj.getJSONObject("localizedTitles").getJSONArray(lang));
                                } else {
                                    PrefsHelper.putBoolean(GetSysInfoService.this, "shouldschedulelocalpush", false);
                                }
                            } catch (Exception e) {
                                PrefsHelper.putBoolean(GetSysInfoService.this, "shouldschedulelocalpush", false);
                            }
                        }

                    } catch (JSONException e) {
                        // Only the stack trace is printed; the broadcast below still runs with
                        // whatever fields were set before the exception.
                        e.printStackTrace();
                    }
                }
                // Reached after parsing, whether or not it succeeded, so a response ends the run
                // with a broadcast and a stop.
                broadcastSysInfoUpdate();
            }
        });

        // Returned right after the callback is handed off; completion is signalled only by the
        // broadcast.
        return START_NOT_STICKY;
    }
}
