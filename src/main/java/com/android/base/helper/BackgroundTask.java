/*
 * Adapts execute() to Runnable so a task can be handed to an ExecutorService.
 */
package com.android.base.helper;

/**
 * Work that TaskExecutor runs off the main thread.
 */
public abstract class BackgroundTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
