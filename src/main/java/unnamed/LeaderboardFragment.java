/*
 * Shared leaderboard page whose category is set from outside before it is shown. pageUrl maps the
 * enum to the API category, so LEADERBOARD_PAGE_NEW gives &category=new. reload clears the items
 * when the category changed since the last load. Showing the page again reloads only if the
 * category changed while it was hidden.
 */
package unnamed;

/** The charts page: the leaderboard of playlists for the category set before it is shown (one shared instance). */
public class LeaderboardFragment extends PageFragment {
    public LeaderboardPage category = LeaderboardPage.LEADERBOARD_PAGE_HOT;
    private LeaderboardPage shownCategory;

    @Override
    protected String pageUrl() {
        return ApiClient.buildUrl("getLeaderboard") + "&category="
                + category.name().substring("LEADERBOARD_PAGE_".length()).toLowerCase();
    }

    @Override
    public void reload() {
        if (category != shownCategory) {
            showItems(null);
        }
        shownCategory = category;
        super.reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && category != shownCategory) {
            reload();
        }
    }
}
