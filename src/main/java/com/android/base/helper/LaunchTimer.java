/*
 * A single static timestamp that any code can write and read.
 */
package com.android.base.helper;

public class LaunchTimer {
    /**
     * When the last launch began, in milliseconds.
     */
    public static long startTime;
}
