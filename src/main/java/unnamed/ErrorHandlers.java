/*
 * Swallows every error it receives, without logging, so a failed subscription ends silently.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Rx error consumer for subscriptions whose failure changes nothing.
 */
public class ErrorHandlers {
    public static final Consumer<Throwable> ignoreErrors = error -> {
    };
}
