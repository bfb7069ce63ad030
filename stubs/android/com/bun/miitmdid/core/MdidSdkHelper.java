// Stand-in for the OAID device service: answers on a background thread with an id derived from
// Settings.Secure.ANDROID_ID (a name-based UUID of it; "" when ANDROID_ID is null).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static void requestOaid(Context context, IIdentifierListener listener) {
        Thread thread = new Thread(() -> {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String oaid = androidId == null ? ""
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            listener.onOaid(oaid);
        }, "oaid-stub");
        thread.setDaemon(true);
        thread.start();
    }
}
