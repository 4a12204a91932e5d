/*
 * Stand-in for the launcher's card framework log helper (a host program, not rebuilt here).
 */
package com.cysanix.cfw;

import android.util.Log;

public final class L {
    private static final String TAG = "CFW";

    public static void d() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
