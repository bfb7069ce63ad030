// Stand-in for the ad SDK's load callback.
package com.coohua.adsdkgroup.f;

public interface a<T> {
    void onAdLoad(T data);

    void onAdFail(String msg);
}
