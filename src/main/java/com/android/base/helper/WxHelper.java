/*
 * Checks whether one fixed package is installed on the device.
 */
package com.android.base.helper;

import android.content.pm.PackageManager;

import com.android.base.application.BaseApp;

public class WxHelper {

    /**
     * Whether the WeChat app is installed.
     */
    public static boolean isWxInstalled() {
        try {
            BaseApp.instance().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws NameNotFoundException for a package that is absent, which here
            // becomes false.
            return false;
        }
    }
}
