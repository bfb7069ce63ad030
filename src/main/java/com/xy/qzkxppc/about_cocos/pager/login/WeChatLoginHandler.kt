/*
 * A tap leads to onLogin, which starts a single auth request; the code arrives in onAuthCode and
 * goes on to startWeChatLogin, and a failure clears the waiting state so that a new attempt can
 * start.
 */
package com.xy.qzkxppc.about_cocos.pager.login

import android.content.Intent

/**
 * WeChat login: asks WeChat for an auth code, then logs in with it on the server.
 */
class WeChatLoginHandler : LoginBase() {

    override fun onLogin() {
        // One auth request at a time; onResume and resetLoadingState clear the flag.
        if (!isWaiting) {
            isWaiting = true
            startAuth()
        }
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // WeChat answers through WXEntryActivity, not through activity results.
    }

    override fun registerCallbacks() {
        // attach has already added this handler to WXEntryActivity.
    }

    override fun onLoginFailed() {
        resetLoadingState()
    }

    override fun onAuthCode(code: String) {
        startWeChatLogin(code)
    }
}
