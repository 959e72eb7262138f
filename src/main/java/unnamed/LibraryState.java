/*
 * Enum constants only, with no fields or behaviour of their own.
 */
package unnamed;

/** Which library tab is selected. */
public enum LibraryState {
    HOME,
    LIBRARY,
    NONE
}
