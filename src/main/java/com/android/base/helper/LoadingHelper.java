/*
 * Wraps a container that gets its own ProgressBar; show and hide only flip the container's
 * visibility, and release takes the bar out again.
 */
package com.android.base.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A ProgressBar in a container; the container shows only while loading.
 */
public class LoadingHelper {
    private ViewGroup container;
    private ProgressBar progressBar;

    public static LoadingHelper create(ViewGroup container) {
        LoadingHelper helper = new LoadingHelper();
        helper.container = container;
        // A null container gives a helper whose show, hide and release do nothing; calling create
        // twice on one container adds two bars.
        if (container != null) {
            helper.progressBar = new ProgressBar(container.getContext());
            container.addView(helper.progressBar);
            container.setVisibility(View.GONE);
        }
        return helper;
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void release() {
        if (container != null) {
            container.removeView(progressBar);
        }
        // Once the references are null, later show or hide calls are ignored.
        container = null;
        progressBar = null;
    }
}
