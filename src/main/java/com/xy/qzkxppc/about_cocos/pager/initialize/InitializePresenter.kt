/*
 * Runs the launch sequence from the first screen to the main game or the login page. onStart shows
 * a permission hint on first open, or calls fetchOaid. fetchOaid may wait up to 500 ms for an
 * OAID, then proceedWhenReady requests city flags and loads UI status. UiStatusSubscriber then
 * calls requestPermission, which leads to onTrackingChecked and initAfterPrivacy. That step counts
 * launches, starts analytics and tracking outside audit mode, and calls dispatchNextStep.
 * dispatchNextStep registers a user when no access key is stored, otherwise it fetches config, and
 * both outcomes navigate. oaidGot and oaidTimedOut are shared by the timeout task and the OAID
 * callback so that normally only one of them continues the flow.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.base.application.BaseApp
import com.android.base.utils.Strings
import com.android.base.helper.Pref
import com.android.base.helper.LaunchTimer
import com.android.base.helper.NotificationHelper
import com.android.base.helper.Logger
import com.android.base.net.exception.ApiException
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.feature.FeatureFlags
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.core.manager.TrackingManager
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.component.service.InitializeService
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.repo.AccessKeyRepo
import com.xy.qzkxppc.net.repo.ConfigRepo
import com.xy.qzkxppc.net.repo.MjRepo
import com.xy.qzkxppc.data.AppPackageChecker
import com.xy.qzkxppc.sync.config.ConfigSync
import com.xy.qzkxppc.device.oaid.OaidHelper
import com.xy.qzkxppc.remote.model.VmAccessKey
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.utils.CrashUtils
import com.xy.qzkxppc.utils.FirstOpenHelper
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 启动流程：获取oaid、获取UI状态和权限、注册、获取配置、闪屏、进入主页或登录
 */
class InitializePresenter : BasePermissionPage(), TrackingManager.Callback {
    /**
     * Bound to the main looper, so timeoutTask runs on the UI thread whichever thread called
     * fetchOaid.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the OAID callback; timeoutTask reads it to know whether the callback already
     * continued the flow.
     */
    val oaidGot = AtomicBoolean(false)
    /**
     * Set by timeoutTask; a callback arriving after the 500 ms limit reads it and does not
     * continue a second time.
     */
    val oaidTimedOut = AtomicBoolean(false)
    /**
     * Posted by fetchOaid with a 500 ms delay; it continues only when no OAID callback has arrived
     * by then.
     */
    private val timeoutTask = Runnable {
        if (!oaidGot.get()) {
            oaidTimedOut.set(true)
            Analytics.logEvent("OaidLock", "500ms Timeout")
            proceedWhenReady()
        }
    }

    /**
     * 获取UI状态和权限
     */
    private fun loadUiStatus() {
        val bundle = Bundle()
        // The subscriber fills this bundle with the UI status and then calls requestPermission on
        // this presenter.
        MjRepo.fetchMj().subscribe(UiStatusSubscriber(bundle, this, disposables))
    }

    /**
     * 根据渠道和开关决定是否申请权限
     */
    internal fun requestPermission(isShow: Boolean) {
        Logger.log("展示==", "${AppStatus.isAuditMode()}==${AppStatus.isStoreChannel()}", "ocpc", FeatureFlags.isOcpc())
        // Any of these conditions skips the permission dialog and goes straight to
        // onTrackingChecked(false), e.g. a store channel with ocpc off, or vivo while reviewing.
        if ((AppStatus.isStoreChannel() && !FeatureFlags.isOcpc()) ||
                (AppStatus.isVivo() && FeatureFlags.isReviewing()) ||
                AppStatus.isRestrictedChannel() ||
                AppStatus.isAuditMode()) {
            onTrackingChecked(false)
        } else {
            // A store channel always passes false here; other channels pass the server's
            // showPermission value.
            view!!.applyForPermission(if (AppStatus.isStoreChannel()) false else isShow)
        }
    }


