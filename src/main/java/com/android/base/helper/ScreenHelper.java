/*
 * Reads the application's display metrics on every call.
 */
package com.android.base.helper;

import com.android.base.application.BaseApp;

/**
 * Screen sizes.
 */
public class ScreenHelper {

    /**
     * Screen width in px.
     */
    public static int screenWidth() {
        return BaseApp.instance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * px to dp.
     */
    public static int px2dp(int px) {
        // Float division, then rounding: 300 px at density 2.75 is 109.09, which gives 109.
        return Math.round(px / BaseApp.instance().getResources().getDisplayMetrics().density);
    }
}
