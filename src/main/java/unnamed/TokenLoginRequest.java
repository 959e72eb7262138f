/*
 * Only token is stored. The email, name, from and redirectFrom arguments are accepted by the
 * constructor and then dropped.
 */
package unnamed;

/**
 * A token login: the token an account signed in with in another of the maker's apps. The four
 * optional details the call takes are never given by the code.
 */
public class TokenLoginRequest {
    public final String token;

    public TokenLoginRequest(String token, String email, String name, String from, String redirectFrom) {
        this.token = token;
    }
}
