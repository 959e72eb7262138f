/*
 * Each ListType gets its own key, built from its enum name, which holds the sort order's enum
 * name.
 */
package unnamed;

import android.content.Context;

/**
 * The sort order of each list type, kept in preferences ("sortorder_" + type); MANUALLY by default.
 */
public class SortPreferences {

    public static SortOrder getSortOrder(Context context, ListType type) {
        try {
            return SortOrder.valueOf(PrefsHelper.getString(context, "sortorder_" + type.name(), SortOrder.MANUALLY.name()));
        } catch (IllegalArgumentException e) {
            return SortOrder.MANUALLY;
        }
    }

    public static void setSortOrder(Context context, ListType type, SortOrder order) {
        PrefsHelper.putString(context, "sortorder_" + type.name(), order.name());
    }
}
