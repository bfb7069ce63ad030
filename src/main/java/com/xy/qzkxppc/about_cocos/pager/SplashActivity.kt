/*
 * Creates InitializePresenter, attaches itself as its SplashView and starts it; the presenter then
 * calls back to show the welcome popup, to ask for permissions, or to leave for the game or login
 * screen. Each granted permission is reported to AuthHelper, and a missing location grant stops
 * tracking before onTrackingChecked(false) moves the flow on.
 */
package com.xy.qzkxppc.about_cocos.pager

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.android.base.common.ClickCallback
import com.android.base.helper.ToastHelper
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.about_cocos.pager.initialize.InitializePresenter
import com.xy.qzkxppc.about_cocos.pager.initialize.SplashView
import com.xy.qzkxppc.about_cocos.pager.login.LoginActivity
import com.xy.qzkxppc.core.biz.AgreementLinks
import com.xy.qzkxppc.core.manager.AuthHelper
import com.xy.qzkxppc.popup.PopupDialogs
import com.xy.qzkxppc.support_tech.browser.BrowserActivity
import com.xy.qzkxppc.utils.FirstOpenHelper
import org.cocos2dx.javascript.AppActivity

/**
 * 启动页：运行 InitializePresenter，按它的要求展示协议弹框、申请权限，再进入游戏或登录页。
 */
class SplashActivity : BaseAdaptActivity(), SplashView {

    /**
     * Checked with isInitialized in onDestroy, which must not touch it before initViews has
     * assigned it.
     */
    private lateinit var presenter: InitializePresenter

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initViews() {
        presenter = InitializePresenter()
        // The view is attached before onStart, so callbacks made during onStart already reach this
        // screen.
        presenter.view = this
        presenter.onStart()
    }

    /**
     * An edge swipe here would finish the screen outside the presenter's flow.
     */
    override fun canSwipeBack(): Boolean = false

    override fun showPermissionHint() {
        val listener = object : PopupDialogs.AgreementListener {
            override fun onUserClick() {
                BrowserActivity.start(
                    this@SplashActivity,
                    AgreementLinks.userAgreementUrl(),
                    AgreementLinks.userAgreementTitle()
                )
            }

            override fun onPrivacyClick() {
                BrowserActivity.start(
                    this@SplashActivity,
                    AgreementLinks.privacyUrl(),
                    AgreementLinks.privacyTitle()
                )
            }
        }
        PopupDialogs.showWelcomePopup(this, listener, ClickCallback {
            FirstOpenHelper.setFirstOpen(false)
            presenter.onPermissionRequest()
        })
    }

    override fun applyForPermission(showRationale: Boolean) {
        if (showRationale) {
            ToastHelper.show("需要获取设备信息和大致位置，用于账号安全和内容推荐")
        }
        // From 6.0 on, the system dialog answers through onRequestPermissionsResult; below that,
        // every requested permission is reported as granted, so both paths end in
        // onPermissionsAnswered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS)
        } else {
            // Below 6.0 the permissions were granted at install time.
            onPermissionsAnswered(PERMISSIONS, IntArray(PERMISSIONS.size) { PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this screen's request code is handled; a cancelled request yields empty arrays, so
        // nothing is authorized and tracking is stopped.
        if (requestCode == REQUEST_PERMISSIONS) {
            onPermissionsAnswered(permissions, grantResults)
        }
    }

    private fun onPermissionsAnswered(permissions: Array<out String>, grantResults: IntArray) {
        var locationGranted = false
        for (i in permissions.indices) {
            // The size check skips any permission without a result. Example: phone state denied
            // and location granted calls AuthHelper for location only and skips onTrackingStop.
            if (i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                AuthHelper.onAuthorized(permissions[i])
                if (permissions[i] == Manifest.permission.ACCESS_COARSE_LOCATION) locationGranted = true
            }
        }
        if (!locationGranted) {
            presenter.onTrackingStop()
        }
        presenter.onTrackingChecked(false)
    }

    override fun goMainGame() {
        AppActivity.start(this)
        // Finishing takes the splash off the back stack, as goLogin does too, so Back from the
        // next screen does not return here.
        finish()
    }

    override fun goLogin(isManual: Boolean) {
        LoginActivity.start(this, isManual)
        finish()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) {
            // Detaching the view drops late presenter callbacks, and clearing the presenter's
            // requests stops their results from arriving; super.onDestroy clears the base class's
            // own disposable.
            presenter.view = null
            presenter.disposables.clear()
        }
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 1001

        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
