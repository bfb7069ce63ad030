/*
 * Asks the platform whether the app may post notifications, using the application context.
 */
package com.android.base.helper;

import androidx.core.app.NotificationManagerCompat;

import com.android.base.application.BaseApp;

public class NotificationHelper {

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(BaseApp.instance()).areNotificationsEnabled();
    }
}
