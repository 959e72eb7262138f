/*
 * Immutable holder of one followed entry; the id goes into the inherited ListEntry field, and the
 * other values are final here.
 */
package unnamed;

/** A followed artist or user: id, name, image and a count (albums or followers). */
public class FollowEntry extends ListEntry {
    public final String name, image;
    public final int count;

    public FollowEntry(String id, String name, String image, int count) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.count = count;
    }
}
