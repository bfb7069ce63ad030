// Stand-in for the ad SDK's splash listener.
package com.coohua.adsdkgroup.f;

public interface i {
    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdTimeOver();

    void onError(String msg);
}
