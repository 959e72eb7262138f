package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal 3.x's push payload (the SDK can't be had here): the fields the app reads. */
public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;
}
