// Stand-in for the ad SDK's splash ad: renderSplash adds a plain View to the container, reports
// the show, and times over after a short delay (the view is then removed).
package com.coohua.adsdkgroup.model.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.coohua.adsdkgroup.f.i;

public class CAdSplashData<T> {
    private static final long SHOW_MS = 100;

    private i splashAdListener;

    public void setSplashAdListener(i listener) {
        this.splashAdListener = listener;
    }

    public void renderSplash(Activity activity, ViewGroup container) {
        if (activity == null || container == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(
                        activity == null ? "activity is null" : "container is null");
            }
            return;
        }
        View view = new View(activity);
        view.setOnClickListener(v -> {
            if (splashAdListener != null) {
                splashAdListener.onAdClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (splashAdListener != null) {
            splashAdListener.onAdShow();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
        }, SHOW_MS);
    }
}
