package unnamed;

/** The placeholder first item of the Discover list, kept so the list is never empty. */
public class DiscoverItem extends ListItem {
}
