package com.xy.qzkxppc.base

import android.os.Build

object AppEnv {
    /**
     * Android below 6.0 gets the legacy login layout.
     */
    fun isLegacyLayout(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
}
