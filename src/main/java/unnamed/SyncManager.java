package unnamed;

/** Type of MainPage's unused sync field (syncing runs through UserStatus and SyncEventDispatcher). */
public class SyncManager {
}
