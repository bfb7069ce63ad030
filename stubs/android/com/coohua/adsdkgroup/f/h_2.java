// Stand-in for the ad SDK's rewarded-video listener; c() is the reward.
package com.coohua.adsdkgroup.f;

import android.view.View;

public interface h_2 {
    void c();

    void onAdClick(View view);

    void d(long preloadTime, long playableLoadTime);

    void onAdClose();

    void onAdShow();

    void a();

    void b();

    void onDownloadFinished();

    void onInstalled();

    void onVideoComplete();
}
