/*
 * Immutable event whose three fields are set once. isHighlighted and message matter for state 1,
 * while state 2 uses neither.
 */
package unnamed;

/**
 * Updates the status strip of the main layout: state 1 shows the message (highlighted or not),
 * state 2 shows progress.
 */
public class LayoutEvent {
    public final int state;
    public final boolean isHighlighted;
    public final CharSequence message;

    public LayoutEvent(int state, boolean isHighlighted, CharSequence message) {
        this.state = state;
        this.isHighlighted = isHighlighted;
        this.message = message;
    }
}
