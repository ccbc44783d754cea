/*
 * The mediation framework's debug log.
 */
package com.jh.utils;

import android.util.Log;

public class DAULogger {
    public static final String TAG = "DAU-Debug";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
