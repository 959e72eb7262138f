/*
 * Keeps at most one session at a time; startTime is fixed when that session's instance is created.
 */
package unnamed;

/**
 * The current app session; release ends it, so the next getInstance starts a new one.
 */
public class SessionTracker {
    private static SessionTracker instance;
    public final long startTime = System.currentTimeMillis();

    public static synchronized SessionTracker getInstance() {
        if (instance == null)
            instance = new SessionTracker();
        return instance;
    }

    public void release() {
        // Only the current instance clears the slot, so releasing an old tracker that was already
        // replaced does not end the newer session.
        synchronized (SessionTracker.class) {
            if (instance == this)
                instance = null;
        }
    }
}
