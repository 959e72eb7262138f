package com.acrcloud.rec.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ACRCloud's recognition client (the ACRCloud SDK and service can't be had here): it
 * records nothing, and every recognition ends, after startRecognize returned (the SDK answers later, on the main
 * thread), with ACRCloud's "no result" answer.
 */
public class ACRCloudClient {
    private ACRCloudConfig config;

    /** False when the config lacks the context or the listener, as the real client is then unusable. */
    public boolean initWithConfig(ACRCloudConfig config) {
        this.config = config;
        return config.context != null && config.acrcloudListener != null;
    }

    public boolean startRecognize() {
        if (config == null)
            return false;
        IACRCloudListener listener = config.acrcloudListener;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult("{\"status\":{\"msg\":\"No result\",\"code\":1001,\"version\":\"1.0\"}}"));
        return true;
    }

    public void release() {
        config = null;
    }
}
