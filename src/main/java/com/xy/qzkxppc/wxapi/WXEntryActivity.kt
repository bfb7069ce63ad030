/*
 * Screen that passes each delivered intent to the shared IWXAPI, which calls back onReq or onResp;
 * those fan out to a static handler list and then finish the screen. Handlers outlive every
 * instance and must be removed by their owners.
 */
package com.xy.qzkxppc.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Where WeChat delivers its answers: the intent goes to the app's IWXAPI, and each request or
 * response is handed to every handler added with [add]; then the screen closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent in step with what was handled.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val handled = try {
            WxAuthManager.getInstance().api.handleIntent(intent, this)
        } catch (e: Exception) {
            false
        }
        // Nothing from WeChat in it: nothing will come back, so close now.
        if (!handled) finish()
    }

    override fun onReq(req: BaseReq) {
        // CopyOnWriteArrayList iterates a snapshot, so a handler may add or remove handlers during
        // the loop.
        for (handler in handlers) handler.onReq(req)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        for (handler in handlers) handler.onResp(resp)
        finish()
    }

    companion object {
        private val handlers = CopyOnWriteArrayList<IWXAPIEventHandler>()

        @JvmStatic
        fun add(handler: IWXAPIEventHandler) {
            // A handler added twice is kept once, so each answer reaches it once.
            handlers.addIfAbsent(handler)
        }

        @JvmStatic
        fun remove(handler: IWXAPIEventHandler) {
            handlers.remove(handler)
        }
    }
}
