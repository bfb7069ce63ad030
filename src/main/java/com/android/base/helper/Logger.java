/*
 * Debug logging behind one volatile flag, so a change made on one thread is seen on others; the
 * flag starts false.
 */
package com.android.base.helper;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes to logcat only while enabled.
 */
public class Logger {
    private static final String TAG = "App";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(Object... parts) {
        if (enabled) {
            // Parts are joined with a space after toString: log("step", 2) writes "step 2" under
            // the tag App.
            Log.d(TAG, TextUtils.join(" ", parts));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
