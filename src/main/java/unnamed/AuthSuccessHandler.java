/*
 * Runnable that queues an ApiClient e-mail login for the chosen address, with "googleAccount" as
 * the login source. EmailLoginCallback, given the page as both context and owner, handles the
 * server's answer.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/** Goes on with the login of the Google account the user picked: an e-mail login for its address (the code's one body, 4). */
public class AuthSuccessHandler implements Runnable {
    private final MainPage page;
    private final String email;

    public AuthSuccessHandler(MainPage page, String email, int kind) {
        this.page = page;
        this.email = email;
    }

    @Override
    public void run() {
        ApiClient.enqueue(ApiClient.emailLoginRequest(email, "googleAccount"),
                new EmailLoginCallback(page, email, "googleAccount", "googleAccount", page));
    }
}