    /**
     * 隐私政策同意之后
     */
    private fun initAfterPrivacy() {
        // The checker is marked with the inverse of the privacy flag, so it is true only while
        // privacy has not been agreed.
        AppPackageChecker.setChecked(!AppStatus.isPrivacyAgreed())

        // 更新启动时间
        LaunchTimer.startTime = System.currentTimeMillis()

        // 增加App启动次数（首次也算一次）
        val openTimes = Pref.getInt("open_times")
        // Each pass through this method adds one to open_times, including the first launch.
        Pref.edit().putInt("open_times", openTimes + 1).apply()
        App.setShowLog(Pref.getBoolean("isShowAppLog", false))

        // 上报日志
        if (!AppStatus.isAuditMode()) {
            // 启动即埋点
            Analytics.start()
            // 上报通知开启状态
            Analytics.logProperty("通知开启状态", if (NotificationHelper.isEnabled()) "开" else "关")
            // 延迟启动初始化服务
            Handler().postDelayed({ startInitializeService() }, 3000)

            // Tracking is registered only outside restricted channels and outside vivo review; the
            // presenter itself receives the TrackingManager callbacks.
            if (!(AppStatus.isRestrictedChannel() || (AppStatus.isVivo() && FeatureFlags.isReviewing()))) {
                TrackingManager.addCallback(this)
                TrackingManager.start()
            }
            // Both branches end in dispatchNextStep; audit mode only skips analytics, the delayed
            // service and tracking.
            dispatchNextStep()
        } else {
            dispatchNextStep()
        }
    }

    /**
     * 初始化动作
     */
    private fun startInitializeService() {
        val application = BaseApp.instance()
        // Runs 3 s after initAfterPrivacy, on the Handler of the thread that posted it.
        InitializeService.start(application)
    }

    /**
     * 注册登录
     *
     * @param retry 0:首次请求，1:重试
     */
    private fun registerUser(retry: Int) {
        // retry is 0 on the first call and 1 on the single retry that onFailure allows.
        AccessKeyRepo.fetchAccessKey().subscribe(object : ApiObserver<VmAccessKey?>(disposables) {
            override fun onSuccess(result: VmAccessKey?) {
                // A null key is not saved. resetLogin runs, but config is still fetched with
                // true, so the login page opens.
                result?.accessKey()?.let { App.user().setAccessKey(it).save() }
                if (result?.accessKey() == null) resetLogin()
                Logger.log("登录状态==" + App.user().accessKey() + "==" + result?.accessKey())
                // true reaches goToMainOrLogin as needLogin, so a fresh registration always opens
                // the login page.
                fetchConfig(true)
            }

            override fun onFailure(err: ApiException) {
                // The first failure retries once. A second failure resets login and fetches no
                // config, so no navigation starts from here.
                if (retry == 0) {
                    registerUser(1)
                } else {
                    resetLogin()
                    super.onFailure(err)
                }

                // 上报错误情况
                CrashUtils.reportException(Exception("register error " + retry + ": " + err.getDisplayMessage()))
            }
        })
    }

    /**
     * 获取配置信息
     */
    private fun fetchConfig(isProcessRecreated: Boolean) {
        // Success and failure both lead to recordSplashShown and a config sync; only success
        // stores the parsed option.
        ConfigRepo.fetchConfig().subscribe(object : ApiObserver<VmConf?>(disposables) {
            override fun onSuccess(t: VmConf?) {
                t?.load()
                val option = parseOption(t?.option())
                Logger.log("配置选项==" + option)
                App.configRemb().putOption(option).save()
                // isProcessRecreated is passed on as needLogin: true from registration, false when
                // a key already existed.
                recordSplashShown(isProcessRecreated)
                // vivo机型延迟同步配置
                val lowerCase = Build.BOARD.lowercase(Locale.ROOT)
                // If the board name matches vivo, the sync runs 800 ms later on the main looper;
                // otherwise it runs immediately.
                if (Strings.matches("vivo", lowerCase)) {
                    Handler(Looper.getMainLooper()).postDelayed({ ConfigSync.sync() }, 800)
                } else {
                    ConfigSync.sync()
                }
            }

            // On failure the old option stays stored, and navigation and sync still happen.
            override fun onFailure(ex: ApiException) {
                recordSplashShown(isProcessRecreated)
                // vivo机型延迟同步配置
                val lowerCase = Build.BOARD.lowercase(Locale.ROOT)
                if (Strings.matches("vivo", lowerCase)) {
                    Handler(Looper.getMainLooper()).postDelayed({ ConfigSync.sync() }, 800)
                } else {
                    ConfigSync.sync()
                }
            }
        })
    }

