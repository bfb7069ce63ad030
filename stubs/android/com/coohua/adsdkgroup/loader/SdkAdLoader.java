// Stand-in for the ad SDK's loader: answers on the main looper with an ad built from the request,
// or fails when the activity is null or finishing at answer time.
package com.coohua.adsdkgroup.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.coohua.adsdkgroup.config.BaseAdRequestConfig;
import com.coohua.adsdkgroup.f.a;
import com.coohua.adsdkgroup.model.CAdData;
import com.coohua.adsdkgroup.model.splash.CAdSplashData;
import com.coohua.adsdkgroup.model.video.CAdVideoData;

import java.util.function.Supplier;

public class SdkAdLoader {

    public static void loadInsertAd(Activity activity, BaseAdRequestConfig config,
            a<CAdData<?>> callback) {
        answer(activity, callback, () -> new CAdData<Object>(config));
    }

    public static void loadSplash(Activity activity, int adType, boolean goldPosition,
            String adPage, int requestPosId, a<CAdSplashData<?>> callback) {
        answer(activity, callback, () -> new CAdSplashData<Object>());
    }

    public static void loadVideo(Activity activity, BaseAdRequestConfig config,
            a<CAdVideoData<?>> callback) {
        answer(activity, callback, () -> new CAdVideoData<Object>(config));
    }

    private static <T> void answer(Activity activity, a<T> callback, Supplier<? extends T> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null) {
                callback.onAdFail("activity is null");
            } else if (activity.isFinishing()) {
                callback.onAdFail("activity is finishing");
            } else {
                callback.onAdLoad(ad.get());
            }
        });
    }
}
