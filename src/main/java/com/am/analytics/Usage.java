/*
 * Times each session against one static stamp from SystemClock.elapsedRealtime, which counts from
 * boot and is not moved by wall-clock changes. That stamp is shared by every activity, so an
 * unbind pairs with the latest bind from any of them. A second onBind before onUnbind moves the
 * stamp forward and drops the earlier time.
 */
package com.am.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

/**
 * Records the app's use on the device: each bind/unbind pair counts one session and adds its
 * length in milliseconds to a total, both kept in the app's SharedPreferences.
 */
public class Usage {
    private static final String TAG = "AMUsage";
    private static final String PREFERENCES = "com.am.analytics.Usage";
    private static final String SESSIONS = "sessions";
    private static final String TOTAL_TIME = "totalTime";

    /**
     * The value -1 means no open session; elapsedRealtime is never negative, so any real stamp is
     * 0 or more.
     */
    private static long bindTime = -1;

    /**
     * The activity became visible.
     */
    public static void onBind(Activity activity) {
        bindTime = SystemClock.elapsedRealtime();
    }

    /**
     * The activity is no longer visible. An unbind without a bind before it counts nothing.
     */
    public static void onUnbind(Activity activity) {
        if (bindTime < 0) {
            return;
        }
        long sessionTime = SystemClock.elapsedRealtime() - bindTime;
        // Cleared before the write so that a repeated onUnbind returns at the check above instead
        // of adding the same time twice.
        bindTime = -1;
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Absent keys read as 0, so the first session stores a count of 1 and its own length as
        // the total.
        int sessions = preferences.getInt(SESSIONS, 0) + 1;
        long totalTime = preferences.getLong(TOTAL_TIME, 0) + sessionTime;
        preferences.edit().putInt(SESSIONS, sessions).putLong(TOTAL_TIME, totalTime).apply();
        Log.i(TAG, "session " + sessions + ": " + sessionTime + " ms, total " + totalTime + " ms");
    }
}
