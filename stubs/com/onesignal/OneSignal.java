package com.onesignal;

/**
 * Stand-in for the OneSignal 3.x push SDK (it can't be had here). The SDK's own notifications are
 * the ones it clears; the stand-in shows none, so there is nothing to clear.
 */
public class OneSignal {

    public static void clearOneSignalNotifications() {
    }
}
