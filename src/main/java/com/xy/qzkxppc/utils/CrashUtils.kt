/*
 * Sends a caught throwable to Bugly's crash report only while AppStatus reports the app is not in
 * the foreground.
 */
package com.xy.qzkxppc.utils

import com.tencent.bugly.crashreport.CrashReport
import com.xy.qzkxppc.core.manager.AppStatus

object CrashUtils {

    /**
     * 上报捕获的异常
     *
     * @param e 异常
     */
    @JvmStatic
    fun reportException(e: Throwable?) {
        if (!AppStatus.isForeground) {
            CrashReport.postCatchedException(e)
        }
    }
}