    /**
     * 注册之后分发下一个动作
     */
    private fun dispatchNextStep() {
        // 判断是否有token
        if (Strings.isEmpty(App.user().accessKey())) {
            // No stored key means a new registration, which ends on the login page.
            registerUser(0)
        } else {
            // With a stored key, config is fetched with false, so the main game opens if a user id
            // exists and the user isn't anonymous.
            fetchConfig(false)
        }
    }


    /**
     * 记录闪屏被显示
     */
    private fun recordSplashShown(isProcessRecreated: Boolean) {
        // Navigation starts before the counter is written, so showSplashTimes counts calls, not
        // finished splashes.
        val times = Pref.getInt("showSplashTimes", 0)
        // go main page
        goToMainOrLogin(isProcessRecreated)
        Pref.edit().putInt("showSplashTimes", times + 1).apply()
        Analytics.logScreen("启动图")
    }

    /**
     * 获取Oaid，并等待结果
     */
    private fun fetchOaid() {
        // A cached non-empty OAID skips any wait; only empty values on oppo or vivo devices wait
        // for the helper.
        val oaid = Pref.getString("oaid", "")
        if (TextUtils.isEmpty(oaid)) {
            //非oppo/vivo，直接进下一步
            if (!AppStatus.isOppo() && !AppStatus.isVivo()) {
                Analytics.logEvent("OaidLock", "Not oppo/vivo oaid:$oaid")
                proceedWhenReady()
            } else {
                // 超时处理
                mainHandler.postDelayed(timeoutTask, 500)
                // If fetch throws, the flow continues at once instead of waiting for the timeout.
                try {
                    OaidHelper.fetch { _ ->
                        Analytics.logEvent("OaidLock", "Oaid get result:$oaid")
                        // Set before the timeout check so that a later timeoutTask sees it and
                        // does nothing.
                        oaidGot.set(true)
                        //未超时才继续
                        if (!oaidTimedOut.get()) {
                            proceedWhenReady()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    proceedWhenReady()
                }
            }
        } else {
            Analytics.logEvent("OaidLock", "HasGet oaid:$oaid")
            proceedWhenReady()
        }
    }

    /**
     * 开关状态获取后继续下一步
     */
    private fun proceedWhenReady() {
        // The four callback values are ignored; the callback only serves as the signal to load the
        // UI status.
        FeatureFlags.requestCity { _, _, _, _ ->
            Logger.log("tag")
            // 在ui状态准备出来之后再申请权限
            loadUiStatus()
        }
    }

    override fun onLocationReceived(latitude: Double, longitude: Double, isFinish: Boolean): Boolean {
        Logger.log("位置信息==" + latitude + "==" + longitude)
        // Only logs the coordinates; the returned false is the whole reply to the caller.
        return false
    }

    override fun onTrackingChecked(processRecreated: Boolean) {
        // The splash is prepared only while privacy is not yet agreed; initAfterPrivacy runs in
        // both cases.
        if (!AppStatus.isPrivacyAgreed()) prepareSplash(processRecreated)
        initAfterPrivacy()
    }

    override fun onPermissionRequest() {
        // A permission request result restarts the OAID step, as onStart does for returning users.
        fetchOaid()
    }

    override fun onTrackingStop() {
        TrackingManager.stop()
    }

    @Synchronized
    override fun delayNavigate(period: Long, procRecreated: Boolean) {
        // The no-argument Handler posts to the calling thread's looper; navigation happens period
        // ms later.
        Handler().postDelayed({ goToMainOrLogin(procRecreated) }, period)
    }

    override fun onStart() {
        if (FirstOpenHelper.isFirstOpen()) {
            view!!.showPermissionHint()
        } else {
            fetchOaid()
        }
    }

    fun goToMainOrLogin(needLogin: Boolean) {
        // The main game needs all three: needLogin false, a non-empty userId and a non-anonymous
        // user. Any other case opens the login page without arguments.
        if (!needLogin && !Strings.isEmpty(App.user().userId())
                && !App.isAnonymous()) {
            view!!.goMainGame()
        } else {
            view!!.goLogin(false)
        }
    }
}
