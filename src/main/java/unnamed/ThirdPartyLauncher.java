/*
 * Puts target under both the "from" and "redirectFrom" extras, so the login screen can read either
 * key. Pass an Activity context, since no new-task flag is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import lanmevia.mb32.account.EmailLoginActivity;

/** Opens the login screen, telling it which page (target) sent the user there. */
public class ThirdPartyLauncher {

    public static void open(String target, Context context) {
        context.startActivity(new Intent(context, EmailLoginActivity.class).putExtra("from", target).putExtra("redirectFrom", target));
    }
}
