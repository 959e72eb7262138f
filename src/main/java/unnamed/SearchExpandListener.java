/*
 * Connects the expand and collapse of the toolbar's search item to MainPage's drop-down and
 * keyboard.
 */
package unnamed;

import android.view.MenuItem;

import lanmevia.mb32.MainPage;

/** The search item of the toolbar: expanding shows the drop-down and the keyboard, collapsing hides both. */
public class SearchExpandListener implements MenuItem.OnActionExpandListener {
    private final MainPage page;

    public SearchExpandListener(MainPage page) {
        this.page = page;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Focus is requested before showKeyboard, so the keyboard opens on the search field when
        // the field exists.
        page.showSearchDropDown();
        if (page.searchEditText != null)
            page.searchEditText.requestFocus();
        page.showKeyboard();
        // Returning true lets the item expand; false would keep it collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        page.hideSearchDropDown();
        page.dismissKeyboard();
        // Returning true lets the item collapse after the drop-down and keyboard are hidden.
        return true;
    }
}
