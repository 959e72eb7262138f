/*
 * Calling show returns at once without building or displaying anything.
 */
package unnamed;

/** The old create-playlist prompt, shown only while the new-playlist flow is off; it has nothing to show. */
public class DialogManager {

    public void show() {
    }
}
