package com.onesignal;

/** Stand-in for OneSignal 3.x's received push (the SDK can't be had here). */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
