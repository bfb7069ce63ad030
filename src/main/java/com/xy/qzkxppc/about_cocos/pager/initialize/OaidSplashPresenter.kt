/*
 * Drives a launch screen that waits for a device OAID before it continues. When no OAID is stored
 * on an oppo or vivo device, it asks OaidHelper for one and also starts a 500 ms timer, and
 * whichever finishes first moves on. From there it requests city data and fetches the Mj settings.
 * Those settings lead either to a permission prompt or straight to onTrackingChecked, which runs
 * initSession. initSession counts the launch, starts analytics and tracking unless in audit mode,
 * then registers a user or loads config, and navigateNext ends on the login or main game screen.
 * The oaidReady and timedOut flags are what the OAID callback and the timer check against each
 * other.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.annotation.SuppressLint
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
import com.xy.qzkxppc.net.repo.ConfigRepo
import com.xy.qzkxppc.net.repo.MjRepo
import com.xy.qzkxppc.net.repo.AccessKeyRepo
import com.xy.qzkxppc.data.AppPackageChecker
import com.xy.qzkxppc.sync.config.ConfigSync
import com.xy.qzkxppc.device.oaid.OaidHelper
import com.xy.qzkxppc.remote.model.VmAccessKey
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.remote.model.VmMj
import com.xy.qzkxppc.utils.CrashUtils
import com.xy.qzkxppc.utils.FirstOpenHelper
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class OaidSplashPresenter : BasePermissionPage(), TrackingManager.Callback {

    /**
     * Bound to the main looper so the 500 ms timeout runs on the main thread, and so
     * removeCallbacks in fetchOaid can cancel the same posted task.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set once an OAID result arrives; onOaidTimeout reads it and does nothing if the result came
     * first.
     */
    val oaidReady = AtomicBoolean(false)
    /**
     * Set when the timer wins; onOaidResult reads it so a late result does not run
     * proceedAfterOaid a second time.
     */
    val timedOut = AtomicBoolean(false)

    /**
     * Posted by fetchOaid and removed only on its exception path; when the result comes first the
     * task still runs but finds oaidReady true and does nothing.
     */
    private val timeoutTask = Runnable {
        onOaidTimeout()
    }

    @SuppressLint("CheckResult")
    private fun loadCopyWrite() {
        val bundle = Bundle()
        // Reached from proceedAfterOaid once city data is back; MjCallback handles the reply and
        // calls showSplashIfNeeded.
        MjRepo.fetchMj().subscribe(MjCallback(bundle, this, disposables))
    }

    private fun showSplashIfNeeded(showBtn: Boolean) {
        Logger.log("展示==", "${AppStatus.isAuditMode()}==${AppStatus.isStoreChannel()}")
        // && binds tighter than ||, so the permission screen is skipped for vivo while reviewing,
        // on a restricted channel, or in audit mode. Those cases go straight to
        // onTrackingChecked(false).
        if (AppStatus.isVivo() && FeatureFlags.isReviewing() || AppStatus.isRestrictedChannel() || AppStatus.isAuditMode()) {
            // Passing false as isFirst, this runs prepareSplash (when privacy is not agreed) and
            // initSession at once, with no permission screen.
            onTrackingChecked(false)
        } else {
            // On a store channel the server's showBtn is ignored.
            view!!.applyForPermission(if (AppStatus.isStoreChannel()) false else showBtn)
        }
    }

    /**
     * 开始初始化各种sdk
     */
    @SuppressLint("CheckResult")
    private fun initSession() {
        // The package check is marked only while privacy is not yet agreed.
        AppPackageChecker.setChecked(!AppStatus.isPrivacyAgreed())
        LaunchTimer.startTime = System.currentTimeMillis()
        // Read, incremented and written back with apply(), so each session adds one, e.g. a stored
        // 4 becomes 5.
        val openTimes = Pref.getInt("open_times")
        Pref.edit().putInt("open_times", openTimes + 1).apply()

        App.setShowLog(Pref.getBoolean("isShowAppLog", false))
        // Audit mode skips analytics, the delayed init service and tracking. Both branches still
        // reach login or config.
        if (!AppStatus.isAuditMode()) {
            Analytics.start()
            Analytics.logProperty("通知开启状态", if (NotificationHelper.isEnabled()) "开" else "关")
            // Handler() with no argument uses the calling thread's Looper; InitializeService
            // starts 3 s after the session begins rather than on the launch path.
            Handler().postDelayed({
                startInitService()
            }, 3000)
            // Tracking follows the same skip rule as showSplashIfNeeded: not on a restricted
            // channel and not for vivo while reviewing.
            if (!AppStatus.isRestrictedChannel() && !(AppStatus.isVivo() && FeatureFlags.isReviewing())) {
                TrackingManager.addCallback(this)
                TrackingManager.start()
            }
            checkLoginAndProceed()
        } else {
            checkLoginAndProceed()
        }
    }

    private fun startInitService() {
        InitializeService.start(BaseApp.instance())
    }

    @SuppressLint("CheckResult")
    private fun registerUser(retryCount: Int) {
        // 登录
        AccessKeyRepo.fetchAccessKey()
            .subscribe(object : ApiObserver<VmAccessKey?>(disposables) {
                // A returned access key is saved on the user; a null reply or null key calls
                // resetLogin instead. Either way config loads with showSplash true, so
                // navigateNext then opens login.
                override fun onSuccess(t: VmAccessKey?) {
                    t?.let {
                        it.accessKey()?.let {
                            App.user().setAccessKey(it).save()
                        }
                    }
                    if (t?.accessKey() == null) {
                        resetLogin()
                    }
                    Logger.log("登录状态==" + App.user().accessKey() + "==" + t?.accessKey())
                    loadConfig(true)
                }

                // Only the first failure retries, by calling registerUser(1); a failed retry calls
                // resetLogin and the base handler and does not go on to loadConfig. Each failure
                // is reported with its retry count.
                override fun onFailure(e: ApiException) {
                    if (retryCount == 0) {
                        registerUser(1)
                    } else {
                        resetLogin()
                        super.onFailure(e)
                    }
                    CrashUtils.reportException(Exception("register error ${retryCount}: ${e.displayMessage}"))
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun loadConfig(showSplash: Boolean) {
        // showSplash is false when an access key was already stored and true after a fresh
        // registration. Both outcomes end in showSplash, so navigation happens whether the fetch
        // works or not.
        ConfigRepo.fetchConfig().subscribe(object : ApiObserver<VmConf?>(disposables) {
            override fun onFailure(e: ApiException) {
                ConfigSync.stopSync()
                showSplash(showSplash)
            }

            // The reply is loaded and its parsed option saved on configRemb before navigating.
            override fun onSuccess(t: VmConf?) {
                t?.load()

                val option = parseOption(t?.option())
                Logger.log("配置选项==${option}")
                App.configRemb().putOption(option).save()

                showSplash(showSplash)
                ConfigSync.stopSync()
            }
        })
    }

    /**
     * 准备登录或加载配置项
     */
    private fun checkLoginAndProceed() {
        // An empty stored access key means no user yet, so one is registered first; otherwise the
        // stored key is reused and only config is loaded.
        if (Strings.isEmpty(App.user().accessKey())) {
            // 登录字符串是否为空
            registerUser(0)
        } else {
            loadConfig(false)
        }
    }

    /**
     * OAID 锁判断
     */
    private fun onOaidTimeout() {
        // Runs from timeoutTask 500 ms after the OAID request was started.
        if (!oaidReady.get()) {
            // 准备超时 需要立即加载
            timedOut.set(true)
            Analytics.logEvent("OaidLock", "500ms Timeout")
            proceedAfterOaid()
        }
    }

    private fun proceedAfterOaid() {
        // The four city values are ignored; the callback only goes on to loadCopyWrite, so the Mj
        // request waits for requestCity to call back.
        FeatureFlags.requestCity { _, _, _, _ ->
            Logger.log("tag")
            loadCopyWrite()
        }
    }

    /**
     * showSplash(showSplash)true 首次进入需要启动页
     */
    private fun showSplash(showSplash: Boolean) {
        // Reads showSplashTimes before navigating and stores one more after it, e.g. 2 becomes 3;
        // navigation here is immediate.
        val count =  Pref.getInt("showSplashTimes", 0);
        navigateNext(showSplash)
        Pref.edit().putInt("showSplashTimes", count + 1).apply()
        Analytics.logScreen("启动图")
    }

    private fun fetchOaid() {
        // A stored OAID skips the request; only oppo and vivo devices ask for one, and other
        // devices continue at once.
        val oaid = Pref.getString("oaid", "")
        if (TextUtils.isEmpty(oaid)) {
            // oaid申请逻辑
            if (AppStatus.isOppo() || AppStatus.isVivo()) {
                // 防止无限等待 500ms内准备好oaid 回调
                mainHandler.postDelayed(timeoutTask, 500)
                // If OaidHelper.fetch throws, the timer is cancelled and the flow goes on without
                // an OAID, so proceedAfterOaid is still called.
                try {
                    OaidHelper.fetch { onOaidResult(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mainHandler.removeCallbacks(timeoutTask)
                    proceedAfterOaid()
                }
            } else {
                // 不需要开oaid逻辑
                Analytics.logEvent("OaidLock", "Not oppo/vivo oaid:${oaid}")
                proceedAfterOaid()
            }
        } else {
            // 已有的oaid值继续加载
            Analytics.logEvent("OaidLock", "HasGet oaid:${oaid}")
            proceedAfterOaid()
        }
    }

    private fun onOaidResult(oaid: String) {
        // The OAID value is only logged here.
        Analytics.logEvent("OaidLock", "Oaid get result:${oaid}")
        oaidReady.set(true)
        if (!timedOut.get()) {
            // 在超时前加载
            proceedAfterOaid()
        }
    }

    fun navigateNext(showSplash: Boolean) {
        // Any of these sends the user to login: showSplash true (a fresh registration), no user
        // id, or an anonymous user. Otherwise the main game opens.
        if (showSplash || Strings.isEmpty(App.user().userId()) || App.isAnonymous()) {
            // 登录字符串是否为空
            view!!.goLogin(false)
            return
        }
        view!!.goMainGame()
    }

    /**
     * Only logs the coordinates and returns false.
     */
    override fun onLocationReceived(latitude: Double, longitude: Double, isFinish: Boolean): Boolean {
        Logger.log("位置信息==" + longitude + "==" + latitude)
        return false
    }

    /**
     * Also called directly by showSplashIfNeeded with false when the permission screen is skipped.
     */
    override fun onTrackingChecked(isFirst: Boolean) {
        if (!AppStatus.isPrivacyAgreed()) {
            // prepareSplash is skipped once privacy is agreed, but initSession still runs.
            prepareSplash(isFirst)
        }

        initSession()
    }

    override fun onPermissionRequest() {
        // Same step onStart takes on later opens.
        fetchOaid()
    }

    override fun onTrackingStop() {
        TrackingManager.stop()
    }

    @Synchronized
    override fun delayNavigate(delayMillis: Long, showSplash: Boolean) {
        Handler().postDelayed({
            navigateNext(showSplash)
        }, delayMillis)
    }

    override fun onStart() {
        // On first open only the permission hint is shown, and fetchOaid waits for
        // onPermissionRequest; later opens start the OAID step right away.
        if (FirstOpenHelper.isFirstOpen()) {
            view!!.showPermissionHint()
        } else {
            fetchOaid()
        }
    }

    /**
     * Turns the Mj reply into the showBtn value for showSplashIfNeeded; the bundle and the
     * ui_status preference record the reply's UI status.
     */
    private class MjCallback(
        private val bundle: Bundle,
        private val presenter: OaidSplashPresenter,
        disposable: CompositeDisposable
    ) : ApiObserver<VmMj?>(disposable) {

        override fun onSuccess(vmMj: VmMj?) {
            if (vmMj != null) {
                if (vmMj.isUiStatus()) {
                    bundle.putBoolean("status_ui_for_bundle", true)
                    Pref.edit().putBoolean("ui_status", true).commit()
                } else {
                    Pref.edit().putBoolean("ui_status", false).commit()
                    bundle.putBoolean("status_ui_for_bundle", false)
                }
                // The server's showPermission flag becomes showBtn.
                presenter.showSplashIfNeeded(vmMj.showPermission())

            } else {
                // With no body, or on failure, the button shows unless the channel is restricted.
                presenter.showSplashIfNeeded(!AppStatus.isRestrictedChannel())
            }
        }

        override fun onFailure(e: ApiException) {
            // The base handler runs first, then the flow continues as for a null reply, so a
            // failed Mj request does not stop the launch.
            super.onFailure(e)
            bundle.putBoolean("status_ui_for_bundle", false)
            presenter.showSplashIfNeeded(!AppStatus.isRestrictedChannel())
        }
    }


}
