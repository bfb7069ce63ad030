/*
 * Shows short toasts through the application context: at the default position, centred, or with a
 * view the caller built.
 */
package com.android.base.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.base.application.BaseApp;

public class ToastHelper {

    public static void show(CharSequence text) {
        Toast.makeText(BaseApp.instance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast in the centre of the screen.
     */
    public static void showTip(CharSequence text) {
        Toast toast = Toast.makeText(BaseApp.instance(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showView(View view) {
        // Built with new rather than makeText because there is no text, so the view, duration and
        // centred gravity are all set by hand.
        Toast toast = new Toast(BaseApp.instance());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
