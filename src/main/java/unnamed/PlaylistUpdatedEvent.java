/*
 * Immutable pair of a playlist id and an untyped payload, matched by id on delivery.
 */
package unnamed;

/**
 * A playlist changed elsewhere; MainPage hands the payload to its item with the same id.
 */
public class PlaylistUpdatedEvent {
    public final String playlistId;
    public final Object payload;

    public PlaylistUpdatedEvent(String playlistId, Object payload) {
        this.playlistId = playlistId;
        this.payload = payload;
    }
}
