/*
 * Implemented by pages such as BaseListFragment; a true result from handleBackPressed means the
 * press was consumed.
 */
package unnamed;

/** A page that may consume BACK before MainPage pops it. */
public interface BackPressHandlingFragment {
    boolean handleBackPressed();
}
