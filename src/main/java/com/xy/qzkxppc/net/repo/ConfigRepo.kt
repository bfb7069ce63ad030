package com.xy.qzkxppc.net.repo

import com.xy.qzkxppc.net.service.ApiService

object ConfigRepo {
    fun fetchConfig() = ApiService.getConfig()
}
