package com.xy.qzkxppc.data.observer

import com.xy.qzkxppc.net.observer.ApiObserver

/**
 * Fire-and-forget: the result is ignored.
 */
class DataObserver<T> : ApiObserver<T>(null) {
    override fun onSuccess(t: T?) {}
}
