/*
 * Immutable artist record. equals and hashCode use only id, so two records with different names or
 * counts but the same id count as one set entry; a null id would throw in both.
 */
package unnamed;

/** An artist offered to pick or follow; equal by id (kept in a HashSet of picks). */
public class ArtistInfo {
    public final String id, name, cover;
    public final int albumCount;

    public ArtistInfo(String id, String name, String cover, int albumCount) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.albumCount = albumCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArtistInfo && id.equals(((ArtistInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
