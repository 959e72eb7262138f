/*
 * Which device rotation the window player waits for next.
 */
package unnamed;

/** Which device rotation the window player waits for: to landscape while enlarged, to portrait in fullscreen. */
public enum OrientationWatchMode {
    WATCH_FOR_POTRAIT_CHANGES,
    WATCH_FOR_LANDSCAPE_CHANGES
}
