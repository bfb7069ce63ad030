// Stand-in for the ad SDK's interstitial ad: renderScreen shows a plain Dialog; dismissing it is
// the close.
package com.coohua.adsdkgroup.model;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.coohua.adsdkgroup.config.BaseAdRequestConfig;
import com.coohua.adsdkgroup.f.b_2;
import com.coohua.adsdkgroup.f.e_2;

public class CAdData<T> {
    private final BaseAdRequestConfig config;
    private b_2 adEventListener;
    private e_2 dislikeListener;

    public CAdData(BaseAdRequestConfig config) {
        this.config = config;
    }

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    public void setAdEventListener(b_2 listener) {
        this.adEventListener = listener;
    }

    /** Kept only; the stand-in never offers a dislike choice. */
    public void setDislikeListener(e_2 listener) {
        this.dislikeListener = listener;
    }

    public void renderScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (adEventListener != null) {
                adEventListener.onRenderFail();
            }
            return;
        }
        TextView content = new TextView(activity);
        content.setText("Ad");
        content.setPadding(48, 48, 48, 48);
        content.setOnClickListener(v -> {
            if (adEventListener != null) {
                adEventListener.onAdClick(v);
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (adEventListener != null) {
                adEventListener.onAdClose();
            }
        });
        dialog.show();
        if (adEventListener != null) {
            adEventListener.onAdShow();
        }
    }
}
