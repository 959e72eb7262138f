/*
 * Immutable event carrying what the service needs to start playback. items is held by reference,
 * so later changes to that list reach the receiver.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * Starts a local (MP3) or radio playlist on the player service at startIndex.
 */
public class PlaylistPlayEvent {
    public final int position;
    public final int startIndex;
    public final ArrayList items;
    public final PlaylistItem item;
    /**
     * Chooses between radio and local playback.
     */
    public final boolean isRadio;

    public PlaylistPlayEvent(int position, int startIndex, ArrayList items, PlaylistItem item, boolean isRadio) {
        this.position = position;
        this.startIndex = startIndex;
        this.items = items;
        this.item = item;
        this.isRadio = isRadio;
    }
}
