package com.xy.qzkxppc.device.oaid

import android.os.Handler
import android.os.Looper
import com.android.base.application.BaseApp
import com.android.base.helper.Pref
import com.bun.miitmdid.core.MdidSdkHelper

/**
 * Asks the device's OAID service for the id and stores it in Pref "oaid".
 */
object OaidHelper {
    fun init() {
        fetch { }
    }

    fun fetch(cb: (String) -> Unit) {
        MdidSdkHelper.requestOaid(BaseApp.instance()) { oaid ->
            Pref.edit().putString("oaid", oaid).apply()
            Handler(Looper.getMainLooper()).post { cb(oaid) }
        }
    }
}
