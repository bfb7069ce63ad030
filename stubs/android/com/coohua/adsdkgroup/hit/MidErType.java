// Stand-in for the ad SDK's error-hit type.
package com.coohua.adsdkgroup.hit;

public enum MidErType {
    NmError
}
