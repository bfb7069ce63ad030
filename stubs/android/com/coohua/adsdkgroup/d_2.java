// Stand-in for the ad SDK's error-hit reporter: logs the hit with android.util.Log.
package com.coohua.adsdkgroup;

import android.content.Context;
import android.util.Log;

import com.coohua.adsdkgroup.hit.MidErType;

public class d_2 {
    private static final String TAG = "AdSdkHit";

    public static void a(Context context, MidErType type, String appEngName, String userId,
            String accessKey, String token, String version, String osVersion, String channel,
            String msg) {
        Log.e(TAG, type + " app=" + appEngName + " user=" + userId + " accessKey=" + accessKey
                + " token=" + token + " version=" + version + " os=" + osVersion
                + " channel=" + channel + " msg=" + msg);
    }
}
