/*
 * A two-step contract: mark the like as pending, then refresh it once the change completes.
 */
package unnamed;

/** A page whose "liked" mark is refreshed once a like change has gone through. */
public interface LikeStateListener {
    void markLikeStatePending();

    void refreshPendingLikeState();
}
