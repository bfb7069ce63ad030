package com.xy.qzkxppc.core.manager.analytics

import com.xy.qzkxppc.data.observer.DataObserver
import com.xy.qzkxppc.net.service.ApiService

/**
 * Posts each event to the server, fire-and-forget.
 */
object Analytics {
    fun logClick(page: String, name: String) = logEvent("click", "$page-$name")

    fun logScreen(name: String) = logEvent("screen", name)

    fun logProperty(key: String, value: String) = logEvent(key, value)

    fun start() = logEvent("launch", "")

    fun logEvent(key: String, value: String) {
        ApiService.event(key, value).subscribe(DataObserver())
    }
}
