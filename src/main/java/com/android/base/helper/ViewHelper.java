/*
 * Null-tolerant visibility toggles, plus a touch listener that dims a view while it is pressed.
 */
package com.android.base.helper;

import android.view.MotionEvent;
import android.view.View;

public class ViewHelper {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Press feedback: the view is dimmed while pressed.
     */
    public static void prepare(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so click handling still runs; CANCEL
            // restores full alpha when a parent takes over the gesture.
            return false;
        });
    }
}
