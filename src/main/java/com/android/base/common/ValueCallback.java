/*
 * A callback that hands a single value of type T to its receiver.
 */
package com.android.base.common;

public interface ValueCallback<T> {
    void back(T value);
}
