/*
 * Wraps the login and invite-binding requests; each subscribes an ApiObserver tied to the caller's
 * CompositeDisposable, so clearing that container cancels requests in flight. Results reach the
 * caller only as true or false, never null, and on failure the observer's default handling runs
 * first.
 */
package com.xy.qzkxppc.about_cocos.pager.login

import com.android.base.net.exception.ApiException
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.service.ApiService
import com.xy.qzkxppc.remote.model.VmAccount
import com.xy.qzkxppc.remote.model.VmBindMaster
import io.reactivex.disposables.CompositeDisposable

/**
 * The login flow's server calls; each answers true or false through its callback.
 */
class LoginApiClient(private val disposables: CompositeDisposable) {

    /** Logs in with a WeChat auth code and stores the user it answers with. */
    fun login(code: String, cb: (Boolean?) -> Unit) {
        ApiService.loginWechat(code).subscribe(object : ApiObserver<VmAccount>(disposables) {
            override fun onSuccess(t: VmAccount?) {
                val userInfo = t?.userInfo()
                // A response without user info counts as a failure and saves nothing.
                if (userInfo != null) {
                    App.user()
                        .updateUserInfo(userInfo)
                        .updateAccountInfo(t.accountInfo())
                        .save()
                    // The user is saved before cb(true), so the caller already sees the logged-in
                    // user.
                    cb(true)
                } else {
                    cb(false)
                }
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                cb(false)
            }
        })
    }

    /** Binds the user who owns [code] as the inviter. */
    fun bindInvite(code: String, cb: (Boolean?) -> Unit) {
        ApiService.bindMaster(code).subscribe(object : ApiObserver<VmBindMaster>(disposables) {
            override fun onSuccess(t: VmBindMaster?) {
                // A null response counts as not bound.
                cb(t?.isBound() == true)
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                cb(false)
            }
        })
    }

    fun onClipboardCode() {
        // Records an analytics event with the category clipboard and the label invite code.
        Analytics.logEvent("剪切板", "邀请码")
    }
}
