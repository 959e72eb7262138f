/*
 * Holds the message and duration as final fields, so an event cannot change after it is made.
 */
package unnamed;

/**
 * A message to show in MainPage's pop-info bar for duration milliseconds.
 */
public class PopInfoEvent {
    public final String message;
    public final int duration;

    public PopInfoEvent(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }
}
