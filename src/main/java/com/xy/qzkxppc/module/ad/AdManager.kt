package com.xy.qzkxppc.module.ad

import com.xy.qzkxppc.application.App

object AdManager {
    /**
     * Ad logs are keyed by the user's access key.
     */
    fun logKey(): String = App.user().accessKey()
}
