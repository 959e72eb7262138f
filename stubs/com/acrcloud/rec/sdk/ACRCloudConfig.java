package com.acrcloud.rec.sdk;

import android.content.Context;

/** Stand-in for ACRCloud's recognition settings (the ACRCloud SDK can't be had here). */
public class ACRCloudConfig {
    public Context context;
    public String host;
    public String accessKey;
    public String accessSecret;
    public ACRCloudNetworkProtocol protocol;
    public ACRCloudRecMode reqMode;
    public IACRCloudListener acrcloudListener;

    public enum ACRCloudNetworkProtocol {
        PROTOCOL_HTTP
    }

    public enum ACRCloudRecMode {
        REC_MODE_REMOTE
    }
}
