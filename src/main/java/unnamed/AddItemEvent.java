/*
 * A one-field holder for an added item of any type.
 */
package unnamed;

/**
 * An item added to the library elsewhere; MainPage keeps it among the added items.
 */
public class AddItemEvent {
    public final Object item;

    public AddItemEvent(Object item) {
        this.item = item;
    }
}
