/*
 * Caches the WebView default user agent string. Because a WebView must be created on the main
 * thread, off-main callers only schedule the lookup.
 */
package com.xy.qzkxppc.utils

import android.annotation.SuppressLint
import android.webkit.WebView
import com.android.base.application.BaseApp
import com.android.base.helper.ThreadHelper
import com.android.base.utils.Strings
import com.xy.qzkxppc.data.AppPackageChecker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object UserAgentHelper {

    private var userAgent: String? = null

    private fun initUserAgent(i: Int?) {
        try {
            //在主线程中运行
            val webView = WebView(BaseApp.instance())
            userAgent = webView.settings.userAgentString
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    fun getUserAgent(): String? {

        // When the running package differs from the name AppPackageChecker returns, an empty
        // string is returned and nothing is cached.
        if (BaseApp.instance().getApplicationInfo().packageName != AppPackageChecker.appPackageName(
                BaseApp.instance()
            )
        ) {
            return ""
        }

        if (Strings.isEmpty(userAgent)) {
            // 判断是否主线程
            if (ThreadHelper.isMainThread()) {
                try {
                    // On the main thread, the agent is read synchronously, so this call already
                    // returns it.
                    val webView = WebView(BaseApp.instance())
                    userAgent = webView.settings.userAgentString
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Off the main thread, the lookup is posted to the main thread and this call
                // returns the current cached value, possibly null. Later calls see the filled
                // cache.
                Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        initUserAgent(it)
                    }
            }
        }
        return userAgent
    }
}
