// Stand-in for the Kuaishou channel SDK: the channel is the manifest application
// meta-data "TURBO_CHANNEL" (null when absent; a numeric value is returned as text).
package com.kwai.monitor.payload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TurboHelper {

    public static String getChannel(Context context) {
        return metaData(context, "TURBO_CHANNEL");
    }

    /**
     * The manifest application meta-data under key; the other channel SDK stand-ins read theirs here too.
     */
    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String metaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
