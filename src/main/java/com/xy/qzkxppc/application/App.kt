/*
 * Extends BaseApp with a started-activity counter that keeps AppStatus.isForeground current,
 * starts crash reporting at launch only when the privacy agreement is already recorded, and caches
 * the user and the remote config in its companion.
 */
package com.xy.qzkxppc.application

import android.app.Activity
import android.os.Bundle
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.android.base.utils.Strings
import com.tencent.bugly.crashreport.CrashReport
import com.xy.qzkxppc.R
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.utils.ChannelUtils

class App : BaseApp() {

    override fun onCreate() {
        // super.onCreate runs first, so BaseApp.instance and the strategy exist before anything
        // below uses the helpers.
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // The app counts as foreground while at least one activity is started; going from A to
            // B starts B (2) before A stops (1), so the flag stays true.
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                started++
                AppStatus.isForeground = true
            }

            override fun onActivityStopped(activity: Activity) {
                started--
                AppStatus.isForeground = started > 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        ChannelUtils.getChannel(this)
        if (AppStatus.isPrivacyAgreed()) {
            startMainServices()
        }
    }

    /**
     * Starts the SDKs that wait for the privacy agreement.
     */
    fun startMainServices() {
        // Uses the app id from resources with debug output off; without the agreement this waits
        // for BasePermissionPage.prepareSplash.
        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id), false)
    }

    companion object {
        private var user: User? = null
        private var configRemb: ConfigRemb? = null

        @JvmStatic
        fun user(): User {
            // Loaded on first use and cached until logout clears it.
            if (user == null) user = User.load()
            return user!!
        }

        @JvmStatic
        fun configRemb(): ConfigRemb {
            if (configRemb == null) configRemb = ConfigRemb.load()
            return configRemb!!
        }

        /**
         * A user without a user id has not logged in yet.
         */
        @JvmStatic
        fun isAnonymous(): Boolean = Strings.isEmpty(user().userId())

        @JvmStatic
        fun userId(): String = user().userId()

        @JvmStatic
        fun logout() {
            User.clear()
            // Clearing the cache as well means the next user() call reloads from storage instead
            // of returning the old object.
            user = null
        }

        @JvmStatic
        fun setShowLog(show: Boolean) {
            Logger.setEnabled(show)
        }
    }
}
