package com.xy.qzkxppc.data

import android.content.Context
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.xy.qzkxppc.R

/**
 * Checks that the running package is the one the app was built as.
 */
object AppPackageChecker {
    fun appPackageName(context: Context): String = R::class.java.`package`!!.name

    fun check(): Boolean {
        val ok = BaseApp.instance().packageName == appPackageName(BaseApp.instance())
        Logger.log("package check", ok)
        return ok
    }

    fun setChecked(recheck: Boolean) {
        if (recheck) check()
    }
}
