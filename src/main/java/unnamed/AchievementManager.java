/*
 * Keeps unlocked achievement ids as a JSON array string in prefs. unlock appends new ids and
 * toasts the known ones, while attach stores a target page that the next show call fills and then
 * releases, so each show needs an attach before it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/**
 * The leaderboard achievements: unlock records one (pref "achievements") and announces it; attach
 * then show fill a list page with every achievement, marked when unlocked.
 */
public class AchievementManager {
    /**
     * IDS and NAMES are parallel arrays: index i pairs an id with its display string.
     */
    private static final String[] IDS = {"gotChampion", "gotSecondPlace", "gotThirdPlace"};
    private static final int[] NAMES = {R.string.achievement_champion, R.string.achievement_second_place, R.string.achievement_third_place};
    private static SimpleVectorFragment page;

    public static void unlock(String id, Context context) {
        JSONArray unlocked = PrefsHelper.getJSONArray(context, "achievements");
        // An id already in the array returns early, so a repeat neither duplicates the entry nor
        // toasts again.
        for (int i = 0; i < unlocked.length(); i++)
            if (id.equals(unlocked.optString(i)))
                return;
        // Any id is saved, even one not in IDS; only ids listed in IDS get the toast below.
        PrefsHelper.putString(context, "achievements", unlocked.put(id).toString());
        for (int i = 0; i < IDS.length; i++)
            if (IDS[i].equals(id))
                AnalyticsUtils.showToast(context, context.getString(R.string.achievement_unlocked, context.getString(NAMES[i])), Toast.LENGTH_LONG);
    }

    public static void attach(MainPage host, SimpleVectorFragment fragment) {
        page = fragment;
    }

    public static void show(MainPage host) {
        if (page == null)
            return;
        String unlocked = PrefsHelper.getJSONArray(host, "achievements").toString();
        ArrayList rows = new ArrayList();
        for (int i = 0; i < IDS.length; i++)
            rows.add(new ListItem(new JSONObject(Collections.singletonMap("title",
                    host.getString(NAMES[i]) + (unlocked.contains("\"" + IDS[i] + "\"") ? "  \u2713" : "")))));
        page.items = rows;
        page.reload();
        // Clearing page makes a second show without a new attach do nothing.
        page = null;
    }
}
