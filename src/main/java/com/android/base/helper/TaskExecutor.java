/*
 * One worker thread runs the tasks in the order they were submitted.
 */
package com.android.base.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks one after another on a single thread.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void submit(BackgroundTask task) {
        // An exception thrown by a task ends up in the discarded Future, so later tasks still run.
        EXECUTOR.submit(task);
    }
}
