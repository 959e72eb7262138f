/*
 * Declaration order gives ORIGINAL ordinal 0 and SEARCH ordinal 1.
 */
package unnamed;

/** How the first-launch podcast hint is shown (a fixed build choice). */
public enum LaunchHintType {
    ORIGINAL,
    SEARCH
}
