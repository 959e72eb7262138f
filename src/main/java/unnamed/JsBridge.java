/*
 * Each method here is called from the page's JavaScript and posts its work to service.handler, so
 * WindowMusicService fields and views are only touched from that handler. onPlayerReady marks the
 * player usable and resumes a queued play. onStateChange keeps playbackState, the play icon and
 * the remote state in step. onTimeUpdate drives the seek bars, time labels and fast browsing.
 * onError reports the failed video and asks for the next song.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * The player page's way back into the window player (JavaScript name "AndroidFunction"). The page
 * calls these on a background thread; each report is handled on the main thread. States are the
 * YouTube player codes: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
 */
public class JsBridge {
    private final WindowMusicService service;

    public JsBridge(WindowMusicService service) {
        this.service = service;
    }

    @JavascriptInterface
    public void onPlayerReady() {
        service.handler.post(() -> {
            service.playerLoaded = true;
            service.playerReady = true;
            // A ready player clears the reload count and hides the no-network view.
            service.reloadAttempts = 0;
            service.noNetworkView.setVisibility(android.view.View.GONE);
            service.sendServiceMessage(ServiceMessage.MSG_PLAYER_PREPARE_DONE.ordinal(), Boolean.TRUE);
            // This is called last, after both flags are set and prepare-done is sent, so a pending
            // play sees a ready player.
            service.resumePendingPlay();
        });
    }

    @JavascriptInterface
    public void onStateChange(final int state) {
        service.handler.post(() -> {
            service.playbackState = state;
            if (state == 1) {
                service.loadingView.setVisibility(android.view.View.GONE);
                service.setPlayIcon(false);
                // The clickOnceShown flag limits this touch-listener switch to the first time
                // playback starts.
                if (!service.clickOnceShown) {
                    service.clickOnceShown = true;
                    service.setTouchListenerForState(false);
                }
                if (service.skipCueRequested) {
                    // the user paused while the video was still buffering
                    service.skipCueRequested = false;
                    service.pausePlayer();
                    // Returning here skips the remote state update below, since the player is
                    // being paused.
                    return;
                }
            } else if (state == 2 || state == 5) {
                service.setPlayIcon(true);
            } else if (state == 0) {
                // FALSE: the song ended (a repeated song plays again)
                service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal(), Boolean.FALSE);
            }
            // Only the playing and paused states reach remote listeners, as a Boolean that is true
            // for playing. Unstarted, ended, buffering and cued send nothing here.
            if (state == 1 || state == 2) {
                service.sendServiceMessage(ServiceMessage.MSG_REMOTE_PLAYER_UPDATE_STATE.ordinal(), state == 1);
            }
        });
    }

    @JavascriptInterface
    public void onTimeUpdate(final int position, final int duration) {
        service.handler.post(() -> {
            service.playbackPosition = position;
            // The duration is copied into the song only while the seek bar has no maximum yet. For
            // example, duration 215 with a max of 0 sets durationSeconds to "215"; once the max is
            // set, later updates leave it alone.
            if (service.currentSong != null && duration > 0 && service.seekBar.getMax() <= 0) {
                service.currentSong.durationSeconds = String.valueOf(duration);
            }
            // While a seek is pending, the bars keep the user's chosen position; the time labels
            // still follow the player.
            if (!service.pendingSeek) {
                service.seekBar.setProgress(position);
                service.subFullscreenSeekBar.setProgress(position);
            }
            String time = AnalyticsUtils.formatTime(String.valueOf(position));
            service.startTimeText.setText(time);
            service.subFullscreenStartText.setText(time);
            // In fast browsing each song plays only up to fastBrowseEnd. The first update at or
            // past the end asks for the next song, and fastBrowseLoading blocks repeats until the
            // position falls below the end again. For example, with an end of 30, updates at 30
            // and then 31 send one request.
            if (service.fastBrowsing) {
                if (position >= service.fastBrowseEnd && !service.fastBrowseLoading) {
                    service.fastBrowseLoading = true;
                    service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal(), null);
                } else if (position < service.fastBrowseEnd) {
                    service.fastBrowseLoading = false;
                }
            }
        });
    }

    @JavascriptInterface
    public void onError(int code) {
        service.handler.post(() -> {
            // Only the current video id is reported, and only when there is a current song. Next
            // is then requested with TRUE, not the FALSE sent at a normal end.
            if (service.currentSong != null) {
                service.sendServiceMessage(ServiceMessage.MSG_PLAYER_PLAY_ERROR.ordinal(), service.currentSong.videoId);
            }
            service.sendServiceMessage(ServiceMessage.MSG_PLAYER_REQUEST_PLAY_NEXT.ordinal(), Boolean.TRUE);
        });
    }
}
