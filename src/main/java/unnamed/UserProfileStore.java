/*
 * All state is static and the singleton carries none. The name starts empty, with isDefaultName
 * true, until something sets it.
 */
package unnamed;

import android.graphics.Bitmap;

/** The signed-in user's display name and avatar (null until loaded). */
public class UserProfileStore {
    private static final UserProfileStore instance = new UserProfileStore();
    public static String userName = "";
    public static boolean isDefaultName = true;
    public static Bitmap avatar;

    public static UserProfileStore getInstance() {
        return instance;
    }
}
