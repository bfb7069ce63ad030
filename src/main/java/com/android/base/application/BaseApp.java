/*
 * Publishes the running Application in a static field so static helpers can reach a Context
 * without being handed one, and creates the AppStrategy once in onCreate; instance() returns null
 * until then.
 */
package com.android.base.application;

import android.app.Application;

/**
 * The application base: holds the single instance and the app's strategy.
 */
public class BaseApp extends Application {
    private static BaseApp instance;
    private AppStrategy strategy;

    public static BaseApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        strategy = new AppStrategy(this);
        super.onCreate();
    }

    AppStrategy getStrategy() {
        return strategy;
    }
}
