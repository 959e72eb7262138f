package unnamed;

/** An object MainPage creates at start-up; nothing uses it. */
public class AdHelper {
}
