// Stand-in for a channel SDK (class c.h.a.a.g_2): the channel is the manifest application
// meta-data "CHANNEL_G" (null when absent; a numeric value is returned as text).
package c.h.a.a;

import android.content.Context;

import com.kwai.monitor.payload.TurboHelper;

public class g_2 {

    public static String b(Context context) {
        return TurboHelper.metaData(context, "CHANNEL_G");
    }
}
