// Stand-in for a channel SDK (class c.h.a.a.g_2): the channel is the manifest application
// meta-data "CHANNEL_G" (null when absent; a numeric value is returned as text).
package c.h.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class g_2 {

    @SuppressWarnings("deprecation") // Bundle.get: the value may be a String or a number
    public static String b(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("CHANNEL_G");
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
