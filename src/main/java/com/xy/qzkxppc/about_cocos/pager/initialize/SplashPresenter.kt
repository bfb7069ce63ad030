/*
 * Drives the launch screen without waiting for an OAID. onStart starts analytics, sends auth
 * events to analytics and fetches the Mj settings, whose reply decides between a first-open
 * permission hint and a direct permission request. onTrackingChecked runs prepareSplash and then
 * initSession, which counts the launch, calls OaidHelper.init, registers with TrackingManager and
 * starts login. Login either registers a user with one retry or reuses the stored access key, then
 * loads config and navigates to login or the main game after 800 ms.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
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
import com.xy.qzkxppc.core.manager.AuthHelper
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
import com.xy.qzkxppc.remote.model.VmMj
import com.xy.qzkxppc.utils.CrashUtils
import com.xy.qzkxppc.utils.FirstOpenHelper
import io.reactivex.disposables.CompositeDisposable

class SplashPresenter : BasePermissionPage(), TrackingManager.Callback {

    @SuppressLint("CheckResult")
    private fun loadCopyWrite() {
        val bundle = Bundle()
        // MjCallback handles the reply and calls checkPermission.
        MjRepo.fetchMj().subscribe(MjCallback(bundle, this, disposables))
    }

    /**
     * 检查权限
     */
    private fun checkPermission(showBtn: Boolean) {
        // The hint appears only on first open with the server button enabled; every other case
        // goes straight to the permission request.
        if (isFirstOpen() && showBtn) {
            view!!.showPermissionHint()
        } else {
            view!!.applyForPermission(true)
        }
    }

    /**
     * app开启数据统计-用户是否需要显示登录界面
     */
    @SuppressLint("CheckResult")
    private fun initSession() {
        // Each session adds one to open_times, e.g. 4 becomes 5.
        val openTimes = Pref.getInt("open_times")
        Pref.edit().putInt("open_times", openTimes + 1).apply()
        App.setShowLog(Pref.getBoolean("isShowAppLog", false))
        LaunchTimer.startTime = System.currentTimeMillis()
        Analytics.logProperty("通知开启状态", if (NotificationHelper.isEnabled()) "开" else "关")
        // A failing OaidHelper.init is only printed, so the session goes on without it.
        try {
            OaidHelper.init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // InitializeService starts 3 s later on the calling thread's Looper, off the launch path.
        Handler().postDelayed({
            startInitService()
        }, 3000)
        // The package check is marked unconditionally in this flow.
        AppPackageChecker.setChecked(true)
        TrackingManager.addCallback(this)
        TrackingManager.start()
        startLogin()
    }

    /**
     * 注册登录
     */
    @SuppressLint("CheckResult")
    private fun startLogin() {
        // The city request is sent and its result only logged; login does not wait for it.
        FeatureFlags.requestCity { _, _, _, _ ->
            Logger.log("tag")
        }
        // An empty access key means register (with one retry) and then load config with showSplash
        // true; otherwise load config with false.
        if (Strings.isEmpty(App.user().accessKey())) {
            registerUser(0)
        } else {
            loadConfig(false)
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
                // Saves a returned key; a null reply or null key calls resetLogin. Config then
                // loads with showSplash true, which sends navigateNext to login.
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

                // Only the first failure retries; a failed retry calls resetLogin and the base
                // handler and stops without loading config. Both failures are reported.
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
        // Both outcomes reach showSplash, so navigation happens even when the config fetch fails;
        // on success the config is loaded and its parsed option saved first.
        ConfigRepo.fetchConfig().subscribe(object : ApiObserver<VmConf?>(disposables) {
            override fun onFailure(e: ApiException) {
                showSplash(showSplash)
                ConfigSync.stopSync()
            }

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
     * showSplash(showSplash)true 首次进入需要启动页
     */
    private fun showSplash(showSplash: Boolean) {
        val count = Pref.getInt("showSplashTimes", 0);
        // Navigation is scheduled 800 ms out; the counter, the analytics screen and the service
        // start below run right away, before it.
        delayNavigate(800, showSplash)
        Pref.edit().putInt("showSplashTimes", count + 1).apply()
        Analytics.logScreen("启动图")
        // Main services are started here only while privacy is not yet agreed.
        if (!AppStatus.isPrivacyAgreed()) {
            (BaseApp.instance() as App).startMainServices()
        }
    }

    private fun isFirstOpen(): Boolean {
        return FirstOpenHelper.isFirstOpen()
    }

    /**
     * @param showSplash 是否首次进入
     */
    private fun navigateNext(showSplash: Boolean) {
        // Login opens for a fresh registration, an empty user id or an anonymous user; only a
        // known, non-anonymous user whose key was already stored reaches the main game.
        if (showSplash || Strings.isEmpty(App.user().userId()) || App.isAnonymous()) {
            // 登录字符串是否为空
            view!!.goLogin(false)
            return
        }
        view!!.goMainGame()
    }

    override fun onTrackingChecked(isFirst: Boolean) {
        // prepareSplash always runs before initSession here, with no privacy check.
        prepareSplash(isFirst)
        initSession()
    }

    override fun onPermissionRequest() {
        // Requests permission with true, the same call checkPermission makes when no hint is
        // shown.
        view!!.applyForPermission(true)
    }

    override fun onLocationReceived(latitude: Double, longitude: Double, isFinish: Boolean): Boolean {
        Logger.log("位置信息==" + longitude + "==" + latitude)
        return false
    }

    override fun onTrackingStop() {
        TrackingManager.stop()
    }

    override fun delayNavigate(delayMillis: Long, showSplash: Boolean) {
        // Posts navigateNext on the calling thread's Looper after delayMillis; showSplash passes
        // 800.
        Handler().postDelayed({
            navigateNext(showSplash)
        }, delayMillis)
    }

    override fun onStart() {
        Analytics.start()
        // Each name passed to the auth listener is logged as an analytics event.
        AuthHelper.setAuthListener({ name: String -> Analytics.logEvent("授权", name) })
        loadCopyWrite()
    }

    /**
     * Turns the Mj reply into the showBtn flag for checkPermission. With UI status on it uses
     * copyWrite's uiStatusButton, otherwise its defaultButton, and a missing copyWrite gives
     * false.
     */
    private class MjCallback(
        private val bundle: Bundle,
        private val presenter: SplashPresenter,
        disposable: CompositeDisposable
    ) : ApiObserver<VmMj?>(disposable) {

        override fun onSuccess(vmMj: VmMj?) {
            if (vmMj != null) {
                val copyWrite = vmMj.copyWrite()
                if (vmMj.isUiStatus()) {
                    bundle.putBoolean("status_ui_for_bundle", true)
                    Pref.edit().putBoolean("ui_status", true).commit()
                    presenter.checkPermission(copyWrite != null && copyWrite.uiStatusButton())
                } else {
                    bundle.putBoolean("status_ui_for_bundle", false)
                    Pref.edit().putBoolean("ui_status", false).commit()
                    presenter.checkPermission(copyWrite != null && copyWrite.defaultButton())
                }
            } else {
                // No reply body gives false, so the permission request is made directly without
                // the hint.
                presenter.checkPermission(false)
            }
        }

        override fun onFailure(e: ApiException) {
            // The base handler runs first; the flow still reaches checkPermission with false, so a
            // failed Mj request does not stop the launch.
            super.onFailure(e)
            bundle.putBoolean("status_ui_for_bundle",false)
            presenter.checkPermission(false)
        }
    }
}
