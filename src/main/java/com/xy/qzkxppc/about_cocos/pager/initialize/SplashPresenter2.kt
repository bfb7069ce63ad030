/*
 * Drives the splash start-up chain from onStart to navigation. The chain runs through the status
 * load, the permission step and onTrackingChecked, then launchApp and checkOaid. It then registers
 * for an access key or fetches config, and ends with a delayed jump to the login or main game page
 * through the view. Each step calls the next, mostly from network or timer callbacks, so the order
 * sets what is initialised before navigation. Two atomic flags are shared between the OAID fetch
 * callback and a 500 ms timeout. A result after the timeout does not continue the chain, and the
 * timeout does nothing once a result has arrived.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.base.application.BaseApp
import com.android.base.helper.LaunchTimer
import com.android.base.helper.Logger
import com.android.base.helper.NotificationHelper
import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.android.base.utils.Strings
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.component.service.InitializeService
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.core.manager.TrackingManager
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.data.AppPackageChecker
import com.xy.qzkxppc.device.oaid.OaidHelper
import com.xy.qzkxppc.feature.FeatureFlags
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.repo.AccessKeyRepo
import com.xy.qzkxppc.net.repo.ConfigRepo
import com.xy.qzkxppc.net.repo.MjRepo
import com.xy.qzkxppc.remote.model.VmAccessKey
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.sync.config.ConfigSync
import com.xy.qzkxppc.utils.CrashUtils
import com.xy.qzkxppc.utils.FirstOpenHelper
import java.util.concurrent.atomic.AtomicBoolean

class SplashPresenter2 : BasePermissionPage(), TrackingManager.Callback {

    /**
     * Bound to the main looper; timeoutTask must be posted and removed through this same handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the OAID fetch callback whether or not it carries a value.
     */
    private val oaidReceived = AtomicBoolean(false)
    /**
     * Set only by timeoutTask when it continues the chain before any OAID result.
     */
    private val timeoutFired = AtomicBoolean(false)
    /**
     * Runs 500 ms after an async OAID fetch starts; it continues without the OAID only if no
     * result has arrived yet.
     */
    private val timeoutTask = Runnable {
        if (!oaidReceived.get()) {
            timeoutFired.set(true)
            Analytics.logEvent("OaidLock", "500ms Timeout")
            fetchAccountOrConfig()
        }
    }

    internal fun requestPermission(showRationale: Boolean) {
        Logger.log("展示==", "${AppStatus.isAuditMode()}==${AppStatus.isStoreChannel()}")
        // A restricted channel and audit mode skip the system permission request and continue as if
        // granted, with no rationale.
        if (AppStatus.isRestrictedChannel() || AppStatus.isAuditMode()) {
            onTrackingChecked(false)
        } else {
            // 应用权限
            view!!.applyForPermission(if (AppStatus.isStoreChannel()) false else showRationale)
        }
    }

    private fun launchApp() {
        AppPackageChecker.setChecked(!AppStatus.isPrivacyAgreed())
        LaunchTimer.startTime = System.currentTimeMillis()
        // Launch counter: a stored 0 becomes 1 on the first launch.
        val openTimes = Pref.getInt("open_times")
        Pref.edit().putInt("open_times", openTimes + 1).apply()
        App.setShowLog(Pref.getBoolean("isShowAppLog", false))
        // In audit mode, analytics, OAID init, the delayed service start and tracking are skipped.
        // Both branches still end in checkOaid, which drives the rest of the flow.
        if (!AppStatus.isAuditMode()) {
            Analytics.start()
            Analytics.logProperty("通知开启状态", if (NotificationHelper.isEnabled()) "开" else "关")

            // An OAID init failure is swallowed so start-up continues.
            try {
                OaidHelper.init()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Handler() uses the calling thread's looper, so launchApp must run on a thread that
            // has one; the service starts 3 s later.
            Handler().postDelayed({
                InitializeService.start(BaseApp.instance())
            }, 3000)

            if (!AppStatus.isRestrictedChannel()) {
                TrackingManager.addCallback(this)
                TrackingManager.start()
            }
            checkOaid()
        } else {
            checkOaid()
        }

    }

    /**
     * fetch access key, register if is first time.
     */
    private fun fetchAccessKey(retry: Int) {
        // retry is 0 on the first attempt; one failure retries once with 1, and a second failure
        // resets login and falls back to the base observer. Each failure is reported.
        AccessKeyRepo.fetchAccessKey()
            .subscribe(object : ApiObserver<VmAccessKey>(disposables) {
                override fun onSuccess(vmAccessKey: VmAccessKey?) {
                    if (vmAccessKey?.accessKey() != null) {
                        App.user().setAccessKey(vmAccessKey.accessKey()).save()
                    }

                    // A null response or missing key still moves on to config, after clearing
                    // login state.
                    if (vmAccessKey?.accessKey() == null) resetLogin()
                    Logger.log("登录状态==${App.user().accessKey()}==${vmAccessKey?.accessKey()}")
                    // showMain is true here, so after registration navigation always goes to the
                    // login page.
                    fetchConfig(true)
                }

                override fun onFailure(apiException: ApiException) {
                    if (retry == 0) {
                        fetchAccessKey(1)
                    } else {
                        resetLogin()
                        super.onFailure(apiException)
                    }
                    CrashUtils.reportException(Exception("register error $retry: ${apiException.displayMessage}"))
                }
            })
    }

    /**
     * Success and failure both continue to showSplashAndStart and ConfigSync.sync, so a config
     * error never blocks start-up. Only success loads the remote config and saves its parsed
     * option.
     */
    private fun fetchConfig(showMain: Boolean) {
        ConfigRepo.fetchConfig().subscribe(object : ApiObserver<VmConf>(disposables) {
            override fun onSuccess(vmConf: VmConf?) {
                vmConf?.load()
                val option = parseOption(vmConf?.option())
                Logger.log("配置选项==" +option)
                App.configRemb().putOption(option).save()
                showSplashAndStart(showMain)
                ConfigSync.sync()
            }

            override fun onFailure(apiException: ApiException) {
                showSplashAndStart(showMain)
                ConfigSync.sync()
            }
        })
    }

    private fun fetchAccountOrConfig() {
        // No stored key means registration (ending with showMain true); an existing key fetches
        // config only (showMain false).
        if (Strings.isEmpty(App.user().accessKey())) {
            fetchAccessKey(0)
        } else {
            fetchConfig(false)
        }
    }

    private fun registerLocationCallback() {
        FeatureFlags.requestCity(LocationLogAction)
    }

    fun getOaidReceived(): AtomicBoolean { return oaidReceived }
    fun getTimeoutFired(): AtomicBoolean { return timeoutFired }

    private fun showSplashAndStart(showMain: Boolean) {
        val times = Pref.getInt("showSplashTimes", 0)
        // Navigation is scheduled 800 ms out before the splash counter and screen event are
        // recorded.
        delayNavigate(800L, showMain)
        Pref.edit().putInt("showSplashTimes", times + 1).apply()
        Analytics.logScreen("启动图")
        if (!AppStatus.isPrivacyAgreed()) {
            // 启动主流程的服务
            (BaseApp.instance() as App).startMainServices()
        }
    }

    /**
     * A stored OAID, or a device other than OPPO/vivo, continues at once. An empty OAID on
     * OPPO/vivo waits for an async fetch, bounded by the 500 ms timeout. The location callback is
     * skipped when the async result is empty, when the fetch throws or when the timeout wins.
     */
    private fun checkOaid() {
        val oaid = Pref.getString("oaid", "")
        if (TextUtils.isEmpty(oaid)) {
            if (AppStatus.isOppo() || AppStatus.isVivo()) {
                // OPPO/VIVO Oaid获取是异步的，走异步
                mainHandler.postDelayed(timeoutTask, 500L)
                try {
                    OaidHelper.fetch { s ->
                        Analytics.logEvent("OaidLock", "Oaid get result:$s")
                        oaidReceived.set(true)
                        // The timeout already continued the chain, so a late result only sets the
                        // flag and logs.
                        if (timeoutFired.get()) return@fetch
                        if (!TextUtils.isEmpty(s)) {
                            registerLocationCallback()
                            fetchAccountOrConfig()
                        } else {
                            fetchAccountOrConfig()
                        }
                    }
                } catch (e: Exception) {
                    // If the fetch throws, the flow continues without the OAID and the pending
                    // timeout is removed, so it does not continue the flow a second time.
                    e.printStackTrace()
                    // Removing the timeout keeps it from continuing the chain a second time.
                    mainHandler.removeCallbacks(timeoutTask)
                    fetchAccountOrConfig()
                }
            } else {
                Analytics.logEvent("OaidLock", "Not oppo/vivo oaid:$oaid")
                registerLocationCallback()
                fetchAccountOrConfig()
            }
        } else {
            Analytics.logEvent("OaidLock", "HasGet oaid:$oaid")
            registerLocationCallback()
            fetchAccountOrConfig()
        }
    }

    /**
     * Each call uses a fresh Bundle; MjStatusObserver then calls requestPermission with the
     * response.
     */
    private fun loadMjStatus() {
        val bundle = Bundle()
        MjRepo.fetchMj().subscribe(MjStatusObserver(bundle, this, disposables))

    }

    override fun onLocationReceived(latitude: Double, longitude: Double, isFinish: Boolean): Boolean {

        Logger.log("位置信息==" +latitude+"=="+longitude)

        // Only logs the coordinates and returns false.
        return false
    }

    /**
     * Runs after the permission step, or directly for restricted or audit channels; prepareSplash
     * runs before launchApp only while privacy is not agreed.
     */
    override fun onTrackingChecked(isFirst: Boolean) {
        if (!AppStatus.isPrivacyAgreed()) {
            // 同意隐私政策处理
            prepareSplash(isFirst)
        }
        launchApp()
    }

    override fun onPermissionRequest() {
        loadMjStatus()
    }

    override fun onTrackingStop() {
        TrackingManager.stop()
    }

    /**
     * 延时后通知view进行跳转
     *
     * @param delayMillis 启动图播放时长
     * @param showMain  true:显示登录页 false:已登录时显示主游戏页，否则显示登录页
     */
    @Synchronized
    override fun delayNavigate(delayMillis: Long, showMain: Boolean) {
        // The lock covers only posting this task, not the later navigation. Example: showMain
        // false, a stored userId and a non-anonymous user go to the main game; any other case goes
        // to login.
        Handler().postDelayed({
            if (showMain || Strings.isEmpty(App.user().userId()) ||
                App.isAnonymous()
            ) {
                view!!.goLogin(false)
            } else {
                view!!.goMainGame()
            }
        }, delayMillis)
    }

    override fun onStart() {
        // A first open shows the permission hint. Otherwise the status load starts directly, as
        // onPermissionRequest also does.
        if (FirstOpenHelper.isFirstOpen()) {
            view!!.showPermissionHint()
        } else {
            loadMjStatus()
        }
    }
}
