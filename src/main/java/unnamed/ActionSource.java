/*
 * Tags analytics events; its name() goes into the "source" parameter, as AddSongsDialog logs it.
 */
package unnamed;

/** Why a song was played or songs were added (analytics). */
public enum ActionSource {
    PLAYER_PLAYING, ADD_SONGS_BASED_ON_LISTENING
}
