/*
 * A four-argument callback for city lookups that ignores every argument and only logs a fixed tag.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import com.android.base.helper.Logger

internal object LocationLogAction : Function4<Boolean, String, Boolean, Boolean, Unit> {

    override fun invoke(
        success: Boolean,
        city: String,
        changed: Boolean,
        fromCache: Boolean
    ) {

        Logger.log("tag")
    }
}
