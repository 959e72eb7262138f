/*
 * Predicate that accepts only PlaylistItem objects whose id equals the stored id; any other
 * object, including null, fails.
 */
package unnamed;

import java.util.function.Predicate;

import lanmevia.mb32.classes.PlaylistItem;

/** Matches the playlist with the given id (0). */
public class IdMatcher implements Predicate<Object> {
    private final String id;

    public IdMatcher(String id, int kind) {
        this.id = id;
    }

    @Override
    public boolean test(Object item) {
        return item instanceof PlaylistItem && ((PlaylistItem) item).id.equals(id);
    }
}
