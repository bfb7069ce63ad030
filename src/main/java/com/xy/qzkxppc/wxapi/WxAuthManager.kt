/*
 * Lazily builds one process-wide IWXAPI, registered with the app id read from resources at
 * construction, and sends the snsapi_userinfo login request.
 */
package com.xy.qzkxppc.wxapi

import com.android.base.application.BaseApp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xy.qzkxppc.R

/**
 * WeChat login: holds the app's IWXAPI (registered with the app id from `wx_app_id`) and sends
 * the auth request; WeChat answers through WXEntryActivity.
 */
class WxAuthManager private constructor() {

    /**
     * Read on the first getInstance, so the BaseApp instance must exist by then.
     */
    private val appId: String = BaseApp.instance().getString(R.string.wx_app_id)

    val api: IWXAPI = WXAPIFactory.createWXAPI(BaseApp.instance(), appId, true)

    init {
        api.registerApp(appId)
    }

    /** Asks WeChat for an auth code; false when the request could not be sent. */
    fun sendAuth(): Boolean {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = STATE
        return api.sendReq(req)
    }

    companion object {
        /** Sent with the request and checked on the answer. */
        const val STATE = "wechat_sdk_login"

        @Volatile
        private var instance: WxAuthManager? = null

        /**
         * Double-checked locking on a volatile field: threads racing on first use still get one
         * instance.
         */
        @JvmStatic
        fun getInstance(): WxAuthManager =
            instance ?: synchronized(this) {
                instance ?: WxAuthManager().also { instance = it }
            }
    }
}
