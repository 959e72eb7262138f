/*
 * Runs one of MainPage's deferred jobs chosen by kind; several are network calls through ApiClient
 * whose callbacks write preferences and page fields. Server answers are checked before anything is
 * stored, and the copies kept in preferences let later runs skip unchanged work or reuse the last
 * lists.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.Request;

/**
 * Runnable jobs of MainPage. 0 checks the login state again (after request 1002); 1 asks ACPS v2 for
 * the in-app ad a push named; 2 confirms a submitted playlist; 5 fetches the library page layout
 * ("mypageassets") and rebuilds the page when it changed; 8 drops the loading marks before a login
 * screen opens; 10 rebuilds the library and settings login rows after a profile load; 12 restores the
 * followed podcast ids; 14 fetches the search drop-down recommendations (kept one day); 20 refreshes
 * the playlist pages.
 */
public class MainPageTask implements Runnable {
    private final int kind;
    private final MainPage page;

    public MainPageTask(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                page.refreshUserStatus();
                break;
            case 1:
                try {
                    // Needs launchExtras to be set before the job runs; a missing "iaaId" falls
                    // back to the given default instead of failing.
                    AcpsAdManager.requestAd(new JSONObject().put("iaaId", page.launchExtras.getString("iaaId", "")), "pushIaa", true);
                } catch (JSONException ignored) {
                }
                break;
            case 2:
                AnalyticsUtils.showToast(page, page.getString(R.string.done), Toast.LENGTH_SHORT);
                break;
            case 5:
                ApiClient.get(ApiClient.buildUrl("getMyPageAssets"), new ApiCallback(page) {
                    @Override
                    public void onSuccess(String body, ResponseInfo info, Request request) {
                        try {
                            // Only checks that the body holds a getMyPageAssets array; a body
                            // without it returns before the cache is touched.
                            new JSONObject(body).getJSONArray("getMyPageAssets");
                        } catch (JSONException e) {
                            return;
                        }
                        // The raw body text is compared with the cached copy, so any textual
                        // change, even reordered keys, rewrites the cache and rebuilds the page,
                        // while an identical body does nothing.
                        if (!body.equals(PrefsHelper.getString(page, "mypageassets", ""))) {
                            PrefsHelper.putString(page, "mypageassets", body);
                            page.loadMyPageAssets();
                        }
                    }
                });
                break;
            case 8:
                page.binding.loadingView.setVisibility(android.view.View.GONE);
                // The progress dialog is dismissed only if it exists and is still showing.
                if (page.progressDialog != null && page.progressDialog.isShowing())
                    page.progressDialog.dismiss();
                break;
            case 10:
                page.openPlaylistCreation();
                // The active fragment's login rows are updated only while it is attached.
                if (page.activeFragment != null && page.activeFragment.isAdded())
                    page.activeFragment.updateLoginUi();
                break;
            case 12: {
                JSONArray ids = PrefsHelper.getJSONArray(page, "subscribedpodcastids");
                // Adds saved ids missing from the in-memory list, keeping existing entries and
                // never adding one twice; e.g. saved [a, b] with memory [b, c] gives [b, c, a].
                for (int i = 0; i < ids.length(); i++)
                    if (!page.appState.subscribedPodcastIds.contains(ids.optString(i)))
                        page.appState.subscribedPodcastIds.add(ids.optString(i));
                break;
            }
            case 14:
                ApiClient.get(ApiClient.buildUrl("getSearchRecommendations"), new ApiCallback(page) {
                    @Override
                    public void onSuccess(String body, ResponseInfo info, Request request) {
                        try {
                            JSONObject lists = new JSONObject(body).getJSONObject("getSearchRecommendations");
                            // Each list is saved and parsed in turn; the podcast list is read only
                            // after the music list is stored.
                            page.musicRecommendations = store("dropdownrecommendationmusic", lists.getJSONArray("music"));
                            page.podcastRecommendations = store("dropdownrecommendationpodcast", lists.getJSONArray("podcast"));
                        } catch (JSONException e) {
                            return;
                        }
                        // The timestamp is written only after both lists parsed without error.
                        PrefsHelper.putLong(System.currentTimeMillis(), "dropdownrecommendationtimestamp", page);
                        boolean podcast = PrefsHelper.getBoolean(page, "search_podcast", false);
                        // The adapter, if it exists yet, gets the list matching the
                        // "search_podcast" preference.
                        if (page.searchDropDownAdapter != null)
                            page.searchDropDownAdapter.setRecommendations(podcast ? page.podcastRecommendations : page.musicRecommendations, podcast);
                    }
                });
                break;
            case 20:
                page.refreshFragments();
                break;
        }
    }

    /**
     * Saves the array's JSON text under key and parses that same text into SearchRecommendation
     * objects with Gson, so the cached and in-memory lists match.
     */
    private ArrayList store(String key, JSONArray list) {
        PrefsHelper.putString(page, key, list.toString());
        return GsonProvider.GSON.fromJson(list.toString(), new TypeToken<ArrayList<SearchRecommendation>>() {}.getType());
    }
}
