/*
 * pageUrl lowercases the part after LEADERBOARD_PAGE_, so these names double as API values.
 */
package unnamed;

/** Tab of the leaderboard page: most played, newest, or the user's own playlists. */
public enum LeaderboardPage {
    LEADERBOARD_PAGE_HOT, LEADERBOARD_PAGE_NEW, LEADERBOARD_PAGE_PERSONAL
}
