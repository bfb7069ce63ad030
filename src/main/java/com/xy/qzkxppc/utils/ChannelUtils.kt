/*
 * Resolves the app's channel name through a chain of sources and saves it through App.configRemb.
 */
package com.xy.qzkxppc.utils

import android.content.Context
import c.c.a.a.a
import com.android.base.application.BaseApp
import com.android.base.application.strategy
import com.android.base.helper.Pref
import com.android.base.utils.Strings
import com.kwai.monitor.payload.TurboHelper
import com.xy.qzkxppc.application.App

/**
 * 渠道工具类
 */
object ChannelUtils {
    /**
     * 获取渠道
     *
     * 1. 获取本地渠道
     * 2. 获取快手渠道
     * 3. 获取其它渠道
     * 4. 兜底：ALIYUN_MAN_CHANNEL
     */
    @JvmStatic
    fun getChannel(context: Context?): String {
        // 更新前记录的渠道
        val beforeUpdateMarket = Pref.getString("beforeUpdateMarket")
        // 1. 本地渠道
        var channelName = ChannelNameProvider.getChannelName(BaseApp.instance())
        // 规范渠道名
        channelName = ChannelNameProvider.normalize(channelName)
        if (Strings.isEmpty(channelName)) {
            // 2. 快手渠道
            channelName = TurboHelper.getChannel(context)
        }
        if (Strings.isEmpty(channelName)) {
            // 3. 其它渠道
            channelName = a.e(BaseApp.instance())
        }
        if (Strings.isEmpty(channelName)) {
            channelName = c.h.a.a.g_2.b(BaseApp.instance())
        }
        if (Strings.isEmpty(channelName)) {
            strategy().appEngName()
            channelName = "ALIYUN_MAN_CHANNEL"
        }
        // On the first run, the resolved channel is written both as channel and as
        // beforeUpdateMarket, and is also stored in Pref. Later runs save the current channel but
        // keep that first recorded value as beforeUpdateMarket.
        if (Strings.isEmpty(beforeUpdateMarket)) {
            App.configRemb()
                .channel(channelName!!)
                .beforeUpdateMarket(channelName)
                .save()
            Pref.edit().putString("beforeUpdateMarket", channelName).apply()
        } else {
            App.configRemb().channel(channelName!!).beforeUpdateMarket(beforeUpdateMarket).save()
        }
        return channelName
    }
}
