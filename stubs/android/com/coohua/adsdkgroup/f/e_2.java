// Stand-in for the ad SDK's dislike listener.
package com.coohua.adsdkgroup.f;

public interface e_2 {
    void onCancel();

    void onSelected(int position, String value);
}
