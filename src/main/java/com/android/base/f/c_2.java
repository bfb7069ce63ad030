package com.android.base.f;

public interface c_2<T> {
    void back(T value);
}
