package com.xy.qzkxppc.component.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.xy.qzkxppc.device.oaid.OaidHelper
import com.xy.qzkxppc.utils.UserAgentHelper

/**
 * Start-up work that can wait: the user agent and the OAID.
 */
@Suppress("DEPRECATION")
class InitializeService : IntentService("InitializeService") {

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        Handler(Looper.getMainLooper()).post { UserAgentHelper.getUserAgent() }
        OaidHelper.init()
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, InitializeService::class.java))
        }
    }
}
