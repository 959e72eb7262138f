package unnamed;

/** Type of MainPage's unused account field. */
public class UserAccountManager {
}
