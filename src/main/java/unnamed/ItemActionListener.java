/*
 * The implementer decides which menu to show for the ListItem it is given.
 */
package unnamed;

/** Asked by a list row for its menu (a song row's menu button). */
public interface ItemActionListener {
    void showItemMenu(ListItem item);
}
