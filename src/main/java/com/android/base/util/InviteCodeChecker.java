/*
 * Rejects null and empty codes first: "12345" passes, while "" and "12a" fail.
 */
package com.android.base.util;

import android.text.TextUtils;

/**
 * An invite code is the inviter's user id: digits only.
 */
public class InviteCodeChecker {

    public static boolean isValid(String code) {
        return !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code);
    }
}
