package com.xy.qzkxppc.feature

import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.google.gson.JsonObject
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.service.ApiService

/**
 * The server's feature flags and the city, fetched once per process.
 */
object FeatureFlags {
    private var loaded = false
    private var ocpc = false
    private var reviewing = false

    fun isOcpc(): Boolean = ocpc

    fun isReviewing(): Boolean = reviewing

    /**
     * Calls back with (success, city, changed, fromCache); a failed request calls back too, so
     * start-up goes on.
     */
    fun requestCity(cb: (Boolean, String, Boolean, Boolean) -> Unit) {
        if (loaded) {
            cb(true, Pref.getString("city"), false, true)
            return
        }
        ApiService.getFlags().subscribe(object : ApiObserver<JsonObject?>(null) {
            override fun onSuccess(t: JsonObject?) {
                loaded = true
                ocpc = t?.get("ocpc")?.asBoolean ?: false
                reviewing = t?.get("reviewing")?.asBoolean ?: false
                val city = t?.get("city")?.asString ?: ""
                val changed = city != Pref.getString("city")
                Pref.edit().putString("city", city).apply()
                cb(true, city, changed, false)
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                cb(false, Pref.getString("city"), false, false)
            }
        })
    }
}
