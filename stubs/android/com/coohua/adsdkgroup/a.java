// Stand-in for the ad SDK's singleton: an exposure gate (a per-process count of shown video ads
// under a limit) and the SDK key.
package com.coohua.adsdkgroup;

public class a {
    private static final int SHOW_LIMIT = 50;
    private static final a INSTANCE = new a();

    private int shows;

    public static a v() {
        return INSTANCE;
    }

    /** Whether another ad may be shown in this process. */
    public synchronized boolean w() {
        return shows < SHOW_LIMIT;
    }

    /** The SDK key. */
    public String k() {
        return "adsdkgroup-stub";
    }

    /** Called by the video ad when it is shown. */
    public synchronized void countShow() {
        shows++;
    }
}
