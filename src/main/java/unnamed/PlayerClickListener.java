/*
 * One listener serves all the window player's buttons and branches on the clicked view's id. Most
 * buttons call the service directly. Next and previous go through sendServiceMessage. The quality
 * and sleep-timer buttons open a menu through showMenu, whose listener gets the index of the
 * chosen label. Shuffle and repeat read their current state from the button's tag.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** Buttons of the window player (top bar, controls, fullscreen controls, video switch, brand link), by view id. */
public class PlayerClickListener implements View.OnClickListener {
    /**
     * Index i of the sleep menu is SLEEP_MINUTES[i]; the extra last index, SLEEP_MINUTES.length,
     * means off.
     */
    private static final int[] SLEEP_MINUTES = {15, 30, 60, 90};
    private final WindowMusicService service;

    public PlayerClickListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close_player) {
            service.resetPlayerState();
        } else if (id == R.id.btn_power_save || id == R.id.sub_fullscreen_btn_power_save) {
            service.lockPlayer();
        } else if (id == R.id.btn_fullscreen) {
            service.fullscreenPlayer(false);
        } else if (id == R.id.btn_back_to_app) {
            // A null launch intent, meaning no launcher activity, skips the start, but the player
            // still shrinks.
            Intent app = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
            if (app != null) {
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Service
                // context rather than from an activity.
                WindowMusicService.startActivityIfPresent(service, app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            service.shrinkPlayer();
        } else if (id == R.id.btn_minumum_player) {
            service.shrinkPlayer();
        } else if (id == R.id.sub_fullscreen_btn_shrink) {
            service.restoreEnlargeLayout();
        } else if (id == R.id.btn_more || id == R.id.sub_fullscreen_btn_more) {
            WindowMusicService.showMoreMenu(service);
        } else if (id == R.id.btn_video_settings) {
            // The chosen menu index is used on qualityNames too, so qualityLabels and qualityNames
            // must stay in the same order and length.
            showMenu(WindowMusicService.qualityLabels, quality ->
                    service.loadScript("javascript:setPlaybackQuality('" + WindowMusicService.qualityNames.get(quality) + "')"));
        } else if (id == R.id.mainpage_videoplayer_btn_alarm) {
            // With four durations there are five labels. For example, choice 1 schedules 30
            // minutes, and choice 4 is "off" and cancels.
            String[] labels = new String[SLEEP_MINUTES.length + 1];
            for (int i = 0; i < SLEEP_MINUTES.length; i++) {
                labels[i] = service.getString(R.string.player_sleep_minutes, SLEEP_MINUTES[i]);
            }
            labels[SLEEP_MINUTES.length] = service.getString(R.string.off);
            showMenu(labels, choice -> {
                if (choice < SLEEP_MINUTES.length) {
                    SleepTimer.schedule(service, SLEEP_MINUTES[choice]);
                } else {
                    SleepTimer.cancel(service);
                }
                // The toast repeats the chosen label after the sleep timer's name, whether it set
                // or cancelled the timer.
                AnalyticsUtils.showToast(service, service.getString(R.string.sleep_timer) + ": " + labels[choice], Toast.LENGTH_SHORT);
            });
        } else if (id == R.id.btn_back_to_normal) {
            service.stopFastBrowse();
        } else if (id == R.id.mainpage_videoplayer_btn_add || id == R.id.sub_fullscreen_btn_add_song || id == R.id.btn_make_playlist) {
            service.requestAddSong();
        } else if (id == R.id.mainpage_videoplayer_btn_play || id == R.id.sub_fullscreen_btn_play) {
            WindowMusicService.togglePlayPause(service, true);
        } else if (id == R.id.mainpage_videoplayer_btn_next || id == R.id.sub_fullscreen_btn_next) {
            // The request goes to the service as a message identified by the enum's ordinal, not
            // handled here.
            service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal(), null);
        } else if (id == R.id.mainpage_videoplayer_btn_previous || id == R.id.sub_fullscreen_btn_previous) {
            service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_PREV.ordinal(), null);
        } else if (id == R.id.mainpage_videoplayer_btn_shuffle || id == R.id.sub_fullscreen_btn_shuffle) {
            // The state lives in the button's tag; a null or non-TRUE tag counts as off, so the
            // first tap turns shuffle on.
            service.setShuffleState(!Boolean.TRUE.equals(service.shuffleButton.getTag()));
        } else if (id == R.id.mainpage_videoplayer_btn_repeat || id == R.id.sub_fullscreen_btn_repeat) {
            service.setRepeatState(!Boolean.TRUE.equals(service.repeatButton.getTag()));
        } else if (id == R.id.mainpage_videoplayer_switch) {
            // a player page that waits for one tap before it may play
            service.hideLoading(false);
            // Loading is hidden first, then the page is told to start the video.
            service.loadScript("javascript:playVideo()");
        } else if (id == R.id.iv_brand && service.currentSong != null) {
            WindowMusicService.startActivityIfPresent(service, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + service.currentSong.videoId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            service.shrinkPlayer();
        }
    }

    private void showMenu(String[] labels, DialogUtils.MenuListener listener) {
        ArrayList items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // Each label gets its own index as its value, which is what the menu listener
            // receives.
            AnalyticsUtils.addMenuItem(items, labels[i], 0, i);
        }
        DialogUtils.createMenu(service, items, listener, true).show();
    }
}
