/*
 * Three fixed reasons; renaming a constant changes the text that is logged.
 */
package unnamed;

/** Why the window player reloads its page; the name is logged. */
public enum ReloadReason {
    PUSH_FORCE_RELOAD_PLAYER,
    INTERNET_ON_NOT_READY,
    PLAYER_NOT_READY
}
