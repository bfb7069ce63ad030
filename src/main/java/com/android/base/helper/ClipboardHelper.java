/*
 * Copies and reads plain text on the system clipboard through the application context; clear works
 * by copying an empty string.
 */
package com.android.base.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.base.application.BaseApp;

public class ClipboardHelper {

    private static ClipboardManager manager() {
        return (ClipboardManager) BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copy(String text) {
        manager().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String read() {
        ClipData clip = manager().getPrimaryClip();
        // Guards against an absent clip, a clip with no items, and a first item without text, such
        // as one holding only a URI; only the first item is ever read.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clear() {
        copy("");
    }
}
