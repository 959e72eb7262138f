package unnamed;

/** Type of MainPage's unused login field. */
public class LoginController {
}
