/*
 * Adds no behaviour of its own; ListItem does all the JSON handling.
 */
package unnamed;

/** Base of the items saved in the user's library (LibraryData.libraryItems). */
public class LibraryItem extends ListItem {

    public LibraryItem(org.json.JSONObject json) {
        super(json);
    }
}
