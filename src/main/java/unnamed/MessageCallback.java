/*
 * Three channels for user-facing text, each taking one finished string.
 */
package unnamed;

/** Takes short texts for the user from helpers (MainPage implements it). */
public interface MessageCallback {
    void showMessage(String message);

    void showWarning(String message);

    void showNotice(String message);
}
