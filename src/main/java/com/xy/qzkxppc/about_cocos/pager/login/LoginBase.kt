/*
 * Base for login handlers that receive WeChat SDK callbacks. attach stores the view, disposables
 * and API client, registers with WXEntryActivity, schedules a clipboard read for an invite code
 * and calls registerCallbacks. startAuth sends the auth request, and onResp passes a successful
 * code with a matching state to onAuthCode. startWeChatLogin logs in through apiClient, then binds
 * a valid invite code or goes straight to main. isRequesting blocks duplicate logins until
 * resetLoadingState clears it, and detach unregisters from WXEntryActivity.
 */
package com.xy.qzkxppc.about_cocos.pager.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.android.base.application.BaseApp
import com.android.base.application.strategy
import com.android.base.helper.ClipboardHelper
import com.android.base.helper.Logger
import com.android.base.helper.ToastHelper
import com.android.base.helper.WxHelper
import com.android.base.util.InviteCodeChecker
import com.coohua.adsdkgroup.d_2
import com.coohua.adsdkgroup.hit.MidErType
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.xy.qzkxppc.R
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.data.AppPackageChecker
import com.xy.qzkxppc.wxapi.WXEntryActivity
import com.xy.qzkxppc.wxapi.WxAuthManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

abstract class LoginBase : IWXAPIEventHandler {

    /**
     * Null until attach, so callbacks arriving before then leave the UI untouched.
     */
    protected var loginView: LoginView? = null
    private var disposables: CompositeDisposable? = null
    private var apiClient: LoginApiClient? = null
    /**
     * Set at the start of startWeChatLogin and cleared only by resetLoadingState.
     */
    private var isRequesting: Boolean = false
    protected var isWaiting: Boolean = false
    /**
     * Filled from the clipboard one second after attach. It may hold any text, including empty,
     * because validity is checked only in startWeChatLogin.
     */
    private var inviteCode: String? = null

    //延迟读取剪切板中的邀请码
    @SuppressLint("CheckResult")
    private fun checkClipboard() {
        // Fires once after a 1000ms delay. Any exception is swallowed, leaving inviteCode
        // unchanged.
        Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).subscribe {
            try {
                val clipboardText = ClipboardHelper.read()
                Logger.log("【登陆抽象】=", "剪切板==$clipboardText")
                if (!TextUtils.isEmpty(clipboardText)) {
                    getApiClient()?.onClipboardCode()
                }
                setInviteCode(clipboardText)

            } catch (e: Exception) {
            }
        }
    }

    abstract fun onLogin()

    abstract fun handleResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    )

    /**
     * Returns at once while an earlier login is in flight. The callback then either binds an
     * invite code or goes to main, and on failure it resets state so the user stays on this page.
     */
    fun startWeChatLogin(code: String) {

        if (isRequesting) {
            return
        }

        isRequesting = true

        apiClient?.login(code) {
            if (it == true) {
                //尝试绑定邀请码
                val inviteCode = getInviteCode() ?: ClipboardHelper.read()
                if (InviteCodeChecker.isValid(inviteCode)) {
                    Logger.log("绑定师傅邀请码==$inviteCode")
                    bindInviteCode(inviteCode)
                } else {
                    //不需要绑定，直接成功退出
                    resetLoadingState()
                    loginView?.goMain()
                }

            } else {
                //登录失败，上报错误
                LogHelper.logErrorWithUser(code, "checking")
                resetLoadingState()
            }
        }
    }

    /**
     * Goes to main whatever the bind result. The clipboard is cleared only on success, so a later
     * read does not pick up the same code.
     */
    private fun bindInviteCode(code: String) {
        apiClient?.bindInvite(code) {
            resetLoadingState()
            loginView?.goMain()
            if (it!!) {
                ClipboardHelper.clear()
            }

        }
    }

    /**
     * Loading is shown only when the auth request is actually sent; with WeChat missing, the user
     * gets a toast instead.
     */
    protected open fun startAuth() {
        if (WxHelper.isWxInstalled()) {
            loginView?.showLoading()
            WxAuthManager.getInstance().sendAuth()
        } else {
            ToastHelper.show("未安装微信")
            isWaiting = false
        }
    }

    protected fun resetLoadingState() {
        loginView?.hideLoading()
        isWaiting = false
        isRequesting = false
    }

    protected abstract fun registerCallbacks()

    abstract fun onLoginFailed()

    protected fun getApiClient(): LoginApiClient? {
        return apiClient
    }

    protected fun getInviteCode(): String? {
        return inviteCode
    }

    protected fun setInviteCode(inviteCode: String?) {
        this.inviteCode = inviteCode
    }

    /**
     * Only SendAuth responses are handled. Success also requires the state to equal
     * WxAuthManager.STATE, while cancel and other error codes reset loading.
     */
    override fun onResp(baseResp: BaseResp) {
        if (baseResp is SendAuth.Resp) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    if (WxAuthManager.STATE == baseResp.state) {
                        ToastHelper.show(BaseApp.instance().getString(R.string.str_login_success))
                        onAuthCode(baseResp.code)
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    resetLoadingState()
                    ToastHelper.show("取消登录")
                }
                else -> {
                    resetLoadingState()
                    ToastHelper.show("登录失败")
                }
            }
        }
    }

    protected abstract fun onAuthCode(code: String)

    /**
     * The order matters: fields are set before registering with WXEntryActivity and before
     * registerCallbacks, so early callbacks already see the view and client.
     */
    fun attach(view: LoginView, disposables: CompositeDisposable, apiClient: LoginApiClient) {
        this.loginView = view
        this.disposables = disposables
        this.apiClient = apiClient
        WXEntryActivity.add(this)
        checkClipboard()
        registerCallbacks()
    }

    open fun detach() {
        WXEntryActivity.remove(this)
    }

    /**
     * Keeps the spinner while a login request is running; otherwise it hides it, as when the user
     * comes back from WeChat without a response.
     */
    fun onResume() {
        isWaiting = false
        if (!isRequesting) {
            loginView?.hideLoading()
        }
    }


    override fun onReq(baseReq: BaseReq) {

    }

    /**
     * logError passes empty user fields to d_2.a, while logErrorWithUser fills in userId,
     * accessKey and token from App.user().
     */
    companion object LogHelper {
        fun logError(code: String) {

            App.user()
            Logger.log("logWxError   $code")

            val appEngName = strategy().appEngName()
            AppPackageChecker.check()
            d_2.a(
                    BaseApp.instance(),
                    MidErType.NmError,
                    appEngName,
                    "",
                    "",
                    "",
                    "1.0.0",
                    Build.VERSION.RELEASE,
                    App.configRemb().channel(),
                    "accesskey is null in visit model. "
                            + code
            )

        }

        fun logErrorWithUser(code: String, log: String) {

            val user = App.user()
            Logger.log("logWxError $code   $log")

            val appEngName = strategy().appEngName()
            AppPackageChecker.check()
            d_2.a(
                    BaseApp.instance(),
                    MidErType.NmError,
                    appEngName,
                    user.userId(),
                    user.accessKey(),
                    user.token(),
                    "1.0.0",
                    Build.VERSION.RELEASE,
                    App.configRemb().channel(),
                    "accesskey is null in visit model. "
                            + log
            )

        }
    }
}
