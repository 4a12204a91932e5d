/*
 * Stand-in for the launcher's analytics tracker (an analytics service, not rebuilt here): it only
 * logs the events.
 */
package com.cysanix.cfw.old.lib.flurry;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class CardEventTracker {
    private static final String TAG = "CardEventTracker";

    private CardEventTracker() {
    }

    public static void logEvent(Context context, String eventName) {
        Log.d(TAG, eventName);
    }

    public static void logEvent(Context context, String eventName, Map<String, String> parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }
}
