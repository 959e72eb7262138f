/*
 * The messages are identified by their position, so the order of the constants is part of the
 * agreement between senders and the service. Inserting, removing or reordering a constant changes
 * the numbers both sides use.
 */
package unnamed;

/**
 * Messages the window player sends to the music service; the ordinal is Message.what. Activities send
 * an ordinal as the start extra "command" too (4, after a widget resumed playback, refreshes the notification).
 */
public enum ServiceMessage {
    /**
     * Ordinal 0; each following constant is one higher.
     */
    MSG_PLAYER_REQUEST_PLAY,
    MSG_PLAYER_REQUEST_PLAY_NEXT,
    MSG_PLAYER_REQUEST_PLAY_PREV,
    MSG_PLAYER_PLAY_ERROR,
    MSG_REMOTE_PLAYER_UPDATE_STATE,
    MSG_PLAYER_PREPARE_DONE,
    MSG_PLAYER_STATE_CHANGED,
    MSG_PLAYER_UPDATE_FAST_BROWSE_STATE,
    MSG_PLAYER_ADD_SONG,
    MSG_PLAYER_DESTROY_DIALOG,
    MSG_PLAYER_ONBOARDING_DISMISSED,
    MSG_PLAYER_BLACK_STATUS_BAR,
    MSG_PLAYER_RESTORE_STATUS_BAR,
    MSG_CHANGE_ORIENTATION,
    MSG_PLAYER_CLICK_EXPLORE_PLAYLIST,
    MSG_PLAYER_CLICK_EXPLORE_DJ,
    MSG_PLAYER_CLICK_EXPLORE_MUSIC
}
