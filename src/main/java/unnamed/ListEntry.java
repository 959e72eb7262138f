/*
 * Shared base holding only an id, which is empty rather than null by default.
 */
package unnamed;

/** Root of every entry shown in the app's lists (rows, follow entries, podcasts): an entry has an id. */
public class ListEntry {
    public String id = "";
}
