/*
 * Carries the chosen image paths as one event. The constructor keeps the caller's list itself, so
 * later changes to that list show through.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Paths of the images picked for a social-feed post.
 */
public class ImagesSelectedEvent {
    public final ArrayList<String> paths;

    public ImagesSelectedEvent(ArrayList<String> paths) {
        this.paths = paths;
    }
}
