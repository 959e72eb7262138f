package com.onesignal;

/** Stand-in for OneSignal 3.x's result of showing a push (the SDK can't be had here). */
public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
