/*
 * Sends every tap on a settings row, chosen by view id, to a MainPage action, an EventBus trigger,
 * a toast or a dialog. Taps while the page is not attached to a MainPage are ignored. Several ids
 * share one action, and ids that are not listed do nothing. The sleep timer choice is saved
 * through SleepTimer, and then the settings page is asked to refresh its label.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** The settings page's rows: one listener that opens what the tapped row (by view id) names. */
public class SettingsClickListener implements View.OnClickListener {
    private final SettingsFragment page;

    public SettingsClickListener(SettingsFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // This also covers a detached fragment: getActivity then returns null, instanceof is
        // false, and the tap is ignored.
        if (!(page.getActivity() instanceof MainPage))
            return;
        MainPage host = (MainPage) page.getActivity();
        int id = v.getId();
        if (id == R.id.btn_settings_five_stars || id == R.id.btn_settings_like) {
            // The store page itself: MainPage.openPlayStore also closes its rate prompt, which is not open here.
            MainPage.startActivitySafely(host, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.getPackageName())));
        } else if (id == R.id.btn_settings_vote_features) {
            host.showWebPage(ConfigManager.getConfig().getVoteForFeaturesUrl());
        } else if (id == R.id.btn_settings_removeads || id == R.id.btn_settings_promote || id == R.id.btn_settings_redeem
                || id == R.id.btn_settings_coin) {
            // Coins are only shown: the app has nothing that spends them.
            AnalyticsUtils.showToast(host, AnalyticsUtils.isLoggedIn(host) ? String.format(host.getString(R.string.you_have),
                    CoinManager.getCoins(host)) : host.getString(R.string.coin_ask_login), 1);
        } else if (id == R.id.btn_settings_achievement) {
            // The trigger codes here and below (6, 1 and 5) are posted as they are; subscribers on
            // the default bus decide what each one opens.
            EventBus.getDefault().post(new FragmentTriggerEvent(6, ""));
        } else if (id == R.id.btn_settings_themes) {
            // The theme and referral pages both set this fragment type on the host before
            // showFragment is called.
            host.currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
            host.showFragment(new ThemeFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (id == R.id.btn_settings_referral_code) {
            host.currentFragmentType = MainFragmentType.FRAGMENT_SIMPLE_VECTOR;
            host.showFragment(new ReferralFragment(), true, BrowsingPage.BROWSING_PAGE_OTHERS);
        } else if (id == R.id.btn_settings_personalized) {
            host.showPersonalizedFragment();
        } else if (id == R.id.btn_notification || id == R.id.btn_settings_subscribe_email) {
            EventBus.getDefault().post(new FragmentTriggerEvent(1, ""));
        } else if (id == R.id.btn_settings_data_transfer || id == R.id.btn_settings_export) {
            // Export and transfer both go through checkBackupRestore(true); import uses
            // restoreBackupData instead.
            host.checkBackupRestore(true);
        } else if (id == R.id.btn_settings_import) {
            host.restoreBackupData();
        } else if (id == R.id.btn_recognition) {
            host.startRecognition();
        } else if (id == R.id.btn_overlay_settings) {
            // Opens the system screen for the draw-over-apps permission of this package; the
            // result comes back to MainPage with request code 1001.
            host.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + host.getPackageName())), 1001);
        } else if (id == R.id.btn_settings_youtube || id == R.id.btn_youtube_revoke) {
            host.showYoutubeImportDialog();
        } else if (id == R.id.btn_settings_find_playlist) {
            // Searches the text of the configured button, the same way a typed query is searched.
            host.openVectorSearch(0, ConfigManager.getConfig().getFindPlaylistBtn().getText());
        } else if (id == R.id.btn_settings_login) {
            host.onLogoutClicked();
        } else if (id == R.id.btn_settings_sleeptimer) {
            showSleepTimer(host);
        } else if (id == R.id.btn_settings_music_alarm) {
            // The new alarm is labeled with the app's name.
            MainPage.startActivitySafely(host, new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_MESSAGE, host.getString(R.string.app_name)));
        } else if (id == R.id.btn_settings_mixerbox_champion) {
            host.openLeaderboard(LeaderboardPage.LEADERBOARD_PAGE_HOT);
        } else if (id == R.id.btn_announce) {
            host.showMailBox();
        } else if (id == R.id.btn_settings_missing_songs) {
            EventBus.getDefault().post(new FragmentTriggerEvent(5, ""));
        } else if (id == R.id.btn_settings_report || id == R.id.btn_settings_copyright || id == R.id.btn_settings_privacy
                || id == R.id.btn_settings_termsofuse || id == R.id.btn_settings_cannot_login || id == R.id.btn_settings_creator_website) {
            // All of these help and policy rows open the same FAQ page with an empty bundle.
            host.showFaqFragment(new Bundle());
        }
    }

    /** Off, or 15, 30, 60 or 90 minutes. */
    private void showSleepTimer(MainPage host) {
        // The dialog's item index equals the index here, so which maps straight to minutes. The 0
        // at index 0 is never scheduled, because that choice cancels the timer.
        final int[] minutes = {0, 15, 30, 60, 90};
        String[] labels = new String[minutes.length];
        labels[0] = host.getString(R.string.off);
        // Starts at 1 because index 0 already holds the Off label; for example, minutes[2] formats
        // the label for 30.
        for (int i = 1; i < minutes.length; i++)
            labels[i] = String.format(host.getString(R.string.player_sleep_minutes), minutes[i]);
        new AlertDialog.Builder(host).setTitle(R.string.sleep_timer).setItems(labels, (dialog, which) -> {
            if (which == 0)
                SleepTimer.cancel(host);
            else
                SleepTimer.schedule(host, minutes[which]);
            // Runs after both cancel and schedule, so the page's text matches the new timer state.
            page.updateSleepTimerText();
        }).show();
    }
}
