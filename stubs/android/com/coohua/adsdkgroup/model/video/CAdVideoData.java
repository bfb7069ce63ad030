// Stand-in for the ad SDK's rewarded video: showAd "plays" it on the main looper (show, reward,
// complete, close) and counts the show against the SDK's exposure limit.
package com.coohua.adsdkgroup.model.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.coohua.adsdkgroup.config.BaseAdRequestConfig;
import com.coohua.adsdkgroup.f.h_2;

public class CAdVideoData<T> {
    private final Config config;
    private final Double ecpm = 10.0;
    private h_2 rewardAdListener;
    private boolean shown;

    public CAdVideoData(BaseAdRequestConfig request) {
        this.config = new Config(String.valueOf(request.getRequestPosId()), request.getAdPage());
    }

    /** 1: a full-screen video the caller shows with showAd. */
    public int getRenderType() {
        return 1;
    }

    public Double getEcpm() {
        return ecpm;
    }

    public Config getConfig() {
        return config;
    }

    public void setRewardAdListener(h_2 listener) {
        this.rewardAdListener = listener;
    }

    /**
     * Plays once: onAdShow at once, then c() (reward) and onVideoComplete after 50 ms, then
     * onAdClose after 100 ms, all posted to the main looper. The listener is read when each step
     * runs, so it may be set right after this call. Nothing happens for a null or finishing
     * activity.
     */
    public void showAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        shown = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            com.coohua.adsdkgroup.a.v().countShow();
            if (rewardAdListener != null) {
                rewardAdListener.onAdShow();
            }
        });
        handler.postDelayed(() -> {
            if (rewardAdListener != null) {
                rewardAdListener.c();
                rewardAdListener.onVideoComplete();
            }
        }, 50);
        handler.postDelayed(() -> {
            if (rewardAdListener != null) {
                rewardAdListener.onAdClose();
            }
        }, 100);
    }

    /** The served ad's ids: adid is the request's requestPosId, hid its adPage (may be null). */
    public static class Config {
        private final String adid;
        private final String hid;

        Config(String adid, String hid) {
            this.adid = adid;
            this.hid = hid;
        }

        public String getAdid() {
            return adid;
        }

        public String getHid() {
            return hid;
        }
    }
}
