package unnamed;

/** Kinds of lists that keep their own sort order. */
public enum ListType {
    SONG
}
