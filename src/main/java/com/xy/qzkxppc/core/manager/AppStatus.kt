package com.xy.qzkxppc.core.manager

import android.os.Build
import com.android.base.helper.Pref
import com.xy.qzkxppc.application.App

/**
 * Device, privacy and the server's switches (the saved option bits).
 */
object AppStatus {
    @JvmStatic
    var isForeground = false

    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", true)

    fun isOppo(): Boolean = Build.MANUFACTURER.equals("oppo", true)

    fun isPrivacyAgreed(): Boolean = Pref.getBoolean("privacy_agreed", false)

    fun isAuditMode(): Boolean = hasOption(1)

    fun isRestrictedChannel(): Boolean = hasOption(2)

    fun isStoreChannel(): Boolean = hasOption(4)

    fun isInviteDisabled(): Boolean = hasOption(8)

    /**
     * No ads.
     */
    fun isBlocked(): Boolean = hasOption(16)

    internal fun hasOption(bit: Int): Boolean = App.configRemb().option() and bit != 0
}
