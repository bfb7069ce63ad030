/*
 * A no-argument click callback; SplashActivity hands one to the welcome popup.
 */
package com.android.base.common;

public interface ClickCallback {
    void onClick();
}
