/*
 * Keeps two row lists: the recommendations, refilled by setRecommendations, and the shown rows,
 * which setRows replaces wholesale. setKeyword sends empty text to the recommendations and other
 * text to the SearchController, which later calls setRows back with the suggestions. pick reads
 * from the shown rows and hands the choice on in a fixed order: the onboarding screen or the field
 * first, then the SearchHost, then MainPage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.AddGridSongOnboardingActivity;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.AnalyticsUtils;

/**
 * Rows of the search drop-down: the recommended keywords while the field is empty, suggestions
 * (from the SearchController) while the user types. Picking a row searches it in MainPage, or
 * adds the suggested song on the song-grid onboarding screen.
 */
public class SearchDropDownAdapter extends BaseAdapter {
    public final Context context;
    private final Typeface typeface;
    public final KeywordHolder keywordHolder = new KeywordHolder();
    public final SuggestionView suggestionView = new SuggestionView();
    public SearchController searchController;
    public String defaultQuery = "";
    public String suggestUrl = "";
    public SearchEditText searchEditText;
    public SearchEditText editText;
    private final ArrayList<Row> recommendations = new ArrayList<>();
    private final ArrayList<Row> rows = new ArrayList<>();

    public SearchDropDownAdapter(Context context, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        // Only a SearchHost context gets a controller. On any other screen, typed text never
        // fetches suggestions.
        if (context instanceof SearchHost) {
            searchController = new SearchController((SearchHost) context, this);
        }
    }

    /** The field this adapter serves (callers set it under one of three names). */
    public SearchEditText input() {
        // Returns the first of the two fields that is set, otherwise suggestionView's field, which
        // can still be null.
        return searchEditText != null ? searchEditText : editText != null ? editText : suggestionView.inputView;
    }

    public void setRecommendations(ArrayList recommendations, boolean isPodcast) {
        this.recommendations.clear();
        // Every item must be a SearchRecommendation, otherwise the cast throws ClassCastException.
        // Recommended keywords carry an empty id, so pick treats them as plain keywords.
        for (Object item : recommendations) {
            this.recommendations.add(new Row(((SearchRecommendation) item).keyword, ""));
        }
        // The shown rows are replaced only while no text is typed, so suggestions already on
        // screen stay.
        if (keywordHolder.keyword.isEmpty()) {
            setRows(this.recommendations);
        }
    }

    /** The typed text changed: recommendations when empty, else ask for suggestions. */
    public void setKeyword(String keyword) {
        // The text is trimmed, so text made only of spaces counts as empty. The trimmed text is
        // also what SearchController compares each answer against.
        keywordHolder.keyword = keyword.trim();
        if (keywordHolder.keyword.isEmpty()) {
            setRows(recommendations);
        } else if (searchController != null) {
            searchController.query(keywordHolder.keyword);
        }
    }

    public void setRows(List<Row> newRows) {
        // The rows are copied into this adapter's own list, so a later clear of the
        // recommendations list does not empty the rows on screen.
        rows.clear();
        rows.addAll(newRows);
        notifyDataSetChanged();
    }

    /** Acts on a picked row: search it in MainPage, add the suggested song during onboarding, else fill the field. */
    public void pick(int position, SearchEditText field) {
        // position must index the shown rows, otherwise get throws IndexOutOfBoundsException.
        Row row = rows.get(position);
        // Only suggestion rows carry an id. Rows with an empty id, such as recommendations, go to
        // the field branch even on the onboarding screen.
        if (context instanceof AddGridSongOnboardingActivity && !row.id.isEmpty()) {
            JSONObject json = new JSONObject();
            // put declares JSONException, although the keys here are fixed and non-null. The song
            // is built from just the id and the title.
            try {
                json.put("id", row.id).put("title", row.text);
            } catch (Exception ignored) {
            }
            ((AddGridSongOnboardingActivity) context).addSongFromSearch(new SearchResult(new SongItem(json)));
        } else if (field != null) {
            field.setTextQuietly(row.text);
        }
        // This runs after either branch, so the drop-down closes and the keyboard is dismissed
        // whatever was picked.
        if (context instanceof SearchHost) {
            ((SearchHost) context).hideSearchDropDown();
            ((SearchHost) context).dismissKeyboard();
        }
        // Only on MainPage is the pick also logged and searched; onboarding screens get no search.
        if (context instanceof MainPage) {
            AnalyticsUtils.logEvent(context, "SearchFromDropDown", null);
            ((MainPage) context).openVectorSearch(0, row.text);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever setRows replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and all of its styling is set again so nothing left over
        // from an earlier row remains.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp is converted to pixels for the screen density and used on all four sides.
        int pad = AnalyticsUtils.dpToPx(context, 12);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setTextColor(0xFF212121);
        if (typeface != null) {
            row.setTypeface(typeface);
        }
        row.setText(rows.get(position).text);
        return row;
    }

    /** One row: the text shown and the id of the suggested item (empty for plain keywords). */
    public static class Row {
        public final String text;
        public final String id;

        public Row(String text, String id) {
            // Null text or id becomes empty, so callers can use isEmpty and equals without null
            // checks.
            this.text = text != null ? text : "";
            this.id = id != null ? id : "";
        }
    }

    public static class KeywordHolder {
        /**
         * Starts empty, so setRecommendations shows the recommendations before anything is typed.
         */
        public String keyword = "";
    }

    public static class SuggestionView {
        public SearchEditText inputView;
    }
}
