package com.android.base.f;

public interface b_2 {
    void a();
}
