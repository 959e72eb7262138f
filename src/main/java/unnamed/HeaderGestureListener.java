/*
 * A SimpleOnGestureListener with every callback left at its default, so it reports no gesture as
 * handled.
 */
package unnamed;

import android.view.GestureDetector;

import lanmevia.mb32.fragments.SongFragment;

/** Gesture listener SongFragment builds for its header; the header never feeds it events. */
public class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    public HeaderGestureListener(SongFragment fragment) {
    }
}
