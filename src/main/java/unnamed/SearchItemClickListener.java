/*
 * Forwards the position of a tapped drop-down row to the adapter's pick, together with the field
 * to fill.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import lanmevia.mb32.search.SearchEditText;

/** A tap on a drop-down row: fills the field with it and searches (see SearchDropDownAdapter.pick). */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchDropDownAdapter adapter;
    private final SearchEditText editText;

    public SearchItemClickListener(SearchDropDownAdapter adapter, SearchEditText editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The field given at construction is used first, otherwise the adapter's own field.
            // That field may be null, in which case pick does not fill any text.
            adapter.pick(position, editText != null ? editText : adapter.input());
        }
    }
}
