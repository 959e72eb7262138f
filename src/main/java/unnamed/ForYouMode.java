/*
 * Two-value enum that chooses where the app opens at start.
 */
package unnamed;

/** How the app starts: on the For You page, or resuming the last tab. */
public enum ForYouMode {
    AT_FORYOU, RESUME_FORYOU
}
