package unnamed;

/** Type of MainPage's unused session field. */
public class UserSession {
}
