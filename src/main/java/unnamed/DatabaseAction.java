/*
 * Runs as an Rx Action on whatever scheduler invokes it; any kind other than 3 does nothing.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Action;

/** Database work run as an Rx Action; 3 makes the followed podcasts match the account's list. */
public class DatabaseAction implements Action {
    private final DatabaseHelper helper;
    private final int kind;

    public DatabaseAction(DatabaseHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3)
            helper.syncFollowedPodcasts();
    }
}
