/*
 * Adds only a public state field to ListItem; MainPage is what writes it.
 */
package unnamed;

/** A banner card of the home card list; MainPage resets every card's state to 2 on a refresh. */
public class BannerCardItem extends ListItem {
    public int state;
}
