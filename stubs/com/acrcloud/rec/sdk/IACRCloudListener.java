package com.acrcloud.rec.sdk;

/** Stand-in for ACRCloud's recognition listener (the ACRCloud SDK can't be had here). */
public interface IACRCloudListener {
    /** The recognition result as ACRCloud's JSON ({"status":{"code","msg"}, "metadata":...}). */
    void onResult(String result);

    void onVolumeChanged(double volume);
}
