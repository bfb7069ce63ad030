/*
 * Thin wrappers over TextUtils and Pattern.
 */
package com.android.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class Strings {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Whether the regex matches the whole input.
     */
    public static boolean matches(String regex, String input) {
        // A null input gives false instead of throwing; an invalid regex throws
        // PatternSyntaxException.
        return input != null && Pattern.matches(regex, input);
    }
}
