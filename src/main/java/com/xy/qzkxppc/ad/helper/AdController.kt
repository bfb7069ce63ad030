/*
 * destroy empties the container and drops it, so a second call does nothing.
 */
package com.xy.qzkxppc.ad.helper

import android.view.ViewGroup

/**
 * Holds an ad shown in a container until destroy releases it.
 */
class AdController(private var container: ViewGroup?) {
    fun destroy() {
        container?.removeAllViews()
        container = null
    }
}
