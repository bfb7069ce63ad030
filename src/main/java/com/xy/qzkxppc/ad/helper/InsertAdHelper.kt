/*
 * Requests an interstitial ad from SdkAdLoader, renders it on the remembered Activity and passes
 * the outcome to caller callbacks. A caller builds an instance with create, registers callbacks
 * through the chained setters and then calls load. The setters should come before load, because
 * the load listener reads the callback fields only when the SDK answers. The Activity is held
 * weakly, so a screen that is already gone gives the SDK null instead of being kept alive.
 */
package com.xy.qzkxppc.ad.helper

import android.app.Activity
import android.view.View
import com.android.base.common.ValueCallback
import com.android.base.helper.ScreenHelper
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.f.a
import com.coohua.adsdkgroup.f.b_2
import com.coohua.adsdkgroup.f.e_2
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import com.xy.qzkxppc.core.manager.AppStatus
import java.lang.ref.WeakReference

class InsertAdHelper {
    /**
     * Weak so the helper never keeps the Activity alive; get() may return null by the time an ad
     * loads or renders.
     */
    private var activity: WeakReference<Activity>? = null
    private var adPage: String? = null
    private var position = 0
    private var requestPosId = 0
    private var styleType = 0
    private var sceneType = 0

    private var failCallback: ValueCallback<String>? = null
    private var adCallback: ValueCallback<CAdData<*>>? = null
    private var closeCallback: ValueCallback<Boolean>? = null
    private var adData: CAdData<*>? = null
    private var dislikeListener: e_2? = null

    fun setFailCallback(failCallback: ValueCallback<String>): InsertAdHelper {
        this.failCallback = failCallback
        return this
    }

    fun setCloseCallback(closeCallback: ValueCallback<Boolean>): InsertAdHelper {
        this.closeCallback = closeCallback
        return this
    }

    fun setAdCallback(adCallback: ValueCallback<CAdData<*>>): InsertAdHelper {
        this.adCallback = adCallback
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun load(): InsertAdHelper {
        // When the app is blocked, no request is made and no callback fires; the caller only gets
        // this back.
        if (AppStatus.isBlocked()) {
            return this
        }
        // The width is taken in dp, reduced by 60, and the height is 1.5 times that width: a 360
        // dp screen gives a 300 by 450 request.
        val screenWidth = ScreenHelper.px2dp(ScreenHelper.screenWidth())
        val adWidth = screenWidth - 60
        val adHeight = adWidth * 3 / 2
        val adConfig: BaseAdRequestConfig = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setAdWidth(adWidth)
            .setAdHeight(adHeight)
            .setPosition(position)
            .build()
        SdkAdLoader.loadInsertAd(
            activity?.get(),
            adConfig,
            object : a<CAdData<*>> {
                override fun onAdLoad(data: CAdData<*>?) {
                    // A null result is dropped without calling failCallback, so the caller hears
                    // nothing for it.
                    if (data == null) {
                        return
                    }
                    // The caller receives the data before it is rendered.
                    if (adCallback != null) {
                        adCallback?.back(data)
                    }
                    adData = data
                    // The event listener is attached before renderScreen, so a close raised by the
                    // rendered ad reaches closeCallback with true; all other events are ignored.
                    adData?.setAdEventListener(object : b_2 {
                        override fun a() {}

                        override fun onADStatusChanged() {}

                        override fun onAdClick(view: View) {}

                        override fun onAdClose() {
                            if (closeCallback != null) {
                                closeCallback?.back(true)
                            }
                        }

                        override fun onAdShow() {}

                        override fun onAdSkip() {}

                        override fun onRenderFail() {}
                    })
                    data.renderScreen(activity?.get())
                    // Dislike choices are passed on to dislikeListener with the same index and
                    // text; cancel is ignored.
                    adData?.setDislikeListener(object : e_2 {
                        override fun onCancel() {}

                        override fun onSelected(i: Int, value: String) {
                            if (dislikeListener != null) {
                                dislikeListener?.onSelected(i, value)
                            }
                        }
                    })
                }

                // The SDK's failure text goes unchanged to failCallback; no other state is
                // touched.
                override fun onAdFail(fail: String) {
                    if (failCallback != null) {
                        failCallback?.back(fail)
                    }
                }
            })
        return this
    }

    companion object {
        @JvmStatic
        fun create(
            activity: Activity,
            adPage: String?,
            position: Int,
            requestPosId: Int,
            styleType: Int,
            sceneType: Int
        ): InsertAdHelper {
            // No setters exist for the request fields, so this factory fixes an instance's request
            // parameters at creation.
            return InsertAdHelper().also {
                it.activity = WeakReference(activity)
                it.adPage = adPage
                it.position = position
                it.requestPosId = requestPosId
                it.styleType = styleType
                it.sceneType = sceneType
            }
        }
    }
}
