/*
 * Holds the slots in creation order; the reference is final but the list itself is mutable.
 */
package unnamed;

import java.util.ArrayList;

/** The interstitial slots AdManager has made, one per ad unit. */
public class InterstitialConfig {
    public final ArrayList<InterstitialSlot> slots = new ArrayList<>();
}
