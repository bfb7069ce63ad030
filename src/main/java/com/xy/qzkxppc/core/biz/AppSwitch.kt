package com.xy.qzkxppc.core.biz

import com.xy.qzkxppc.core.manager.AppStatus

/**
 * The login screen's switches, from the same option bits as AppStatus.
 */
object AppSwitch {
    fun showWechatLogin(): Boolean = !AppStatus.hasOption(32)

    fun isMainLayout(): Boolean = AppStatus.hasOption(64)

    fun isMainLayoutForced(): Boolean = AppStatus.hasOption(128)

    fun isAgreeLocked(): Boolean = AppStatus.hasOption(256)

    fun isAgreeRestricted(): Boolean = AppStatus.hasOption(512)

    fun usesRemoteAgree(): Boolean = AppStatus.hasOption(1024)

    fun isAgreeDefaultOff(): Boolean = AppStatus.hasOption(2048)
}
