/*
 * Loads a rewarded video, shows it over a loading dialog, and reports the reward, cooldown and
 * timing back to the caller. showVideo checks the blocked state, an SDK gate and a cooldown shared
 * by all instances. loadAd then shows the dialog, sends the request and arms a load timeout on a
 * main-thread handler. A result reaches onAdLoaded on the main thread unless the timeout has
 * already fired; onAdLoaded shows the ad and arms a show timeout, which onAdShow cancels. The
 * flags adLoaded, timedOut and rewarded tie these callbacks together and are reset for each
 * request or shown ad.
 */
package com.xy.qzkxppc.ad.helper

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.android.base.common.Callback
import com.android.base.common.ValueCallback
import com.android.base.helper.Logger
import com.android.base.helper.ToastHelper
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.f.a
import com.coohua.adsdkgroup.f.h_2
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.video.CAdVideoData
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.core.manager.analytics.Analytics
import com.xy.qzkxppc.data.observer.DataObserver
import com.xy.qzkxppc.net.repo.MjRepo
import com.xy.qzkxppc.module.ad.AdManager
import com.xy.qzkxppc.module.ad.listener.RewardListener
import com.xy.qzkxppc.remote.model.VmConf
import java.lang.ref.WeakReference

/**
 * 激励视频广告的加载与展示
 */
class VideoAdHelper {
    var activity: WeakReference<Activity>? = null
    private var reporter: RewardListener? = null
    private var adPage: String? = null
    private var position = 0
    private var requestPosId = 0
    private var loadingDialog: AlertDialog? = null

    /**
     * Set once the load timeout has fired; a load result that arrives afterwards is discarded.
     */
    var timedOut = false
    /**
     * Bound to the main looper, so timeouts and posted results run on the UI thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val loadTimeoutTask = Runnable { onLoadTimeout() }
    val showTimeoutTask = Runnable { onShowTimeout() }
    /**
     * True once the SDK has answered, with data or with a failure; onLoadTimeout does nothing when
     * it is set, and onShowTimeout acts only when it is set.
     */
    var adLoaded = false
    /**
     * Taken just before showAd; onAdShow and the show timeout measure elapsed milliseconds from
     * it.
     */
    var showStartTime: Long = 0
        private set
    /**
     * Set by the reward listener's c() and read on close to choose between reporter and
     * rewardCallback.
     */
    private var rewarded = false
    private var showListener: Callback? = null
    private var failCallback: ValueCallback<String>? = null
    var timeoutListener: Callback? = null
        private set
    private var rewardCallback: ValueCallback<Int>? = null
    private var successCallback: ValueCallback<CAdVideoData<*>>? = null

