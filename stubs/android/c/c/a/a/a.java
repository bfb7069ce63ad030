// Stand-in for a channel SDK (class c.c.a.a.a): the channel is the manifest application
// meta-data "CHANNEL_A" (null when absent; a numeric value is returned as text).
package c.c.a.a;

import android.content.Context;

import com.kwai.monitor.payload.TurboHelper;

public class a {

    public static String e(Context context) {
        return TurboHelper.metaData(context, "CHANNEL_A");
    }
}
