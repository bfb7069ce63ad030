/*
 * Holds one login flow per host: it creates the disposables and LoginApiClient, observes the host
 * lifecycle and forwards each call to a WeChatLoginHandler. ON_RESUME calls the handler's
 * onResume, and ON_DESTROY clears the disposables and detaches the handler. attachView must run
 * before destroy, because it does nothing once disposables is null.
 */
package com.xy.qzkxppc.about_cocos.pager.login

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.android.base.helper.ToastHelper
import com.xy.qzkxppc.R
import io.reactivex.disposables.CompositeDisposable

//登录流程的上下文，跟随宿主生命周期
class LoginContext(
    //宿主的生命周期
    private val lifecycle: Lifecycle) : LifecycleObserver {

    private val apiClient: LoginApiClient
    private var disposables: CompositeDisposable? = null
    private var loginHandler: LoginBase = WeChatLoginHandler()

    init {
        lifecycle.addObserver(this)
        disposables = CompositeDisposable()
        apiClient = LoginApiClient(disposables!!)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Once this runs, disposables is null, so a later attachView is skipped.
        disposables!!.clear()
        disposables = null
        loginHandler.detach()
        Logger.log("【登陆】=", "destroy")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        loginHandler.onResume()
        Logger.log("【登陆】=", "resume")
    }


    /**
     * Shows the failure toast first, then lets the handler react through onLoginFailed.
     */
    fun showLoginError() {
        ToastHelper.show(BaseApp.instance().getString(R.string.str_login_failed))
        loginHandler.onLoginFailed()
    }


    fun performLogin() {
        loginHandler.onLogin()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginHandler.handleResult(requestCode, resultCode, data)
    }

    fun attachView(view: LoginView) {
        disposables?.let {
            loginHandler.attach(view, it, apiClient)
        }
    }


    companion object Defaults
}
