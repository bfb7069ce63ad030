package com.xy.qzkxppc.net.repo

import com.xy.qzkxppc.net.service.ApiService

object MjRepo {
    fun fetchMj() = ApiService.getMj()

    /**
     * Posts an ad log: the pair is (ad id, event).
     */
    fun sendLog(key: String?, type: Int, log: Pair<String?, Int>) = ApiService.sendLog(key, type, log.first, log.second)
}
