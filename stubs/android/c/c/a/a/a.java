// Stand-in for a channel SDK (class c.c.a.a.a): the channel is the manifest application
// meta-data "CHANNEL_A" (null when absent; a numeric value is returned as text).
package c.c.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class a {

    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String e(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("CHANNEL_A");
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
