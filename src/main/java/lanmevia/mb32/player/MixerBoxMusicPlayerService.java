/*
 * Owns the play queue and the current index and sends every play command to one of two back-ends:
 * the window player reached through WindowMusicService, or Mp3Player while the queue is an MP3
 * queue. onCreate binds the window player. When it connects, primaryConnection gives it a
 * main-thread Messenger and an adapter over the queue, then runs any work queued by
 * whenWindowPlayerBound. The window player then drives the service through onWindowMessage, which
 * advances the queue, counts consecutive failures and forwards screen messages to MainPage.
 * refreshPlayerUi brings the notification, media session and window controls in line after each
 * start or state report.
 */
package lanmevia.mb32.player;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Random;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopupDialogManager;
import unnamed.ActionSource;
import unnamed.AddSongsDialog;
import unnamed.ContinuePlayData;
import unnamed.DatabaseHelper;
import unnamed.DialogUtils;
import unnamed.MediaSessionHolder;
import unnamed.Mp3Player;
import unnamed.MusicPlayer;
import unnamed.MusicSource;
import unnamed.PlaybackCoordinator;
import unnamed.PlaybackLogger;
import unnamed.PlayerBinder;
import unnamed.PlayerConnection;
import unnamed.PlayerNotification;
import unnamed.PlayTrigger;
import unnamed.PrefsHelper;
import unnamed.QueueAdapter;
import unnamed.ServiceMessage;
import unnamed.SleepTimer;
import unnamed.VideoPlayer;
import unnamed.WindowPlayerState;
import unnamed.WindowUtils;

/**
 * The app's music service. It keeps the play queue and plays it through its back-end, the floating
 * window player (WindowMusicService, bound as the primary connection; an MP3 queue plays through
 * Mp3Player), and answers that player's messages: next and previous song, errors, readiness and play
 * state. It runs the media session and the player notification. Activities bind it and receive a
 * PlayerConnection.
 */
public class MixerBoxMusicPlayerService extends Service {
    /**
     * Null until the window player connects and again after it disconnects; most methods check it
     * before use.
     */
    public VideoPlayer windowPlayerHolder;
    /** The MP3 back-end: it plays while the queue is an MP3 queue. */
    public final Mp3Player mp3Player = new Mp3Player(this);
    /**
     * Chooses which back-end getCurrentPlayer returns; only setQueue changes it.
     */
    private boolean playsMp3;
    public PlaylistItem currentPlaylist;
    /**
     * Set by playQueueItem, logged with the next started song and cleared by play, so it covers
     * exactly one start.
     */
    public boolean userTriggered;
    /**
     * Follows the window player's prepare-done reports and is cleared on disconnect.
     */
    public boolean isReady;
    /**
     * A pending UI refresh; refresh() carries it out once and clears the flag.
     */
    public boolean needsRefresh;
    /**
     * Copied to the window player when it connects; reset to 0 when the host activity is
     * destroyed.
     */
    public int activityCount;
    /** Player pages (PlayerFragment) showing this service. */
    public int clientCount;
    public boolean isInPictureInPicture;
    public boolean isPrimaryBound;
    public PlayerNotification notification;
    /** The bound MainPage's messenger: window player messages about the activity's screen go on to it. */
    public Messenger activityMessenger;
    public MediaSessionHolder mediaSession;
    public final String sleepTimerWorkName = SleepTimer.WORK_NAME;
    public final PlaybackLogger playbackLogger = new PlaybackLogger(this);
    /**
     * Its dialogsBlocked flag follows the MSG_PLAYER_STATE_CHANGED reports.
     */
    public final PlayerState playerState = new PlayerState();
    /** The one binder every client gets. */
    public final PlayerConnection connection = new PlayerConnection(this);
    /**
     * Also given to the window player's QueueAdapter; onQueueItemMoved keeps queueIndex in step
     * with drags in that list.
     */
    private final ArrayList<SongItem> queue = new ArrayList<>();
    /**
     * Tasks waiting for the window player; they run in order and are cleared on connect.
     */
    private final ArrayList<Runnable> whenBound = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Stays within 0..size-1 while the queue is not empty, and is 0 when it is empty.
     */
    private int queueIndex;
    /**
     * Counts consecutive songs that failed to play; compared with the queue size to stop skipping,
     * and reset by a successful state report.
     */
    private int errorSkips;

