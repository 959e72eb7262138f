/*
 * Only the page name differs from PageFragment.
 */
package unnamed;

/** The Home tab page: the server's "Home" page. */
public class HomeFragment extends PageFragment {
    public HomeFragment() {
        pageName = "Home";
    }
}
