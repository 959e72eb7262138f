package unnamed;

/** Type of MainPage's unused player-cover ad field. */
public class CoverAdHolder {
}
