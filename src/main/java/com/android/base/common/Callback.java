/*
 * A callback with no arguments and no result, invoked through back().
 */
package com.android.base.common;

public interface Callback {
    void back();
}
