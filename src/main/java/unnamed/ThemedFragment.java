/*
 * setItems hands the new rows to setRows under the existing title, so a refresh never changes the
 * heading.
 */
package unnamed;

import java.util.ArrayList;

/** A list of followed artists or users; MainPage re-sets its rows when the theme changes. */
public class ThemedFragment extends ListPageFragment {

    public void setItems(ArrayList items) {
        setRows(title, items);
    }
}
