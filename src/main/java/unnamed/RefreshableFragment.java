/*
 * A single-method contract in which each page defines what reloading means for it.
 */
package unnamed;

/** A page that reloads its content when it comes back to the top. */
public interface RefreshableFragment {
    void refresh();
}
