/*
 * Links a ListView of suggestions to a SearchEditText. setAdapter must run first, because
 * attachEditText does nothing while suggestionAdapter is null; attachEditText then swaps in a
 * click listener that also holds the field.
 */
package lanmevia.mb32.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.SearchDropDownAdapter;
import unnamed.SearchItemClickListener;

/** The list under a search field showing SearchDropDownAdapter's rows; a tap picks the row for its field. */
public class SearchDropDownView extends ListView {
    public SearchDropDownAdapter suggestionAdapter;

    public SearchDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads setAdapter and does not override it: only callers whose argument is typed as
     * SearchDropDownAdapter land here. The listener built now has no field yet.
     */
    public void setAdapter(SearchDropDownAdapter adapter) {
        super.setAdapter(adapter);
        suggestionAdapter = adapter;
        setOnItemClickListener(new SearchItemClickListener(adapter, null));
    }

    /** Links the field: its typing feeds this list's adapter and picks go to it. */
    public void attachEditText(SearchEditText editText) {
        if (suggestionAdapter != null) {
            // An adapter the field already has, under either of its two names, is kept.
            if (editText.adapter() == null) {
                editText.suggestionAdapter = suggestionAdapter;
            }
            setOnItemClickListener(new SearchItemClickListener(suggestionAdapter, editText));
        }
    }

    public void bindEditText(SearchEditText editText) {
        attachEditText(editText);
    }
}
