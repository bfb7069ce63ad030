/*
 * Reads the CHANNEL string from this app's manifest meta-data (null when there is no meta-data)
 * and normalizes names: they are trimmed and blank becomes null, so " a " gives "a".
 */
package com.xy.qzkxppc.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelNameProvider {
    /**
     * The local channel: manifest meta-data CHANNEL.
     */
    fun getChannelName(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")

    fun normalize(name: String?): String? = name?.trim()?.ifEmpty { null }
}
