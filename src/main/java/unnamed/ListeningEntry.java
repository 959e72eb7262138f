package unnamed;

/** Where a playback was started from (analytics). */
public enum ListeningEntry {
    LISTENING_ENTRY_WIDGET, LISTENING_ENTRY_PUSH, LISTENING_ENTRY_SEARCHONBOARDING
}
