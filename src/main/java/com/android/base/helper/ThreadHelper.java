/*
 * True only on the main thread; a thread without a Looper gets false.
 */
package com.android.base.helper;

import android.os.Looper;

public class ThreadHelper {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