    /** Binding to the window player: on connect the window player reports to this service. */
    public final ServiceConnection primaryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof PlayerBinder)) {
                return; // only a window player in this process can be driven
            }
            WindowMusicService window = ((PlayerBinder) binder).service;
            // The handler runs on the main looper, so window player messages are handled on the
            // same thread as the rest of this service.
            window.serviceMessenger = new Messenger(new Handler(Looper.getMainLooper(), MixerBoxMusicPlayerService.this::onWindowMessage));
            window.leaveQuestionnaireCount = activityCount;
            window.adapter = new QueueAdapter(MixerBoxMusicPlayerService.this, queue);
            window.currentSongList.setLayoutManager(new LinearLayoutManager(window));
            window.currentSongList.setAdapter(window.adapter, false);
            window.currentSongList.setDragListListener(new DragListView.DragListListenerAdapter() {
                @Override
                public void onItemDragEnded(int from, int to) {
                    onQueueItemMoved(from, to);
                }
            });
            // Set before the queued tasks run, so a whenWindowPlayerBound call made inside one of
            // them runs at once instead of adding to the list being iterated.
            windowPlayerHolder = new VideoPlayer(window);
            for (Runnable task : whenBound) {
                task.run();
            }
            // Each queued task runs once; a later reconnect does not repeat it.
            whenBound.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From now on, whenWindowPlayerBound queues its tasks again until the next
            // onServiceConnected.
            windowPlayerHolder = null;
            isReady = false;
        }
    };

    /** Player state other parts of the app check before showing popups. */
    public static class PlayerState {
        /** True while the window player is on screen. */
        public boolean dialogsBlocked;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notification = new PlayerNotification(this);
        mediaSession = new MediaSessionHolder(this);
        // Registers this instance with the coordinator; onDestroy clears it again.
        PlaybackCoordinator.getInstance().service = this;
        // Binding starts here, so the window player can connect before any activity asks for
        // playback.
        bindWindowPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same PlayerConnection instance.
        return connection;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A notification action wins when the intent carries both extras. A "command" goes through
        // as a window player message with no value, which onWindowMessage treats as a user
        // request.
        if (intent != null && intent.hasExtra(PlayerNotification.EXTRA_ACTION)) {
            handleNotificationAction(intent.getIntExtra(PlayerNotification.EXTRA_ACTION, -1));
        } else if (intent != null && intent.hasExtra("command")) {
            onWindowMessage(Message.obtain(null, intent.getIntExtra("command", 0)));
        }
        // Not sticky: if the system kills the service, it is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unbinds only when the bind call succeeded, since unbinding a connection that was never
        // bound throws.
        if (isPrimaryBound) {
            isPrimaryBound = false;
            unbindService(primaryConnection);
        }
        notification.cancel();
        mediaSession.release();
        // The MP3 player's MediaPlayer is released here, so the service must not be used after
        // onDestroy.
        mp3Player.mediaPlayer.release();
        PlaybackCoordinator.getInstance().service = null;
        super.onDestroy();
    }

    /** Runs the task once the window player is bound (at once when it is). */
    public final void whenWindowPlayerBound(Runnable task) {
        // Runs on the caller's thread when the window player is already bound; otherwise it runs
        // later, on the main thread, from onServiceConnected.
        if (windowPlayerHolder != null) {
            task.run();
        } else {
            whenBound.add(task);
        }
    }

    public final void bindWindowPlayer() {
        if (!isPrimaryBound) {
            // bindService returns false when binding fails; the flag then stays false, and the
            // next call tries again.
            isPrimaryBound = bindService(new Intent(this, WindowMusicService.class), primaryConnection, BIND_AUTO_CREATE);
        }
    }

    public final MusicPlayer getCurrentPlayer() {
        // Can return null in window mode before the window player connects.
        return playsMp3 ? mp3Player : windowPlayerHolder;
    }

    public final boolean isPlayerActive() {
        return getCurrentPlayer() != null && getCurrentSong() != null;
    }

    public final SongItem getCurrentSong() {
        // Relies on queueIndex staying in range; an empty queue gives null.
        return queue.isEmpty() ? null : queue.get(queueIndex);
    }

    /** Window state of the window player (a WindowPlayerState ordinal; UNDEFINED while it is not bound). */
    public final int getWindowState() {
        // Reads the state from the window service on each call.
        return windowPlayerHolder == null ? WindowPlayerState.WINDOW_PLAYER_STATE_UNDEFINED.ordinal() : windowPlayerHolder.windowService.playerState;
    }

    /** Replaces the queue; index is the song to play next. An MP3 queue plays through the MP3 back-end, others through the window player. */
    public final void setQueue(ArrayList songs, PlaylistItem playlist, int index, int musicSource, boolean editable, boolean shuffle) {
        // Switching back-ends pauses the current one first, so the old back-end does not keep
        // playing next to the new one; the flag flips only when the kind of source changes.
        if (playsMp3 != (musicSource == MusicSource.MUSIC_SOURCE_MP3.ordinal())) {
            pause();
            playsMp3 = !playsMp3;
        }
        queue.clear();
        for (Object song : songs) {
            // The raw list must hold only SongItem objects; anything else throws
            // ClassCastException here.
            queue.add((SongItem) song);
        }
        // Clamps the index: 5 on a 3-song queue gives 2, -1 gives 0, and an empty queue gives 0.
        queueIndex = Math.max(0, Math.min(index, queue.size() - 1));
        currentPlaylist = playlist;
        if (windowPlayerHolder != null) {
            // Shuffle is set only when the window player is bound; otherwise the setting is
            // dropped.
            windowPlayerHolder.windowService.setShuffleState(shuffle);
        }
    }

    /** Plays the queue's current song from startSeconds. */
    public final void play(int startSeconds, PlayTrigger trigger) {
        SongItem song = getCurrentSong();
        MusicPlayer player = getCurrentPlayer();
        if (song == null || player == null) {
            return;
        }
        // Logged before userTriggered is cleared, so the log sees whether this start came from the
        // user.
        playbackLogger.onSongStarted(song, userTriggered);
        DatabaseHelper.getInstance(this).addToHistory(song);
        userTriggered = false;
        player.play(song, startSeconds, trigger);
        ContinuePlayData last = ContinuePlayData.getInstance();
        last.lastSong = song;
        // A null playlist stores a null id and name, both in ContinuePlayData and in the prefs
        // calls below.
        last.lastPlaylistId = currentPlaylist == null ? null : currentPlaylist.id;
        last.lastPlaylistName = currentPlaylist == null ? null : currentPlaylist.title;
        PrefsHelper.putString(this, "lastplayedplaylistid", last.lastPlaylistId);
        PrefsHelper.putString(this, "lastplayedplaylistname", last.lastPlaylistName);
        refreshPlayerUi();
    }

    /** Resumes the loaded song, or starts the current one. */
    public final void play() {
        // equals compares id and videoId, so the loaded song counts as the current one even when
        // it is a different SongItem object.
        if (getCurrentSong() != null && getCurrentSong().equals(playsMp3 ? mp3Player.song
                : windowPlayerHolder == null ? null : windowPlayerHolder.windowService.currentSong)) {
            resume();
        } else {
            play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
        }
    }

    public final void pause() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().pause();
        }
    }

    public final void resume() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().resume();
        }
    }

    public final boolean isPlaying() {
        return getCurrentPlayer() != null && getCurrentPlayer().isPlaying();
    }

    public final void seekTo(int seconds) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().seekTo(seconds);
        }
    }

    /** Next song: the same one again when repeat is on and it ended, a random one when shuffling. */
    public final void playNext(PlayTrigger trigger, boolean songEnded) {
        // Returns without moving while the window player is unbound, even for an MP3 queue,
        // because repeat and shuffle are read from the window player's buttons.
        if (queue.isEmpty() || windowPlayerHolder == null) {
            return;
        }
        WindowMusicService window = windowPlayerHolder.windowService;
        // Repeat applies only to a song that ended; a user's next press moves on even with repeat
        // on.
        if (!(songEnded && Boolean.TRUE.equals(window.repeatButton.getTag()))) {
            // Shuffle can draw any index, the current one included; otherwise the index wraps,
            // e.g. index 2 of 3 goes to 0.
            queueIndex = Boolean.TRUE.equals(window.shuffleButton.getTag()) ? random.nextInt(queue.size())
                    : (queueIndex + 1) % queue.size();
        }
        play(0, trigger);
    }

    public final void playQueueItem(int index) {
        if (index >= 0 && index < queue.size()) {
            queueIndex = index;
            // Marks this start as user-made for the playback log; an index out of range is
            // ignored.
            userTriggered = true;
            play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
        }
    }

    /** The now-playing list moved a song (the list is the queue itself): keep pointing at the current song. */
    private void onQueueItemMoved(int from, int to) {
        // Example with queueIndex 2: moving 0 to 4 shifts the current song to 1, moving 5 to 1
        // shifts it to 3, and moving 2 itself to 4 makes the index 4.
        if (from == queueIndex) {
            queueIndex = to;
        } else if (from < queueIndex && to >= queueIndex) {
            queueIndex--;
        } else if (from > queueIndex && to <= queueIndex) {
            queueIndex++;
        }
    }

    public final void playPrevious() {
        if (!queue.isEmpty()) {
            // Adding the size before the modulo keeps the index non-negative: 0 in a 3-song queue
            // goes to 2.
            queueIndex = (queueIndex - 1 + queue.size()) % queue.size();
            play(0, PlayTrigger.USER_TRIGGER_PLAY_PREV);
        }
    }

    /** Notification buttons and the launch intent's notificationAction (PlayerNotification.ACTION_*). */
    public final void handleNotificationAction(int action) {
        if (action == PlayerNotification.ACTION_TOGGLE) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (action == PlayerNotification.ACTION_NEXT) {
            playNext(PlayTrigger.USER_TRIGGER_PLAY_NEXT, false);
        } else if (action == PlayerNotification.ACTION_PREVIOUS) {
            playPrevious();
        } else if (action == PlayerNotification.ACTION_CLOSE && windowPlayerHolder != null) {
            // Close resets the window player and removes the notification; without a bound window
            // player it does nothing.
            windowPlayerHolder.windowService.resetPlayerState();
            notification.cancel();
        }
    }

    public final void refresh() {
        // Does nothing unless a refresh was marked as pending.
        if (needsRefresh) {
            needsRefresh = false;
            refreshPlayerUi();
        }
    }

    /** Brings the notification, the media session and the window player's controls in line with the play state. */
    public final void refreshPlayerUi() {
        boolean playing = isPlaying();
        notification.refresh();
        mediaSession.update(playing);
        if (windowPlayerHolder != null) {
            windowPlayerHolder.windowService.setPlayIcon(!playing);
            if (windowPlayerHolder.windowService.adapter != null) {
                // Redraws every row of the window player's queue list.
                windowPlayerHolder.windowService.adapter.notifyDataSetChanged();
            }
        }
    }

    /** The app came back while playing in overlay mode: show the window that was hidden when it left. */
    public final void onAppForeground() {
        if (windowPlayerHolder != null && windowPlayerHolder.windowService.hideRequested) {
            windowPlayerHolder.windowService.hideRequested = false;
            windowPlayerHolder.setBackground(false);
        }
        // false keeps the notification posted while the service leaves the foreground.
        stopForeground(false);
    }

    /** The app left while playing in overlay mode: keep the service (and the sound) alive in the foreground. */
    public final void onAppBackground() {
        if (getCurrentSong() != null) {
            // Only with a current song, so an idle service never posts the playing notification.
            startForeground(PlayerNotification.ID, notification.build());
        }
    }

    /** The activity is gone: without overlay permission the player windows went with it, so playback pauses. */
    public final void onHostDestroyed() {
        activityCount = 0;
        // Dropped so that screen messages are not sent to an activity that is gone.
        activityMessenger = null;
        // With overlay permission, the windows outlive the activity and playback goes on.
        if (!DialogUtils.canDrawOverlays(this)) {
            pause();
        }
    }

    public final boolean canShowPlayerNote() {
        // Needs both the stored preference and active playback.
        return PrefsHelper.getBoolean(this, "showplayernote", false) && isPlaying();
    }

    /** Offers to add the songs played at least twice; null when there are none. */
    public final Dialog buildListeningDialog() {
        ArrayList<SongItem> songs = playbackLogger.oftenPlayed();
        if (songs.isEmpty()) {
            return null;
        }
        // The dialog is built with this service as its context, so it gets a window type that can
        // be shown without an activity.
        Dialog dialog = new AddSongsDialog(this, songs, ActionSource.ADD_SONGS_BASED_ON_LISTENING);
        dialog.getWindow().setType(WindowUtils.getDialogType());
        return dialog;
    }

    private boolean onWindowMessage(Message msg) {
        // msg.what must be a ServiceMessage ordinal; any other value throws here.
        switch (ServiceMessage.values()[msg.what]) {
            case MSG_PLAYER_REQUEST_PLAY:
                play(0, PlayTrigger.USER_TRIGGER_PLAY_SPEC);
                break;
            case MSG_PLAYER_REQUEST_PLAY_NEXT:
            case MSG_PLAYER_REQUEST_PLAY_PREV:
                // TRUE: the song could not play (stop once every song failed in a row); FALSE: it ended;
                // no value: the user asked.
                if (Boolean.TRUE.equals(msg.obj) && ++errorSkips >= queue.size()) {
                    errorSkips = 0;
                } else if (msg.what == ServiceMessage.MSG_PLAYER_REQUEST_PLAY_PREV.ordinal()) {
                    playPrevious();
                } else {
                    // A null obj means the user asked, otherwise the trigger is USER_TRIGGER_NO.
                    // songEnded is true only for FALSE, so repeat applies to songs that ended, not
                    // to failures.
                    playNext(msg.obj == null ? PlayTrigger.USER_TRIGGER_PLAY_NEXT : PlayTrigger.USER_TRIGGER_NO, Boolean.FALSE.equals(msg.obj));
                }
                break;
            case MSG_PLAYER_PLAY_ERROR:
                playbackLogger.onPlayError((String) msg.obj);
                break;
            case MSG_PLAYER_PREPARE_DONE:
                // Any value other than TRUE counts as not ready.
                isReady = Boolean.TRUE.equals(msg.obj);
                break;
            case MSG_REMOTE_PLAYER_UPDATE_STATE:
                if (Boolean.TRUE.equals(msg.obj)) {
                    // TRUE ends a failure streak, so later failures count from zero again.
                    errorSkips = 0;
                }
                refreshPlayerUi();
                break;
            case MSG_PLAYER_STATE_CHANGED:
                playerState.dialogsBlocked = Boolean.TRUE.equals(msg.obj);
                break;
            case MSG_PLAYER_DESTROY_DIALOG:
                PopupDialogManager.dismissCurrentDialog();
                break;
            default:
                // the other messages concern the activity's screen: the bound MainPage handles them
                if (activityMessenger != null) {
                    try {
                        // Message.obtain(msg) makes a copy, because the original is recycled once
                        // this handler returns.
                        activityMessenger.send(Message.obtain(msg));
                    } catch (RemoteException e) {
                        // the activity is gone
                    }
                }
                break;
        }
        // Always true: every message counts as handled, forwarded or not.
        return true;
    }
}
