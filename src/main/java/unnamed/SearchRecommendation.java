/*
 * A plain data holder; setRecommendations turns each keyword into a drop-down row with an empty
 * id.
 */
package unnamed;

/** One recommended search keyword shown in the empty search drop-down (kept as a Gson list in prefs). */
public class SearchRecommendation {
    public String keyword;
}
