/*
 * Static helpers over android.util.Log that always use one tag: debug maps to Log.d, trace to
 * Log.v, warn to Log.w and err to Log.e.
 */
package com.am.wrapper;

import android.util.Log;

/**
 * Static logging for the wrapper, all under one tag.
 */
public class WLogging {
    private static final String TAG = "AMWrapper";

    /**
     * Logs the name of the method that called it.
     */
    public static void debug() {
        // [0] is getStackTrace, [1] is this method, [2] is its caller.
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs the message alone, with no stack trace.
     */
    public static void err(String message) {
        Log.e(TAG, message);
    }

    public static void err(Exception e) {
        // getMessage can be null. Since its type is String, String.valueOf(Object) is the overload
        // called, and it turns null into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void err(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
