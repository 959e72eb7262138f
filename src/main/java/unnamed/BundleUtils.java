/*
 * The three public methods make the same call under different names; each returns a new Bundle
 * holding the single pair.
 */
package unnamed;

import android.os.Bundle;

/**
 * Builds a Bundle holding one String (fragment arguments, analytics parameters).
 */
public class BundleUtils {

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle bundleWithString(String key, String value) {
        return bundleOf(key, value);
    }

    public static Bundle withString(String key, String value) {
        return bundleOf(key, value);
    }
}
