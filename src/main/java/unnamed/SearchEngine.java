/*
 * Keeps one process-wide engine whose session numbers the requests. Each request takes the next
 * number, and its callbacks pass the answer on only if that number is still current. As a result,
 * only the latest request that has not been stopped ever reaches its caller.
 */
package unnamed;

import android.content.Context;

/**
 * Runs the search requests of the search field one at a time. Its session is active while a
 * request is out; stop() drops the answer of that request (a page that navigates away stops it).
 */
public class SearchEngine {
    private static SearchEngine instance;
    public final Session session = new Session();

    /**
     * Created lazily under the class lock, so threads calling at the same time get the same
     * engine.
     */
    public static synchronized SearchEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngine();
        }
        return instance;
    }

    /** GET the url; the callback gets the answer only if no later request or stop() came in between. */
    public void request(Context context, String url, ApiCallback callback) {
        // Example: requests 1 and 2 are sent. If request 1 answers after request 2 was sent, its
        // answer is dropped, and isActive stays true until request 2 answers or stop() is called.
        final int generation = ++session.generation;
        session.isActive = true;
        ApiClient.get(url, new ApiCallback(context) {
            @Override
            public void onResponse(String body, ResponseInfo info, okhttp3.Request request) {
                if (generation == session.generation) {
                    session.isActive = false;
                    callback.onResponse(body, info, request);
                }
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                if (generation == session.generation) {
                    session.isActive = false;
                    callback.onFailure(body, info, error);
                }
            }
        });
    }

    public static class Session {
        public boolean isActive;
        int generation;

        public void stop() {
            // Raising the number makes the request in flight fail the generation check, so its
            // answer and its failure are both dropped.
            generation++;
            isActive = false;
        }
    }
}
