/*
 * Drives a settings screen held in a scroll view. onCreateView inflates the layout, stores each
 * row in a public field and gives most rows the same SettingsClickListener. It sets each row's
 * first visibility and text from remote config, shared preferences, coin and owned-item JSON, and
 * login state. The update methods, refresh and onResume later re-read those sources and switch
 * rows on or off, so they can run many times but depend on the fields onCreateView fills. Some
 * rows, such as themes and remove-ads, are written by more than one method, and the last call
 * decides what shows; EventBus registration is held between onResume and onPause.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.google.common.util.concurrent.ListenableFuture;

import mb32u.music.player.free.download.R;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SettingsFragment extends Fragment implements ScrollHost {
    public static final int INITIAL_ZERO = 0;

    static {
        new ArrayList<>();
    }

    /**
     * Obtained in onCreate from the activity's provider, so the same instance is shared with
     * anything else in the hosting activity that asks for SettingsViewModel.
     */
    public SettingsViewModel settingsViewModel;
    /**
     * Activity-scoped LibraryData whose items list, isLoggedIn flag and upgradeCheckState decide
     * the missing-songs row, the login-type label and the back-up rows; onCreate must set it
     * before onCreateView reads items.
     */
    public LibraryData userViewModel;
    public View earnCoinsRoot;
    /**
     * Created in onCreateView with a reference to this fragment and attached to most rows, so
     * clicks are handled in one place; it stays null until the view is built.
     */
    public SettingsClickListener clickListener = null;

    public TextView loginTv = null;

    public TextView sleepTimerTv = null;
    public TextView musicAlarmTv = null;
    public TextView coinTv = null;
    public TextView vcWarningTv = null;
    public TextView removeAdsTitleTv = null;
    public TextView removeAdsSubtitleTv = null;
    public TextView removeAdsCostTv = null;

    public TextView promoteTv = null;
    public TextView versionTv = null;
    public TextView loginTypeTv = null;

    public TextView fiveStarsTv = null;
    public TextView reportTv = null;
    public TextView themesTv = null;
    public TextView personalizedTv = null;
    public TextView youtubeTv = null;
    public TextView redeemTv = null;
    public TextView copyrightTv = null;
    public TextView privacyTv = null;
    public TextView achievementTv = null;
    public TextView likeTv = null;
    public TextView loginDividerTv = null;
    public TextView recoverDividerTv = null;
    public TextView personalizedDividerTv = null;
    public TextView sleepTimerDividerTv = null;
    public TextView earnCoinsTv = null;
    public TextView helpDividerTv = null;

    public TextView overlaySettingsTv = null;
    public TextView championTv = null;
    public TextView missingSongsTv = null;
    public TextView importTv = null;
    public TextView exportTv = null;
    public TextView recognitionTv = null;
    public TextView cannotLoginTv = null;
    public TextView termsOfUseTv = null;
    public TextView dataTransferTv = null;
    public TextView backupTv = null;
    public TextView notificationTv = null;
    public TextView youtubeRevokeTv = null;
    public TextView switchLayoutTv = null;
    public TextView subscribeEmailTv = null;
    public TextView creatorWebsiteTv = null;
    public TextView announceTv = null;
    public TextView findPlaylistTv = null;

    /**
     * Root of the inflated layout and the parent of every findViewById lookup here; it is null
     * until onCreateView runs, which is why refresh, setScrollListener and scrollByOffset test it
     * first.
     */
    public ObservableScrollView scrollView = null;

    public View fiveStarsButton = null;
    public View voteFeaturesButton = null;
    public View adsContainer = null;

    public View removeAdsButton = null;

    public View achievementButton = null;
    public View promoteButton = null;
    public View redeemButton = null;

    public View themesButton = null;
    public View personalizedButton = null;
    public View notificationButton = null;
    public View dataTransferButton = null;
    public View youtubeRevokeButton = null;
    public View backupRestoreContainer = null;

    public View reportButton = null;
    public View youtubeButton = null;
    public View loginButton = null;
    public View findPlaylistButton = null;
    public View sleepTimerButton = null;
    public View musicAlarmButton = null;
    public View coinButton = null;
    public View championButton = null;
    public View likeButton = null;
    public View termsOfUseButton = null;
    public View copyrightButton = null;
    public View privacyButton = null;
    public View switchLayoutButton = null;
    public View subscribeEmailButton = null;
    public View creatorWebsiteButton = null;
    public View announceButton = null;
    public View findPlaylistTitleView = null;

    public ImageView loginIcon = null;

    public LinearLayout missingSongsContainer = null;
    public LinearLayout cannotLoginContainer = null;

    public View overlaySettingsButton = null;
    public View referralCodeButton = null;
    public TextView referralCodeTv = null;
    public View exportButton = null;
    public View importButton = null;
    public View recognitionButton = null;

    /**
     * Last vote-for-features URL seen by onResume; the row's visibility is touched only when the
     * configured URL differs from this value, so repeated resumes with the same URL change
     * nothing.
     */
    public String cachedVoteUrl = "";
    public AlertDialog dialog = null;

    public LinearLayout promotionContainer = null;
    public TextView promotionHeaderTv = null;
    public RecyclerView promotionRecycler = null;
    public LinearLayout eventContainer = null;
    public LinearLayout adsLayout = null;
    /**
     * Copy of the coin balance taken from CoinManager each time updateCoinsUi reaches the coin
     * row; it is the number formatted into the you_have text.
     */
    public int coinCount = 0;
    /**
     * First key found under expenditure.removeBannerAd, paired with removeAdsInfo, its object;
     * updateCoinsUi sets both together only when that entry has at least one key, and otherwise
     * they keep what they held before, starting at null.
     */
    public String removeAdsKey = null;
    public JSONObject removeAdsInfo = null;
    /**
     * Last giftFreeCoins object read from the promotion preference, stored even when its active
     * flag is false; stays null if the entry never appeared.
     */
    public JSONObject giftInfo = null;
    /**
     * Kept so a listener given before the view exists can still be attached in onCreateView; the
     * same object serves both the scroll callback and the touch-end callback.
     */
    public ScrollListener scrollListener = null;

    /**
     * Builds, without showing, a confirm dialog with an empty title whose message asks to back the
     * data up; the caller decides when to show it.
     */
    public static AlertDialog createBackupDialog(final Context context, final Runnable callback,
                                                 final boolean backupNotExist) {
        return UiUtils.createDialog(context, "",
                context.getResources().getString(R.string.back_up_data_to_fb),
                context.getResources().getString(R.string.dialog_ok),
                context.getResources().getString(R.string.dialog_cancel),
                (dialog, which) -> {
                    // OK runs the callback unconditionally.
                    callback.run();
                },
                (dialog, which) -> {
                    // Cancel runs the callback only when no back-up exists yet: with
                    // backupNotExist true both buttons lead on, with it false Cancel just closes
                    // the dialog.
                    if (backupNotExist) {
                        callback.run();
                    }
                });
    }


    /** The prompt a local-account user gets before logging in: back the data up to the account first. */
    public static Dialog createLocalAccountDialog(Activity activity, Runnable callback, boolean backupNotExist) {
        // Only widens the type: the AlertDialog from createBackupDialog is returned as a plain
        // Dialog, with the activity used as its context.
        return createBackupDialog(activity, callback, backupNotExist);
    }

    public final void onOverlayPermissionChanged() {
        // Only the overlay row depends on the permission, so no other row is recomputed here.
        updateOverlayVisibility();
    }

    /** MainPage shows the page again: the rows that follow the login, coins and purchases are brought up to date. */
    public final void refresh() {
        // Before onCreateView the row fields are still null, and without an activity the resource
        // and preference reads have no context, so both cases return without touching anything.
        if (scrollView == null || getActivity() == null)
            return;
        updateLoginUi();
        updateCoinsUi();
        // updateCoinsUi may show the remove-ads offer and re-enable its button; running
        // updateRemoveAdsUi after it lets an owned ad removal replace that offer with the expiry
        // text and a disabled button, while the reverse order would let the offer win.
        updateRemoveAdsUi();
    }

    @Override
    public final void setScrollListener(ScrollListener scrollListener) {
        // Stored before the view check so onCreateView can attach it later if the view does not
        // exist yet.
        this.scrollListener = scrollListener;
        if (scrollView != null) {
            // One object receives both the scroll events and the end-of-touch event.
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }

    }

    @Override
    public final void scrollByOffset(int offset) {
        if (scrollView == null) return;
        // The sign is flipped before scrolling: scrollByOffset(30) calls scrollBy(0, -30), moving
        // the content 30 pixels back toward the top, while a negative offset scrolls further down.
        scrollView.scrollBy(0, -offset);
    }

    public final void updateRecognitionVisibility() {
        MainPage activity = (MainPage) getActivity();
        // Nothing to do before the view exists; with a view but no activity the row is hidden
        // rather than left in its previous state.
        if (recognitionButton == null) {
            return;
        }
        if (activity == null) {
            recognitionButton.setVisibility(View.GONE);
            return;
        }
        // Otherwise the remote config flag alone decides, and a changed flag is picked up on the
        // next call, which onCreateView, onResume and updateCoinsUi all make.
        if (ConfigManager.getConfig().getEnableMusicRecognition()) {
            recognitionButton.setVisibility(View.VISIBLE);
        } else {
            recognitionButton.setVisibility(View.GONE);
        }
    }

    public final void updateOverlayVisibility() {
        MainPage mainPage = (MainPage) getActivity();
        // Expects the view to exist, since overlaySettingsButton is assigned only in onCreateView.
        if (mainPage == null) {
            return;
        }
        boolean overlayActive = OverlayUtils.isOverlayActive(mainPage);
        boolean canShowSettings = UiUtils.canShowOverlaySettings(mainPage);
        // The row shows only when no overlay is active and UiUtils allows the overlay settings;
        // either condition failing hides it.
        if (!overlayActive && canShowSettings) {
            overlaySettingsButton.setVisibility(View.VISIBLE);
        } else {
            overlaySettingsButton.setVisibility(View.GONE);
        }
    }

    public final void updateIconsVisibility() {
        // Null until onCreateView, which also calls this method once the field is assigned.
        if (youtubeRevokeButton == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The revoke row shows only when the host is MainPage and its queryText is non-null and
        // non-empty; null or empty text, or any other host, falls through to GONE.
        if (activity instanceof MainPage) {
            String queryText = ((MainPage) activity).queryText;
            if (queryText != null && !queryText.equals("")) {
                youtubeRevokeButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        youtubeRevokeButton.setVisibility(View.GONE);
    }

    public final void updateSleepTimerText() {
        boolean enqueued = isSleepTimerActive();
        if (sleepTimerTv != null) {
            if (enqueued) {
                // The label is the sleep_timer string, a colon and two spaces, then the on or off
                // string; only the last part differs between the branches.
                sleepTimerTv.setText(getResources().getString(R.string.sleep_timer) + ":  " + getResources().getString(R.string.on));
            } else {
                sleepTimerTv.setText(getResources().getString(R.string.sleep_timer) + ":  " + getResources().getString(R.string.off));
            }
        }
    }

    public final boolean isSleepTimerActive() {
        // Without an activity there is no context for WorkManager, so the timer counts as off.
        if (getActivity() == null) return false;
        WorkManager workManager = WorkManager.getInstance(getActivity());
        try {
            // Looks up the WorkInfo list for unique work named SleepTimer.WORK_NAME, so only work
            // enqueued under that name is seen.
            ListenableFuture<List<WorkInfo>> workInfos = workManager.getWorkInfosForUniqueWork(SleepTimer.WORK_NAME);
            // waits for this future to finish running and get the result
            int enqueuedState = WorkInfo.State.ENQUEUED.ordinal();
            // One ENQUEUED entry is enough to answer true; RUNNING, SUCCEEDED, CANCELLED and every
            // other state count as inactive, and an empty list leaves the loop and returns false.
            // Comparing ordinals gives the same result as comparing the enum values.
            for (WorkInfo workInfo : workInfos.get()) {
                if (workInfo.getState().ordinal() == enqueuedState) {
                    return true;
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted wait or a failed query is logged and treated the same as no timer.
            e.printStackTrace();
        }
        return false;
    }

    public final void updateCoinsUi() {
        // A fragment not attached to an activity has no resources to format with, so nothing is
        // updated.
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null) {
            MainPage mainPage = (MainPage) getActivity();
            // The marketing rows are filled only while MainPage.isPaused is true and the marketing
            // flag is on; every other case hides the same five rows: remove-ads, achievement,
            // promote, redeem and themes.
            if (mainPage.isPaused) {
                // The enabled flag defaults to true, so marketing stays on unless the preference
                // is stored as false.
                boolean enabled_marketing = MarketingPrefs.get(getActivity()).
                        getBoolean("enabled", true);
                if (enabled_marketing) {
                    // Forcing themes visible here overrides the appTheme-based decision
                    // onCreateView made for the same row.
                    achievementButton.setVisibility(View.VISIBLE);
                    themesButton.setVisibility(View.VISIBLE);

                    JSONObject promotion = null;

                    coinCount = CoinManager.getCoins(getActivity());
                    // Filtered users see their coin count only if they are also upgrade users, and
                    // otherwise get the coin_ask_login text; unfiltered users always see the
                    // count.
                    if (AnalyticsUtils.isFilterUser(getActivity())) {
                        // Both must hold: the remote filterUpgradeUser switch and the
                        // isupgradeuser preference, which reads as false when absent.
                        boolean isUpgradeUser = ConfigManager.getConfig().getFilterUpgradeUser() && PrefsHelper.getBoolean(getActivity(), "isupgradeuser", false);
                        if (isUpgradeUser) {
                            coinTv.setText(String.format(getActivity().getResources().
                                    getString(R.string.you_have), coinCount));
                        } else {
                            coinTv.setText(getActivity().getResources().getString(R.string.coin_ask_login));
                        }
                    } else {
                        coinTv.setText(String.format(getActivity().getResources().
                                getString(R.string.you_have), coinCount));
                    }

                    try {
                        // A missing promotion preference parses as an empty object, which hides
                        // promote and leaves redeem visible.
                        promotion = new JSONObject(
                                MarketingPrefs.get(getActivity()).getString("promotion", "{}")
                        );
                        if (!promotion.isNull("giftFreeCoins")) {
                            giftInfo = promotion.getJSONObject("giftFreeCoins");
                            // Promote shows only when active is present and true, labelled with
                            // text.title; a missing text object or title throws, and the catch
                            // below hides the row.
                            if (!giftInfo.isNull("active") && giftInfo.getBoolean("active")) {
                                promoteButton.setVisibility(View.VISIBLE);
                                String title = giftInfo.getJSONObject("text").getString("title");
                                promoteTv.setText(title);
                            } else {
                                promoteButton.setVisibility(View.GONE);
                            }
                        } else {
                            promoteButton.setVisibility(View.GONE);
                        }
                        // Redeem is hidden only when redeemBtn exists with an explicit active
                        // false: {} or {"redeemBtn":{}} keep it visible, while
                        // {"redeemBtn":{"active":false}} hides it.
                        if (!promotion.isNull("redeemBtn") &&
                                !promotion.getJSONObject("redeemBtn").isNull("active") &&
                                !promotion.getJSONObject("redeemBtn").getBoolean("active")) {
                            redeemButton.setVisibility(View.GONE);
                        } else {
                            redeemButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any parse or type error hides promote but leaves redeem with whatever
                        // visibility it had, because the redeem step may not have run.
                        promoteButton.setVisibility(View.GONE);
                    }

                    // When the remote banner config says no ad is shown there is nothing to
                    // remove, so the row is hidden without reading the offer.
                    if (!ConfigManager.getConfig().getAd().getBanner().getShouldShowAd()) {
                        removeAdsButton.setVisibility(View.GONE);
                    } else {
                        removeAdsButton.setVisibility(View.VISIBLE);
                        try {
                            JSONObject expenditure = new JSONObject(
                                    MarketingPrefs.get(getActivity()).getString("expenditure", "{}")
                            );
                            // Offer mode needs a removeBannerAd object with at least one key; an
                            // absent or empty entry, or any parse error, falls back to
                            // updateRemoveAdsUi, which shows the owned state if there is one.
                            if (!expenditure.isNull("removeBannerAd")) {
                                Iterator<String> keys = expenditure.
                                        getJSONObject("removeBannerAd").keys();
                                // Only the first key the iterator yields is used; any further
                                // offers under removeBannerAd are ignored.
                                if (keys.hasNext()) {
                                    removeAdsKey = keys.next();
                                    removeAdsInfo = expenditure.
                                            getJSONObject("removeBannerAd").
                                            getJSONObject(removeAdsKey);
                                    // Re-enables the button and restores the accent title and the
                                    // subtitle that updateRemoveAdsUi turns off for an owned
                                    // removal, which is why refresh calls updateRemoveAdsUi after
                                    // this method.
                                    removeAdsButton.setEnabled(true);
                                    removeAdsTitleTv.setText(getActivity().getResources().getString(R.string.remove_ads_title));
                                    removeAdsTitleTv.setTextColor(ThemeUtils.getAccentColor(getActivity()));
                                    removeAdsSubtitleTv.setVisibility(View.VISIBLE);
                                    // The cost is read as a string and placed into the
                                    // cost_n_coins format; a missing cost throws and sends the row
                                    // to updateRemoveAdsUi.
                                    String cost = String.format(getResources()
                                                    .getString(R.string.cost_n_coins),
                                            removeAdsInfo.getString("cost"));
                                    AnalyticsUtils.setRelativeSizeText(removeAdsCostTv, cost, 0.4f);
                                } else {
                                    updateRemoveAdsUi();
                                }
                            } else {
                                updateRemoveAdsUi();
                            }
                        } catch (Exception e) {
                            updateRemoveAdsUi();
                        }
                    }
                    // Reads a static field on CoinManager, so the warning follows whatever that
                    // class last left there rather than anything computed on this page.
                    if (CoinManager.hasWarning) {
                        vcWarningTv.setVisibility(View.VISIBLE);
                    } else {
                        vcWarningTv.setVisibility(View.GONE);
                    }
                    // Sync is requested after the coin text was drawn from the stored count, so
                    // the text shows the balance as it stood before this sync.
                    CoinManager.sync(getActivity());
                } else {

                    removeAdsButton.setVisibility(View.GONE);
                    achievementButton.setVisibility(View.GONE);
                    promoteButton.setVisibility(View.GONE);
                    redeemButton.setVisibility(View.GONE);
                    themesButton.setVisibility(View.GONE);
                }
            } else {
                // With MainPage not paused the marketing rows are hidden whatever the marketing
                // flag says.
                removeAdsButton.setVisibility(View.GONE);
                achievementButton.setVisibility(View.GONE);
                promoteButton.setVisibility(View.GONE);
                redeemButton.setVisibility(View.GONE);
                themesButton.setVisibility(View.GONE);
            }
        }
        // These steps run for any attached fragment, whichever branch ran above: adsLayout is
        // always hidden, and adsContainer is hidden for ad-free users but never shown again here.
        adsLayout.setVisibility(View.GONE);
        if (CoinManager.isAdFree(getActivity())) {
            adsContainer.setVisibility(View.GONE);
        }
        // The five-stars row follows the remote flag on every call.
        if (ConfigManager.getConfig().getShouldShowFiveStarButton()) {
            fiveStarsButton.setVisibility(View.VISIBLE);
        } else {
            fiveStarsButton.setVisibility(View.GONE);
        }
        // Ends with the recognition row, so a coin refresh also picks up a changed recognition
        // flag.
        updateRecognitionVisibility();
    }

    public final void applyTheme() {
        // Needs every row field filled, including missingSongsContainer and cannotLoginContainer,
        // which onCreateView assigns just before calling this; run earlier, it would hit null
        // fields.
        scrollView.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        ThemeStyler.applyTextColor(this, promoteTv);
        ThemeStyler.applyTextColor(this, sleepTimerTv);
        ThemeStyler.applyTextColor(this, musicAlarmTv);
        ThemeStyler.applyTextColor(this, coinTv);

        ThemeStyler.applyTextColor(this, versionTv);
        ThemeStyler.applyTextColor(this, loginTv);
        ThemeStyler.applyTextColor(this, loginTypeTv);

        // Cost and subtitle take the secondary colour directly instead of going through
        // ThemeStyler, so they stay dimmer than the title.
        removeAdsCostTv.setTextColor(ThemeUtils.getSecondaryTextColor(getActivity()));
        removeAdsSubtitleTv.setTextColor(ThemeUtils.getSecondaryTextColor(getActivity()));
        ThemeStyler.applyTextColor(this, removeAdsTitleTv);
        ThemeStyler.applyTextColor(this, fiveStarsTv);
        ThemeStyler.applyTextColor(this, reportTv);
        ThemeStyler.applyTextColor(this, themesTv);
        ThemeStyler.applyTextColor(this, personalizedTv);
        ThemeStyler.applyTextColor(this, youtubeTv);
        ThemeStyler.applyTextColor(this, redeemTv);
        ThemeStyler.applyTextColor(this, copyrightTv);
        ThemeStyler.applyTextColor(this, privacyTv);
        ThemeStyler.applyTextColor(this, achievementTv);
        ThemeStyler.applyTextColor(this, likeTv);
        // Section headers, and backupTv below, take the divider colour rather than the normal text
        // colour.
        loginDividerTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        recoverDividerTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        personalizedDividerTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        sleepTimerDividerTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        earnCoinsTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        helpDividerTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        ThemeStyler.applyTextColor(this, overlaySettingsTv);
        ThemeStyler.applyTextColor(this, championTv);
        ThemeStyler.applyTextColor(this, missingSongsTv);
        ThemeStyler.applyTextColor(this, importTv);
        ThemeStyler.applyTextColor(this, exportTv);
        ThemeStyler.applyTextColor(this, recognitionTv);
        ThemeStyler.applyTextColor(this, cannotLoginTv);
        ThemeStyler.applyTextColor(this, termsOfUseTv);
        ThemeStyler.applyTextColor(this, dataTransferTv);
        backupTv.setTextColor(ThemeUtils.getDividerColor(getActivity()));
        ThemeStyler.applyTextColor(this, notificationTv);
        ThemeStyler.applyTextColor(this, youtubeRevokeTv);
        ThemeStyler.applyTextColor(this, referralCodeTv);
        ThemeStyler.applyTextColor(this, switchLayoutTv);
        ThemeStyler.applyTextColor(this, subscribeEmailTv);
        ThemeStyler.applyTextColor(this, creatorWebsiteTv);
        ThemeStyler.applyTextColor(this, announceTv);
        // The find-playlist label keeps the accent colour in both modes.
        findPlaylistTv.setTextColor(ThemeUtils.getAccentColor(getActivity()));

        Context context = getContext();
        int darkMode = ThemeMode.Dark.ordinal();
        // The pressed-state selector is chosen by comparing the stored theme mode with the Dark
        // ordinal, and any other mode gets the light selector. Both branches cover the same rows
        // in the same order, so a new row must be added to both.
        if (ThemeUtils.themeMode == darkMode) {
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, fiveStarsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, recognitionButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, overlaySettingsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, reportButton);
            // These two containers are LinearLayout fields and get the drawable directly instead
            // of through ThemeStyler.
            missingSongsContainer.setBackground(context.getResources().getDrawable(R.drawable.selector_item_black_bg));
            cannotLoginContainer.setBackground(context.getResources().getDrawable(R.drawable.selector_item_black_bg));
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, voteFeaturesButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, youtubeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, youtubeRevokeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, loginButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, personalizedButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, themesButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, exportButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, importButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, sleepTimerButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, musicAlarmButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, coinButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, removeAdsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, referralCodeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, promoteButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, redeemButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, championButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, achievementButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, likeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, termsOfUseButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, copyrightButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, privacyButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, dataTransferButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_black_bg, findPlaylistButton);
        } else {
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, fiveStarsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, recognitionButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, overlaySettingsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, reportButton);
            missingSongsContainer.setBackground(context.getResources().getDrawable(R.drawable.selector_item_bg));
            cannotLoginContainer.setBackground(context.getResources().getDrawable(R.drawable.selector_item_bg));
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, voteFeaturesButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, youtubeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, youtubeRevokeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, loginButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, personalizedButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, themesButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, exportButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, importButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, sleepTimerButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, musicAlarmButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, coinButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, removeAdsButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, referralCodeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, promoteButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, redeemButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, championButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, achievementButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, likeButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, termsOfUseButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, copyrightButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, privacyButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, dataTransferButton);
            ThemeStyler.applyBackground(context, R.drawable.selector_item_bg, findPlaylistButton);
        }
        // Dark mode swaps in the second tint; the one chosen value is applied to every icon in the
        // list below.
        int iconColor = 0xFFA6A6A6;
        if (ThemeUtils.themeMode == darkMode) {
            iconColor = 0xFFECECEC;
        }
        // Each id must exist inside scrollView, because a null from findViewById makes the
        // setColorFilter call throw NullPointerException; an icon left out of this list does not
        // follow the theme.
        int[] btnIds = new int[]{R.id.btn_recognition_iv,
                R.id.btn_settings_five_stars_iv,
                R.id.btn_overlay_settings_iv,
                R.id.btn_settings_report_iv,
                R.id.btn_settings_youtube_iv,
                R.id.btn_settings_personalized_iv,
                R.id.btn_settings_themes_iv,
                R.id.btn_settings_export_iv,
                R.id.btn_settings_import_iv,
                R.id.btn_settings_sleeptimer_iv,
                R.id.btn_settings_mixerbox_champion_iv,
                R.id.btn_settings_achievement_iv,
                R.id.btn_settings_like_iv,
                R.id.btn_settings_copyright_iv,
                R.id.btn_settings_privacy_iv,
                R.id.btn_settings_data_transfer_iv,
                R.id.btn_settings_removeads_description_iv,
                R.id.btn_settings_cannot_login_iv,
                R.id.btn_notification_iv,
                R.id.btn_youtube_revoke_iv,
                R.id.btn_settings_referral_code_iv,
                R.id.btn_settings_switch_layout_iv,
                R.id.btn_settings_music_alarm_iv,
                R.id.btn_settings_subscribe_email_iv,
                R.id.btn_settings_creator_website_iv,
                R.id.btn_settings_termsofuse_iv,
                R.id.btn_announce_iv,
                R.id.btn_settings_find_playlist_iv
        };
        for (int btn : btnIds) {
            ((ImageView) scrollView.findViewById(btn)).setColorFilter(iconColor);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models come from the activity's provider, so they outlive this fragment's view
        // and are shared within the activity; requireActivity throws if the fragment is not
        // attached.
        settingsViewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
        userViewModel = new ViewModelProvider(requireActivity()).get(LibraryData.class);
    }

    public final void updateRemoveAdsUi() {
        try {
            // Owned items come from CoinManager as a JSON string, and a removeBannerAd entry there
            // switches the row to its owned state.
            JSONObject promotion = new JSONObject(CoinManager.getOwnedItems(getActivity()));
            if (!promotion.isNull("removeBannerAd")) {
                // The cost text is cleared as soon as removeBannerAd is present, even when that
                // entry has no keys and the rest of the row stays unchanged.
                removeAdsCostTv.setText("");
                Iterator<String> keys = promotion.
                        getJSONObject("removeBannerAd").keys();
                if (keys.hasNext()) {
                    String key = keys.next();
                    // The stored seconds are multiplied by 1000 because Date takes milliseconds,
                    // so 86400 becomes 86,400,000 ms; the product is computed as a long, so large
                    // second counts do not overflow.
                    long expireTime = promotion.getJSONObject("removeBannerAd").
                            getJSONObject(key).getLong("expireTimestamp") * 1000;
                    // The expiry is formatted with the device's short date format for its locale
                    // and settings, then placed into banner_ad_remove_until.
                    java.text.DateFormat dateFormat = android.text.format.DateFormat.
                            getDateFormat(getActivity());
                    String date = dateFormat.format(new Date(expireTime));
                    String title = String.format(getResources().getString(R.string.banner_ad_remove_until), date);
                    removeAdsTitleTv.setText(title);
                    removeAdsSubtitleTv.setVisibility(View.GONE);
                    removeAdsTitleTv.setTextColor(ThemeUtils.getSecondaryTextColor(getActivity()));
                    // The disabled button ignores clicks until updateCoinsUi re-enables it with a
                    // new offer.
                    removeAdsButton.setEnabled(false);
                }
            }
        } catch (Exception e) {
            // Invalid JSON or a missing expireTimestamp is logged, and the row keeps whatever
            // state it had.
            e.printStackTrace();
        }
    }

    public final void updateBackupVisibility() {
        // With the feature flag off or absent, the rows keep the layout's own visibility and are
        // never touched.
        if (!PrefsHelper.getBoolean(getActivity(),
                "enablebackuprestore", false)) {
            return;
        }
        // Both rows show for every upgradeCheckState except UPGRADE_CHECK_NEW, which hides them.
        if (userViewModel.upgradeCheckState !=
                UpgradeCheck.UPGRADE_CHECK_NEW.ordinal()) {
            backupRestoreContainer.setVisibility(View.VISIBLE);
            dataTransferButton.setVisibility(View.VISIBLE);
        } else {
            backupRestoreContainer.setVisibility(View.GONE);
            dataTransferButton.setVisibility(View.GONE);
        }
    }

    public final void updateLoginUi() {
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage == null) {
            return;
        }
        // The user counts as logged out only when both login checks say no; either one being true
        // shows the logout state.
        if (!AnalyticsUtils.isLoggedIn(mainPage) &&
                !AccountUtils.isLoggedIn(mainPage)) {
            loginIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_login));
            loginTv.setText(mainPage.getResources().getString(R.string.settings_btn_login));
            // applyTheme also recolours loginTv, so this fixed blue survives only because
            // onCreateView calls updateLoginUi after applyTheme.
            loginTv.setTextColor(getResources().getColor(R.color.blue));
        } else {
            loginIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_logout));
            loginTv.setText(mainPage.getResources().getString(R.string.settings_btn_logout));
            ThemeStyler.applyTextColor(this, loginTv);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data binding inflates fragment_more without attaching it to container; the returned root
        // is attached by the fragment manager.
        FragmentMoreBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_more, container, false);
        binding.setFlag(false);

        // The layout root must be an ObservableScrollView, or this cast fails; over-scroll effects
        // are switched off right after.
        scrollView = (ObservableScrollView) binding.getRoot();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A listener given through setScrollListener before the view existed is attached here.
        if (scrollListener != null) {
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }
        // Built with this fragment so it can reach the fields assigned below; it must exist before
        // the setOnClickListener calls.
        clickListener = new SettingsClickListener(this);

        // Each row is looked up once and kept in a field, and the update methods rely on these
        // fields instead of searching again.
        fiveStarsButton = scrollView.findViewById(R.id.btn_settings_five_stars);
        voteFeaturesButton = scrollView.findViewById(R.id.btn_settings_vote_features);
        loginIcon = scrollView.findViewById(R.id.ic_settings_login_imgv);
        loginTv = scrollView.findViewById(R.id.btn_settings_login_tv);
        sleepTimerTv = scrollView.findViewById(R.id.btn_settings_sleeptimer_tv);
        musicAlarmTv = scrollView.findViewById(R.id.btn_settings_music_alarm_tv);
        earnCoinsRoot = scrollView.findViewById(R.id.container_settings_earn_coins);
        vcWarningTv = scrollView.findViewById(R.id.text_settings_vc_warning);
        removeAdsButton = scrollView.findViewById(R.id.btn_settings_removeads);

        removeAdsTitleTv = scrollView.findViewById(R.id.btn_settings_removeads_title_tv);
        removeAdsSubtitleTv = scrollView.findViewById(R.id.btn_settings_removeads_subtitle_tv);
        removeAdsCostTv = scrollView.findViewById(R.id.btn_settings_removeads_cost_tv);
        achievementButton = scrollView.findViewById(R.id.btn_settings_achievement);
        promoteButton = scrollView.findViewById(R.id.btn_settings_promote);
        redeemButton = scrollView.findViewById(R.id.btn_settings_redeem);
        promoteTv = scrollView.findViewById(R.id.btn_settings_promote_tv);
        themesButton = scrollView.findViewById(R.id.btn_settings_themes);
        personalizedButton = scrollView.findViewById(R.id.btn_settings_personalized);
        coinTv = scrollView.findViewById(R.id.text_settings_coin);
        adsContainer = scrollView.findViewById(R.id.container_settings_ads);
        backupRestoreContainer = scrollView.findViewById(R.id.
                container_backup_restore);
        dataTransferButton = scrollView.findViewById(R.id.btn_settings_data_transfer);

        versionTv = scrollView.findViewById(R.id.btn_settings_version_tv);
        loginTypeTv = scrollView.findViewById(R.id.btn_settings_login_type_tv);
        versionTv.setTag(Boolean.FALSE);
        recognitionButton = scrollView.findViewById(R.id.btn_recognition);

        fiveStarsTv = scrollView.findViewById(R.id.btn_settings_five_stars_tv);
        reportTv = scrollView.findViewById(R.id.btn_settings_report_tv);
        redeemTv = scrollView.findViewById(R.id.btn_settings_redeem_tv);
        themesTv = scrollView.findViewById(R.id.btn_settings_themes_tv);
        personalizedTv = scrollView.findViewById(R.id.btn_settings_personalized_tv);
        youtubeTv = scrollView.findViewById(R.id.btn_settings_youtube_tv);
        copyrightTv = scrollView.findViewById(R.id.btn_settings_copyright_tv);
        privacyTv = scrollView.findViewById(R.id.btn_settings_privacy_tv);
        achievementTv = scrollView.findViewById(R.id.btn_settings_achievement_tv);
        likeTv = scrollView.findViewById(R.id.btn_settings_like_tv);
        loginDividerTv = scrollView.findViewById(R.id.btn_settings_login_divider_tv);
        recoverDividerTv = scrollView.findViewById(R.id.btn_settings_recover_divider_tv);
        personalizedDividerTv = scrollView.findViewById(R.id.btn_settings_personalized_divider_tv);
        sleepTimerDividerTv = scrollView.findViewById(R.id.setting_sleeptimer_divider_tv);
        earnCoinsTv = scrollView.findViewById(R.id.container_settings_earn_coins_tv);
        helpDividerTv = scrollView.findViewById(R.id.help_and_more_divider_tv);

        overlaySettingsButton = scrollView.findViewById(R.id.btn_overlay_settings);
        overlaySettingsTv = scrollView.findViewById(R.id.btn_overlay_settings_tv);
        championTv = scrollView.findViewById(R.id.btn_settings_mixerbox_champion_tv);
        missingSongsTv = scrollView.findViewById(R.id.btn_settings_missing_songs_tv);
        importTv = scrollView.findViewById(R.id.btn_settings_import_tv);
        exportTv = scrollView.findViewById(R.id.btn_settings_export_tv);
        recognitionTv = scrollView.findViewById(R.id.btn_recognition_tv);
        cannotLoginTv = scrollView.findViewById(R.id.btn_settings_cannot_login_tv);
        termsOfUseTv = scrollView.findViewById(R.id.btn_settings_termsofuse_tv);
        dataTransferTv = scrollView.findViewById(R.id.btn_settings_data_transfer_tv);
        backupTv = scrollView.findViewById(R.id.tv_backup);

        notificationButton = scrollView.findViewById(R.id.btn_notification);
        notificationTv = scrollView.findViewById(R.id.btn_notification_tv);
        youtubeRevokeButton = scrollView.findViewById(R.id.btn_youtube_revoke);
        youtubeRevokeTv = scrollView.findViewById(R.id.btn_youtube_revoke_tv);
        referralCodeButton = scrollView.findViewById(R.id.btn_settings_referral_code);
        referralCodeTv = scrollView.findViewById(R.id.btn_settings_referral_code_tv);
        switchLayoutTv = scrollView.findViewById(R.id.btn_settings_switch_layout_tv);
        subscribeEmailTv = scrollView.findViewById(R.id.btn_settings_subscribe_email_tv);
        creatorWebsiteTv = scrollView.findViewById(R.id.btn_settings_creator_website_tv);
        announceTv = scrollView.findViewById(R.id.btn_announce_tv);

        reportButton = scrollView.findViewById(R.id.btn_settings_report);
        youtubeButton = scrollView.findViewById(R.id.btn_settings_youtube);
        loginButton = scrollView.findViewById(R.id.btn_settings_login);
        sleepTimerButton = scrollView.findViewById(R.id.btn_settings_sleeptimer);
        musicAlarmButton = scrollView.findViewById(R.id.btn_settings_music_alarm);
        coinButton = scrollView.findViewById(R.id.btn_settings_coin);
        championButton = scrollView.findViewById(R.id.btn_settings_mixerbox_champion);
        likeButton = scrollView.findViewById(R.id.btn_settings_like);
        termsOfUseButton = scrollView.findViewById(R.id.btn_settings_termsofuse);
        copyrightButton = scrollView.findViewById(R.id.btn_settings_copyright);
        privacyButton = scrollView.findViewById(R.id.btn_settings_privacy);
        switchLayoutButton = scrollView.findViewById(R.id.btn_settings_switch_layout);
        subscribeEmailButton = scrollView.findViewById(R.id.
                btn_settings_subscribe_email);
        creatorWebsiteButton = scrollView.findViewById(R.id.btn_settings_creator_website);
        announceButton = scrollView.findViewById(R.id.btn_announce);

        // The notification row is hidden here although it still gets a click listener below, and
        // no method in this class makes it visible.
        notificationButton.setVisibility(View.GONE);

        findPlaylistTitleView = scrollView.findViewById(R.id.tv_settings_find_playlist_title);
        findPlaylistButton = scrollView.findViewById(R.id.btn_settings_find_playlist);
        findPlaylistTv = scrollView.findViewById(R.id.btn_settings_find_playlist_tv);
        // The find-playlist row and its text come from remote config; onViewCreated may hide the
        // row again when content is limited.
        if (ConfigManager.getConfig().getFindPlaylistBtn().getEnable()) {
            findPlaylistButton.setVisibility(View.VISIBLE);
            findPlaylistTv.setText(ConfigManager.getConfig().getFindPlaylistBtn().getText());
        } else {
            findPlaylistButton.setVisibility(View.GONE);
        }
        // The creator-website row starts hidden, and no method in this class makes it visible.
        creatorWebsiteButton.setVisibility(View.GONE);

        exportButton = scrollView.findViewById(R.id.btn_settings_export);
        importButton = scrollView.findViewById(R.id.btn_settings_import);
        promotionContainer = scrollView.findViewById(R.id.ll_promotion);
        promotionHeaderTv = scrollView.findViewById(R.id.tv_header_promotion);
        promotionRecycler = scrollView.findViewById(R.id.rv_promotion);
        eventContainer = scrollView.findViewById(R.id.ll_event);
        adsLayout = scrollView.findViewById(R.id.ll_ads);

        // All these rows share the single clickListener built above.
        fiveStarsButton.setOnClickListener(clickListener);
        voteFeaturesButton.setOnClickListener(clickListener);
        removeAdsButton.setOnClickListener(clickListener);

        achievementButton.setOnClickListener(clickListener);
        promoteButton.setOnClickListener(clickListener);
        redeemButton.setOnClickListener(clickListener);
        themesButton.setOnClickListener(clickListener);
        personalizedButton.setOnClickListener(clickListener);
        dataTransferButton.setOnClickListener(clickListener);
        recognitionButton.setOnClickListener(clickListener);
        overlaySettingsButton.setOnClickListener(clickListener);
        exportButton.setOnClickListener(clickListener);
        importButton.setOnClickListener(clickListener);
        notificationButton.setOnClickListener(clickListener);
        youtubeRevokeButton.setOnClickListener(clickListener);
        referralCodeButton.setOnClickListener(clickListener);
        findPlaylistButton.setOnClickListener(clickListener);
        // Uses youtubeRevokeButton, assigned in the lookups above, so this call must stay after
        // that lookup.
        updateIconsVisibility();

        youtubeButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        sleepTimerButton.setOnClickListener(clickListener);
        musicAlarmButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        reportButton.setOnClickListener(clickListener);
        copyrightButton.setOnClickListener(clickListener);
        privacyButton.setOnClickListener(clickListener);
        termsOfUseButton.setOnClickListener(clickListener);
        // The version label is clickable, and the long-click listener below consumes a long press
        // without doing anything else.
        versionTv.setOnClickListener(clickListener);
        coinButton.setOnClickListener(clickListener);
        championButton.setOnClickListener(clickListener);
        subscribeEmailButton.setOnClickListener(clickListener);
        creatorWebsiteButton.setOnClickListener(clickListener);
        announceButton.setOnClickListener(clickListener);

        versionTv.setOnLongClickListener(v -> true);
        missingSongsContainer = scrollView.findViewById(R.id.btn_settings_missing_songs);
        // More than one library item shows the row at once; with zero or one item the row is
        // hidden, and MainPage is asked to run a re-check later.
        if (userViewModel.items.size() > 1) {
            missingSongsContainer.setVisibility(View.VISIBLE);
            missingSongsContainer.setOnClickListener(clickListener);
        } else {
            missingSongsContainer.setVisibility(View.GONE);
            ((MainPage) getActivity()).addPendingAction(userViewModel -> {
                final boolean shouldShow = userViewModel.items.size() > 1;
                missingSongsContainer.setVisibility(
                        shouldShow ? View.VISIBLE : View.GONE);
                if (shouldShow) {
                    missingSongsContainer.setOnClickListener(clickListener);
                }
                return null;
            });
        }
        cannotLoginContainer = scrollView.findViewById(R.id.btn_settings_cannot_login);
        // The failed-login help row appears only when neither login check passes, and only then
        // gets a click listener.
        if (AnalyticsUtils.isLoggedIn(getActivity()) ||
                AccountUtils.isLoggedIn(getActivity())) {
            cannotLoginContainer.setVisibility(View.GONE);
        } else {
            cannotLoginContainer.setVisibility(View.VISIBLE);
            cannotLoginContainer.setOnClickListener(clickListener);
        }

        // Theme colours are applied before updateLoginUi, so the blue logged-out login label is
        // not overwritten by applyTheme.
        applyTheme();
        updateRecognitionVisibility();
        updateBackupVisibility();
        updateLoginUi();
        updateSleepTimerText();

        // The theme button is shown only when a theme is offered or already owned
        String Expenditure = MarketingPrefs.get(getActivity()).
                getString("expenditure", "{}");
        String promotionJsonString = CoinManager.getOwnedItems(getActivity());

        JSONObject promotion = null;
        JSONObject expenditure = null;

        try {
            expenditure = new JSONObject(Expenditure);
            promotion = new JSONObject(promotionJsonString);
            // A parse failure in either string hides the row; when updateCoinsUi later fills the
            // marketing rows it forces this row visible, so this decision lasts only until then.
            if (!expenditure.isNull("appTheme") ||
                    !promotion.isNull("appTheme")) {
                themesButton.setVisibility(View.VISIBLE);
            } else {
                themesButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            themesButton.setVisibility(View.GONE);
        }

        // The personalized row is made visible unconditionally.
        personalizedButton.setVisibility(View.VISIBLE);

        // The login-type label follows userViewModel.isLoggedIn, not the two checks that drive the
        // login row.
        if (!userViewModel.isLoggedIn) {
            loginTypeTv.setVisibility(View.GONE);
        } else {
            String information = "";
            // Only three stored login types produce text; an absent or unknown type leaves
            // information empty, so the label is shown blank.
            switch (PrefsHelper.getString(getActivity(), "loginType", "")) {
                case "mb_id":
                    information = getString(R.string.mbid_account_hint,
                            PrefsHelper.getString(getActivity(), "useremail", ""));
                    break;
                case "email":
                    information = getString(R.string.email_account_hint,
                            PrefsHelper.getString(getActivity(), "useremail", ""));
                    break;
                case "facebook":
                    information = getString(R.string.fb_account_hint,
                            PrefsHelper.getString(getActivity(), "username", ""));
                    break;
            }

            loginTypeTv.setVisibility(View.VISIBLE);
            loginTypeTv.setText(information);
        }

        // The version label is a fixed string, and onViewCreated compares the stored last launch
        // version with the same 2005.
        versionTv.setText("VERSION 2005");
        // Remote config supplies a JSON string describing promoted apps and optional events.
        String promotionString = ConfigManager.getConfig().getAd().getInterstitial().getSettingPageSelfPromotion();

        JSONObject promotionObject;
        try {
            promotionObject = new JSONObject(promotionString);
        } catch (Exception e) {
            // Unparseable config becomes an empty object, which takes the branch that hides the
            // promotion section.
            promotionObject = new JSONObject();
        }
        JSONArray promotionArray;
        try {
            // The section shows only when apps is present; title is optional, and the layout's
            // header text stays when it is absent.
            if (!promotionObject.isNull("apps")) {
                if (!promotionObject.isNull("title")) {
                    promotionHeaderTv.setText(promotionObject.getString("title"));
                }
                promotionContainer.setVisibility(View.VISIBLE);
                promotionArray = promotionObject.getJSONArray("apps");
                // The adapter gets the apps array as it is, and the layout manager makes the list
                // scroll sideways.
                PromotionAppsAdapter promotionAdapter = new PromotionAppsAdapter(getActivity(), promotionArray);
                promotionRecycler.setAdapter(promotionAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                promotionRecycler.setLayoutManager(layoutManager);
                // Events are read only when apps is present; without an events key the event list
                // is hidden.
                if (!promotionObject.isNull("events")) {
                    eventContainer.setVisibility(View.VISIBLE);
                    JSONArray appEventJsonArray = promotionObject.getJSONArray("events");
                    for (int index = 0; index < appEventJsonArray.length(); index++) {
                        JSONObject appEventCard = appEventJsonArray.getJSONObject(index);
                        // Each card has its own try, so one bad card is logged and skipped while
                        // the others are still added.
                        try {
                            View appEventCardView = getActivity().getLayoutInflater().inflate(R.layout.listitem_app_event,
                                    eventContainer, false);
                            TextView title = (TextView) appEventCardView.findViewById(R.id.tv_title);
                            TextView des = (TextView) appEventCardView.findViewById(R.id.tv_des);
                            ImageView appEventLogoIv = (ImageView) appEventCardView.findViewById(R.id.app_event_iv);
                            RelativeLayout appEventRl = (RelativeLayout) appEventCardView.findViewById(R.id.rl_root);

                            // thumbnail, title, description, appId and storeUrl must all be
                            // present; a missing one throws before the card is added.
                            final String thumbnail = appEventCard.getString("thumbnail");
                            ImageLoader.loadImage(getActivity(), thumbnail, appEventLogoIv, ImageType.IMAGE_TYPE_OTHERS.ordinal(), true);

                            final String cardTitle = appEventCard.getString("title");
                            title.setText(cardTitle);

                            final String cardDes = appEventCard.getString("description");
                            des.setText(cardDes);

                            final String appId = appEventCard.getString("appId");
                            final String uri = appEventCard.getString("storeUrl");
                            // Only the card at index 0 keeps its divider; cards from index 1 on
                            // hide it.
                            if (index == 0) {
                            } else {
                                View divider = appEventCardView.findViewById(R.id.divider);
                                divider.setVisibility(View.GONE);
                            }
                            // Tapping a card passes storeUrl to startActivity with ACTION_VIEW, so
                            // whichever app handles that URI opens it.
                            appEventRl.setOnClickListener(v ->
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
                            eventContainer.addView(appEventCardView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    eventContainer.setVisibility(View.GONE);
                }
            } else {
                promotionContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An error outside a single card, such as apps not being an array, is logged, and the
            // section stays as far as it got.
            e.printStackTrace();
        }
        // adsContainer is hidden on every view creation, whatever CoinManager.isAdFree says.
        adsContainer.setVisibility(View.GONE);

        // The switch row may be absent from the layout, hence the null test; it shows only when
        // the canshowswitchlayouthint preference is true.
        if (switchLayoutButton != null) {
            if (PrefsHelper.getBoolean(getActivity(), "canshowswitchlayouthint",
                    false)) {
                switchLayoutButton.setVisibility(View.VISIBLE);
                Switch switchLayout = switchLayoutButton.
                        findViewById(R.id.sw_switch_layout);
                // The checked state comes from a preference that reads as false when absent.
                switchLayout.setChecked(PrefsHelper.getBoolean(getActivity(),
                        "newtabexp20210528", false));
                switchLayout.setHighlightColor(getActivity().getResources().getColor(R.color.blue));
                // Each toggle stores the new value and posts a SettingsEvent on the default
                // EventBus, which reaches every currently registered SettingsEvent subscriber.
                switchLayout.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    PrefsHelper.putBoolean(getActivity(), "newtabexp20210528", isChecked);
                    EventBus.getDefault().post(new SettingsEvent());
                });
            } else {
                switchLayoutButton.setVisibility(View.GONE);
            }
        }
        return scrollView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribe-by-email is hidden each time the view is created.
        subscribeEmailButton.setVisibility(View.GONE);

        // The five rows below are hidden only when content is limited and the stored last launch
        // version equals 2005; any other stored value leaves them as they were.
        boolean newVersion = PrefsHelper.getInt(0, getContext(), "lastlaunchversion") != 2005;
        boolean notWhitelisted = ConfigManager.getConfig().getContentLimited() && !newVersion;
        if (notWhitelisted) {
            youtubeButton.setVisibility(View.GONE);
            championButton.setVisibility(View.GONE);
            musicAlarmButton.setVisibility(View.GONE);
            findPlaylistTitleView.setVisibility(View.GONE);
            findPlaylistButton.setVisibility(View.GONE);
        }
        settingsViewModel.eventInfo.observe(getViewLifecycleOwner(), eventInfo -> {
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with register in onResume; EventBus throws when the same subscriber registers
        // twice, so the two calls must stay in these matching callbacks.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration needs at least one @Subscribe method on this class, which onEvent provides.
        EventBus.getDefault().register(this);

        if (getActivity() != null) {
            // Only a changed URL touches the row: an empty URL hides it and any other shows it;
            // since the cache starts empty, an empty URL on the first resume leaves the layout's
            // default visibility.
            String voteUrl = ConfigManager.getConfig().getVoteForFeaturesUrl();
            if (!voteUrl.equals(cachedVoteUrl)) {
                cachedVoteUrl = voteUrl;
                if (cachedVoteUrl.isEmpty()) {
                    voteFeaturesButton.setVisibility(View.GONE);
                } else {
                    voteFeaturesButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // These re-checks run on every resume, so preference, config, login or overlay changes
        // made elsewhere show up when the page comes back.
        updateBackupVisibility();
        updateRecognitionVisibility();
        updateOverlayVisibility();
        updateLoginUi();
        updateIconsVisibility();

        // Car users lose export and import, and no method in this class shows those rows again;
        // for other users the two rows keep their current visibility.
        if (PrefsHelper.getBoolean(getContext(), "iscaruser", false)) {
            exportButton.setVisibility(View.GONE);
            importButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread; because it is sticky, registering also delivers the last
     * SettingsEvent posted with postSticky, if there was one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsEvent event) {
    }
}
