package com.xy.qzkxppc.application

import com.android.base.helper.Pref

/**
 * Remembered configuration: channel and the server's option bits, stored in Pref.
 */
class ConfigRemb {
    private var channel: String = Pref.getString("channel")
    private var beforeUpdateMarket: String = Pref.getString("configBeforeUpdateMarket")
    private var option: Int = Pref.getInt("option")

    fun channel(channel: String): ConfigRemb {
        this.channel = channel
        return this
    }

    fun channel(): String = channel

    fun beforeUpdateMarket(market: String): ConfigRemb {
        beforeUpdateMarket = market
        return this
    }

    fun putOption(option: Int): ConfigRemb {
        this.option = option
        return this
    }

    fun option(): Int = option

    fun save() {
        Pref.edit().putString("channel", channel)
            .putString("configBeforeUpdateMarket", beforeUpdateMarket)
            .putInt("option", option).apply()
    }

    companion object {
        fun load(): ConfigRemb = ConfigRemb()
    }
}
