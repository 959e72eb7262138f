/*
 * A subclass that overrides only onSuccess never hears of failures, since a failure reaches
 * onResponse without the info onSuccess needs.
 */
package unnamed;

import android.content.Context;

import okhttp3.Request;

/**
 * Receives the answer of an {@link ApiClient} request on the main thread. An answered request goes to
 * onResponse and then onSuccess; a failed one goes to onFailure and then to onResponse without a
 * ResponseInfo, so a subclass may handle both in onResponse.
 */
public class ApiCallback {
    protected final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    /**
     * Failures arrive here with null info and request, so an override handles both being null.
     */
    public void onResponse(String body, ResponseInfo info, Request request) {
        if (info != null)
            onSuccess(body, info, request);
    }

    public void onSuccess(String body, ResponseInfo info, Request request) {
    }

    /**
     * An override that skips super breaks this chain, and onResponse is not called for failures.
     */
    public void onFailure(String body, ResponseInfo info, Throwable error) {
        onResponse(body, null, null);
    }
}
