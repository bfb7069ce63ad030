package com.xy.qzkxppc.module.ad.listener

/**
 * Told when a rewarded video has earned its reward.
 */
interface RewardListener {
    fun onReward(ecpm: Int, adid: String?, sdkKey: String?, hid: String)
}
