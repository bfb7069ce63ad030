// Stand-in for the ad SDK's interstitial event listener.
package com.coohua.adsdkgroup.f;

import android.view.View;

public interface b_2 {
    void a();

    void onADStatusChanged();

    void onAdClick(View view);

    void onAdClose();

    void onAdShow();

    void onAdSkip();

    void onRenderFail();
}
