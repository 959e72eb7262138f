/*
 * Builds and posts the music service's notification from the service's current song and playing
 * state. refresh() is the entry point: it posts or cancels under one fixed ID. Each button is a
 * service PendingIntent carrying its action number, so taps return to the service as start
 * commands. build() reads the state once, so callers must call refresh() again after the song or
 * play state changes.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import mb32u.music.player.free.download.R;

/**
 * The music service's notification: the current song with previous, play/pause, next and close
 * buttons (each sends its ACTION_* to the service as EXTRA_ACTION); a tap opens the app.
 */
public class PlayerNotification {
    /**
     * Shared by notify and cancel, so each refresh replaces the earlier notification instead of
     * adding a second one.
     */
    public static final int ID = 1994;
    /**
     * Intent extra key under which the service finds which button was pressed.
     */
    public static final String EXTRA_ACTION = "notificationAction";
    public static final int ACTION_TOGGLE = 0;
    public static final int ACTION_NEXT = 1;
    public static final int ACTION_PREVIOUS = 2;
    public static final int ACTION_CLOSE = 3;
    /** MainPage creates the channel. */
    private static final String CHANNEL = "playback";
    private final MixerBoxMusicPlayerService service;
    private final NotificationManager manager;

    public PlayerNotification(MixerBoxMusicPlayerService service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the current song's state, or removes the notification when nothing is queued. */
    public void refresh() {
        if (service.getCurrentSong() == null) {
            cancel();
        } else {
            manager.notify(ID, build());
        }
    }

    public Notification build() {
        SongItem song = service.getCurrentSong();
        // Read once here; it picks both the play/pause label and whether the notification is
        // ongoing.
        boolean playing = service.isPlaying();
        // While playing, the notification is ongoing and can't be swiped away; the second button
        // says pause or play by the same flag.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(song == null ? service.getString(R.string.app_name) : song.getTitle())
                .setOngoing(playing)
                .addAction(0, service.getString(R.string.player_previous), action(ACTION_PREVIOUS))
                .addAction(0, service.getString(playing ? R.string.player_pause : R.string.player_play), action(ACTION_TOGGLE))
                .addAction(0, service.getString(R.string.player_next), action(ACTION_NEXT))
                .addAction(0, service.getString(R.string.player_close), action(ACTION_CLOSE));
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // notification then has no tap action.
        Intent open = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(service, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    public void cancel() {
        manager.cancel(ID);
    }

    private PendingIntent action(int action) {
        Intent intent = new Intent(service, MixerBoxMusicPlayerService.class).putExtra(EXTRA_ACTION, action);
        // The action number doubles as the request code. PendingIntents that differ only in extras
        // count as equal, so distinct codes keep the four buttons apart, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        return PendingIntent.getService(service, action, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
