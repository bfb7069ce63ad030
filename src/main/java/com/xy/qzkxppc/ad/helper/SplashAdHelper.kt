/*
 * Loads a splash ad through SdkAdLoader, renders it into the given container and turns the ad's
 * lifecycle into SplashAdListener calls. create stores the Activity weakly, together with the
 * container, ids and listener; the optional setters add fail and success callbacks; load then
 * issues the request. Skip, time-over and error all become onFinish, and a click becomes onClick.
 * A load failure reaches only failCallback, so a caller that waits for onFinish must also handle
 * that callback.
 */
package com.xy.qzkxppc.ad.helper

import android.app.Activity
import android.view.ViewGroup
import com.android.base.common.ValueCallback
import com.coohua.adsdkgroup.f.a
import com.coohua.adsdkgroup.f.i
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.splash.CAdSplashData
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.ad.helper.SplashAdListener
import java.lang.ref.WeakReference

class SplashAdHelper {
    private var activityRef: WeakReference<Activity>? = null
    private var container: ViewGroup? = null
    private var adPage: String? = null
    private var requestPosId = 0
    private var adType = 0
    private var failCallback: ValueCallback<String>? = null
    private var listener: SplashAdListener? = null
    private var splashData: CAdSplashData<*>? = null
    private var successCallback: ValueCallback<CAdSplashData<*>>? = null

    fun setFailCallback(failCallback: ValueCallback<String>): SplashAdHelper {
        this.failCallback = failCallback
        return this
    }

    fun setSuccessCallback(successCallback: ValueCallback<CAdSplashData<*>>): SplashAdHelper {
        this.successCallback = successCallback
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun load(): SplashAdHelper {
        // In the blocked state the splash ends at once through onFinish, so the caller can move on
        // without an ad.
        if (AppStatus.isBlocked()) {
            if (listener != null) {
                listener?.onFinish()
            }
            return this
        }
        // If the Activity was already collected, load returns without any callback or listener
        // call.
        if (activityRef?.get() == null) {
            return this
        }
        SdkAdLoader.loadSplash(
            activityRef?.get(),
            adType,
            false,
            adPage,
            requestPosId,
            object : a<CAdSplashData<*>> {
                // The data is kept in splashData and handed to successCallback before anything is
                // rendered.
                override fun onAdLoad(cAdSplashData: CAdSplashData<*>) {
                    splashData = cAdSplashData
                    if (successCallback != null) {
                        successCallback?.back(cAdSplashData)
                    }
                    // The listener is attached before renderSplash, so events from the rendered ad
                    // reach it; onAdShow is ignored.
                    cAdSplashData.setSplashAdListener(object : i {
                        override fun onAdClicked() {
                            if (listener != null) {
                                listener?.onClick()
                            }
                        }

                        override fun onAdShow() {}

                        override fun onAdSkip() {
                            if (listener != null) {
                                listener?.onFinish()
                            }
                        }

                        override fun onAdTimeOver() {
                            if (listener != null) {
                                listener?.onFinish()
                            }
                        }

                        // An error after loading is treated as the end of the splash, not as a
                        // failure, so failCallback is not called here.
                        override fun onError(s: String) {
                            if (listener != null) {
                                listener?.onFinish()
                            }
                        }
                    })
                    // The Activity is checked again because it may have been collected while the
                    // request ran; in that case the ad is stored but not rendered.
                    if (activityRef?.get() != null) {
                        cAdSplashData.renderSplash(activityRef?.get(), container)
                    }
                }

                // Only failCallback learns of a load failure; listener.onFinish is not called on
                // this path.
                override fun onAdFail(s: String) {
                    if (failCallback != null) {
                        failCallback?.back(s)
                    }
                }
            })
        return this
    }

    companion object {
        /**
         * Both container and listener may be null; with a null listener every lifecycle event is
         * dropped.
         */
        fun create(activity: Activity, adPage: String?, requestPosId: Int, container: ViewGroup?, adType: Int, listener: SplashAdListener?): SplashAdHelper {
            return SplashAdHelper().also {
                it.activityRef = WeakReference(activity)
                it.adPage = adPage
                it.requestPosId = requestPosId
                it.container = container
                it.adType = adType
                it.listener = listener
            }
        }
    }
}
