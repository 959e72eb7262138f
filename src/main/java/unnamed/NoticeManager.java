/*
 * Keeps one app-wide LiveData flag that observers watch and markShown resets.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** Whether a notice is waiting for MainPage's notice card; showing the card clears it. */
public class NoticeManager {
    /**
     * Static, so every observer sees the same flag; it starts false.
     */
    private static final MutableLiveData<Boolean> pendingFlag = new MutableLiveData<>(false);

    public static LiveData<Boolean> getPendingFlag() {
        return pendingFlag;
    }

    public static void markShown() {
        // LiveData.setValue must be called on the main thread.
        pendingFlag.setValue(false);
    }
}
