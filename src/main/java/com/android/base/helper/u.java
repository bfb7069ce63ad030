package com.android.base.helper;

import com.android.base.application.BaseApp;

/**
 * Screen sizes.
 */
public class u {

    /**
     * Screen width in px.
     */
    public static int i() {
        return BaseApp.instance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * px to dp.
     */
    public static int q(int px) {
        return Math.round(px / BaseApp.instance().getResources().getDisplayMetrics().density);
    }
}
