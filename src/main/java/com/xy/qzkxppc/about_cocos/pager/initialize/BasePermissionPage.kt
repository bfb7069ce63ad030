/*
 * Holds the nullable screen that the activity attaches and detaches, plus a CompositeDisposable
 * that the activity clears on destroy; subclasses implement the splash steps. parseOption turns "
 * 6 " into 6, and turns null, "abc" or an out-of-range number into 0.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import com.android.base.application.BaseApp
import com.android.base.helper.Pref
import com.xy.qzkxppc.application.App
import io.reactivex.disposables.CompositeDisposable

/**
 * The splash presenters' base: the screen, the requests and the steps the screen drives.
 */
abstract class BasePermissionPage {
    var view: SplashView? = null
    val disposables = CompositeDisposable()

    /**
     * Records the privacy agreement and starts the services that waited for it.
     */
    fun prepareSplash(processRecreated: Boolean) {
        // The flag is written before the SDKs start, and the cast throws ClassCastException if the
        // running Application is not App.
        Pref.edit().putBoolean("privacy_agreed", true).apply()
        (BaseApp.instance() as App).startMainServices()
    }

    /**
     * The server's option string is a decimal bit set.
     */
    fun parseOption(option: String?): Int = option?.trim()?.toIntOrNull() ?: 0

    fun resetLogin() {
        App.logout()
    }

    abstract fun onStart()

    abstract fun onPermissionRequest()

    abstract fun onTrackingChecked(isFirst: Boolean)

    abstract fun onTrackingStop()

    abstract fun delayNavigate(delayMillis: Long, showSplash: Boolean)
}
