/*
 * An immutable bundle of everything needed for one play: the chosen item, its index, the list and
 * adapter it came from, and flags for recommendation, autoplay and purchase ads.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * Plays one item of a list through MainPage.playPlaylistItem.
 */
public class PlayItemEvent {
    public final PlaylistItem item;
    public final int position;
    /**
     * A raw list kept by reference, so later changes by the caller are visible through the event.
     */
    public final ArrayList items;
    public final boolean isRecommendation;
    /**
     * Typed Object, so any adapter type can be passed; its type is not checked here.
     */
    public final Object adapter;
    public final boolean isAutoplay;
    public final boolean showPurchaseAds;

    public PlayItemEvent(PlaylistItem item, int position, ArrayList items, boolean isRecommendation, Object adapter,
                         boolean isAutoplay, boolean showPurchaseAds) {
        this.item = item;
        this.position = position;
        this.items = items;
        this.isRecommendation = isRecommendation;
        this.adapter = adapter;
        this.isAutoplay = isAutoplay;
        this.showPurchaseAds = showPurchaseAds;
    }
}
