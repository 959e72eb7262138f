/*
 * Answers two yes/no questions from local state: whether AuthManager holds a non-empty token, and
 * whether the system AccountManager has any account of one fixed type.
 */
package unnamed;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Account checks: whether the app holds a signed-in session, and whether the account service (the
 * maker's login SDK) has synced an account to this device, which another app can log in with.
 */
public class AccountUtils {
    static final String ACCOUNT_TYPE = "com.synelix.mbid";

    public static boolean isLoggedIn(Context context) {
        // Only the token's emptiness counts; its validity is not checked.
        return !AuthManager.getToken(context).isEmpty();
    }

    public static boolean hasSyncedAccount(Context context) {
        // True when at least one account of ACCOUNT_TYPE is registered on the device.
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }
}
