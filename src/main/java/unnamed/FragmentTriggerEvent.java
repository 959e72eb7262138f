/*
 * Event object with a fixed action code and text, plus optional mutable fields that a sender may
 * fill before posting.
 */
package unnamed;

/**
 * Asks MainPage (sticky) to open a page or dialog: action is the code, text its argument.
 */
public class FragmentTriggerEvent {
    public final int action;
    public final String text;
    public boolean flag;
    public LeaderboardPage leaderboardPage;
    public String data;

    public FragmentTriggerEvent(int action, String text) {
        this.action = action;
        this.text = text;
    }
}
