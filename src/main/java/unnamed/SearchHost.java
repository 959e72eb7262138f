/*
 * Callbacks that SearchController and SearchDropDownAdapter use to drive their screen's drop-down,
 * keyboard and network error.
 */
package unnamed;

/** A screen with a search field and drop-down (MainPage and the search onboarding screens). */
public interface SearchHost {
    void showNoNetworkError();

    void showSearchDropDown();

    void hideSearchDropDown();

    void dismissKeyboard();
}
