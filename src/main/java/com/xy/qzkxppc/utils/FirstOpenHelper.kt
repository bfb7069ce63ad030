/*
 * Keeps a first-open flag in Pref under "firstopen". It reads true until setFirstOpen stores
 * another value.
 */
package com.xy.qzkxppc.utils

import com.android.base.helper.Pref

object FirstOpenHelper {

    @JvmStatic
    fun isFirstOpen(): Boolean = Pref.getBoolean("firstopen", true)

    fun setFirstOpen(value: Boolean) {
        Pref.edit().putBoolean("firstopen", value).apply()
    }

}