    @Suppress("UNCHECKED_CAST")
    private fun loadAd(container: ViewGroup?): VideoAdHelper {
        // A new request starts with fresh flags, so an earlier load or timeout cannot drop it.
        adLoaded = false
        timedOut = false
        // If the Activity is gone, no dialog is shown and the SDK receives null.
        val current = activity?.get()
        if (current != null) {
            showLoadingDialog(current)
        }
        val adConfig = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setPosition(position)
            .build()
        SdkAdLoader.loadVideo(
            current,
            adConfig,
            object : a<CAdVideoData<*>> {
                override fun onAdLoad(data: CAdVideoData<*>?) {
                    // adLoaded is set first, so a timeout task that is still queued ignores this
                    // result.
                    adLoaded = true
                    handler.removeCallbacks(loadTimeoutTask)
                    // A result on the main thread is handled directly; one from another thread is
                    // posted to the handler, because onAdLoaded touches the dialog and the
                    // Activity. timedOut is checked before posting, not when the posted task runs.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        if (!timedOut) {
                            onAdLoaded(data)
                        }
                    } else {
                        if (!timedOut) {
                            handler.post { onAdLoaded(data) }
                        }
                    }
                }

                override fun onAdFail(fail: String) {
                    // A failure also counts as an answer: the timeout is cancelled and the dialog
                    // closed before failCallback gets the SDK text.
                    adLoaded = true
                    handler.removeCallbacks(loadTimeoutTask)
                    dismissLoadingDialog()
                    if (failCallback != null) {
                        failCallback?.back(fail)
                    }
                }
            }
        )
        Logger.log("adtimeout config ${VmConf.CONF.adTimeout}",)
        // The timeout is armed after loadVideo returns, so if the SDK answered synchronously,
        // removeCallbacks had nothing to remove; the adLoaded check in onLoadTimeout covers that
        // case. adTimeout is in seconds, so 8 gives 8000 ms.
        handler.postDelayed(loadTimeoutTask, VmConf.CONF.adTimeout * 1000L)
        return this
    }

    private fun onLoadTimeout() {
        // Acts only if no answer came in time: it marks timedOut so a late result is dropped,
        // closes the dialog and calls timeoutListener; failCallback is not called.
        if (!adLoaded) {
            Logger.log("adtimeout  timeout")
            timedOut = true
            dismissLoadingDialog()
            if (timeoutListener != null) {
                timeoutListener?.back()
            }
        }
    }

    private fun onShowTimeout() {
        // Fires when a shown ad has not reported onAdShow within adShowTimeout seconds; it closes
        // the dialog, calls timeoutListener and logs the milliseconds since showStartTime.
        if (adLoaded) {
            Logger.log("ad show timeout")
            dismissLoadingDialog()

            if (timeoutListener != null) {
                timeoutListener?.back()
            }
            val pass = System.currentTimeMillis() - showStartTime
            Analytics.logEvent("adLoadTimeout", "showTimeout:$pass",)
        }
    }



    @Suppress("UNCHECKED_CAST")
    private fun dispatchLoadEvent(adid: String?) {
        // Sends a log entry whose pair holds the id and 5; any exception from building or
        // subscribing the request is swallowed, so logging cannot interrupt the ad flow.
        try {
            MjRepo.sendLog(
                AdManager.logKey(), 4, Pair(
                    adid,
                    5
                )
            ).subscribe(DataObserver())
        } catch (e: Exception) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun dispatchShowEvent(adid: String?) {
        // Same as dispatchLoadEvent except that the pair holds 6.
        try {
            MjRepo.sendLog(
                AdManager.logKey(), 4, Pair(
                    adid,
                    6
                )
            ).subscribe(DataObserver())
        } catch (e: Exception) {
        }

    }

    fun showVideo(msg: String?, videoShowListener: Callback?): VideoAdHelper {
        // Blocked: returns silently, with no callback and no load.
        if (AppStatus.isBlocked()) {
            return this
        }

        // When the SDK's v().w() returns false, the request is refused through failCallback and
        // nothing is loaded.
        if (!com.coohua.adsdkgroup.a.v().w()) {
            if (failCallback != null) {
                failCallback?.back("曝光限制")
            }
            return this
        }

        val time = System.currentTimeMillis()
        // lastAdTime is shared by every instance and set only after a rewarded close, so the
        // cooldown applies across helpers. With scanVideoLimit 30 and the last reward 10 s ago,
        // 10000 ms is within 30000, and the toast asks the user to wait 30 - 10 = 20 seconds
        // before timeoutListener is called.
        if (lastAdTime != 0L && time - lastAdTime <= VmConf.CONF.scanVideoLimit * 1000) {
            ToastHelper.show("不能频繁观看视频，请于" + (VmConf.CONF.scanVideoLimit - (time - lastAdTime) / 1000) + "秒后重试")
            if (timeoutListener != null) {
                timeoutListener?.back()
            }
            return this
        }

        ToastHelper.show(msg)

        // videoShowListener fires before loading starts, not when the ad appears; showListener
        // covers the later moment.
        if (videoShowListener != null) {
            videoShowListener.back()
        }
        return loadAd(null)
    }

    fun showLoadingDialog(activity: Activity) {
        // Any earlier dialog is closed first, so only one is tracked. The default ColorDrawable is
        // transparent, so only the layout shows. setContentView comes after show() because
        // AlertDialog builds its own content when first shown, which would replace a layout set
        // earlier. Failures are printed, and the dialog is still stored so dismissLoadingDialog
        // can reach it.
        dismissLoadingDialog()
        val builder = AlertDialog.Builder(activity)
        val dialog = builder.create()
        try {
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            dialog.setCancelable(false)
            dialog.show()
            dialog.setContentView(com.xy.qzkxppc.R.layout.dialog_loading)
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadingDialog = dialog
    }

    fun dismissLoadingDialog() {
        // Can be called any number of times; exceptions from dismiss are printed, and the field is
        // cleared either way.
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadingDialog = null
    }

    fun setFailCallback(failCallback: ValueCallback<String>): VideoAdHelper {
        this.failCallback = failCallback
        return this
    }

    fun setShowListener(showListener: Callback): VideoAdHelper {
        this.showListener = showListener
        return this
    }

    fun setRewardCallback(rewardCallback: ValueCallback<Int>): VideoAdHelper {
        this.rewardCallback = rewardCallback
        return this
    }

    fun setTimeoutListener(timeoutListener: Callback): VideoAdHelper {
        this.timeoutListener = timeoutListener
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun onAdLoaded(cAdData: CAdVideoData<*>?) {
        // Runs on the main thread with the SDK result; null data is reported to failCallback with
        // a fixed message.
        Logger.log("adtimeout load finished.")
        dismissLoadingDialog()
        if (cAdData == null) {
            if (failCallback != null) {
                failCallback?.back("cAdData==null")
            }
            return
        }
        // Reset for each ad, so a reward from an earlier video does not count for this one.
        rewarded = false
        if (successCallback != null) {
            successCallback?.back(cAdData)
        }
        Logger.log("激励视频加载成功")
        // Only renderType 1 is shown; 2 is reported through failCallback, and any other value gets
        // no callback at all.
        if (cAdData.renderType == 1) {
            showStartTime = System.currentTimeMillis()
            cAdData.showAd(activity?.get())
            Logger.log("ad show timeout config ${VmConf.CONF.adShowTimeout}")
            // Armed after showAd and cancelled in onAdShow; adShowTimeout is in seconds.
            handler.postDelayed(showTimeoutTask, VmConf.CONF.adShowTimeout * 1000L)
            cAdData.setRewardAdListener(object : h_2 {
                override fun c() {
                    rewarded = true
                }

                override fun onAdClick(view: View?) {}

                override fun d(preloadTime: Long, playableLoadTime: Long) {}

                // When the reward was earned, reporter gets the ecpm, adid, v().k() and hid,
                // lastAdTime starts the cooldown, and the 6 log is sent. Otherwise rewardCallback
                // gets the ecpm as an Int, or 0 when ecpm is null.
                override fun onAdClose() {
                    if (rewarded) {
                        if (reporter != null) {
                            reporter?.onReward(
                                cAdData.ecpm.toInt(),
                                cAdData.config.adid,
                                com.coohua.adsdkgroup.a.v().k(),
                                cAdData.config.hid ?: ""
                            )
                        }
                        lastAdTime = System.currentTimeMillis()
                        dispatchShowEvent(
                            cAdData.config.hid ?: ""
                        )
                    } else {
                        if (rewardCallback != null) {
                            rewardCallback?.back(cAdData.ecpm?.toInt() ?: 0)
                        }
                    }
                }

                override fun onAdShow() {
                    // Showing sends the 5 log, cancels the show timeout, calls showListener and
                    // logs the milliseconds since showStartTime.
                    dispatchLoadEvent(
                        cAdData.config.hid ?: ""
                    )
                    handler.removeCallbacks(showTimeoutTask)
                    if (showListener != null) {
                        showListener?.back()
                    }
                    val pass = System.currentTimeMillis() - showStartTime
                    Analytics.logEvent("adLoadShowTimeCost", pass.toString())
                }

                override fun a() {}

                override fun b() {}

                override fun onDownloadFinished() {}

                override fun onInstalled() {}

                override fun onVideoComplete() {}
            })
        } else if (cAdData.renderType == 2) {
            if (failCallback != null) {
                failCallback?.back("error")
            }
        }
    }

    companion object {
        /**
         * Shared by all instances; 0 means no rewarded close yet in this process, which lets the
         * first showVideo skip the cooldown.
         */
        private var lastAdTime: Long = 0

        @JvmStatic
        fun create(activity: Activity, adPage: String?, triggerCount: Int, reporter: RewardListener?, requestPosId: Int): VideoAdHelper {
            return VideoAdHelper().also {
                it.activity = WeakReference(activity)
                it.adPage = adPage
                it.position = triggerCount
                it.reporter = reporter
                it.requestPosId = requestPosId
            }
        }
    }
}
