/*
 * A static pass-through to AtomicReference.set, so callers can store any value, null included,
 * into a given holder.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sets the value of a reference holder (used to clear listener references).
 */
public class RefUtils {

    public static <T> void setValue(AtomicReference<T> ref, T value) {
        ref.set(value);
    }
}
