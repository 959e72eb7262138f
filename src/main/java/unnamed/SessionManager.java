/*
 * A page fragment named for the server's page. refresh reloads it only when forced or when it has
 * not been loaded yet.
 */
package unnamed;

/** The news-feed ("For You") page: the server's "ForYou" page, computed for the user. */
public class SessionManager extends PageFragment {
    public SessionManager() {
        pageName = "ForYou";
    }

    public void refresh(boolean force) {
        if (force || !isLoaded()) {
            reload();
        }
    }
}
