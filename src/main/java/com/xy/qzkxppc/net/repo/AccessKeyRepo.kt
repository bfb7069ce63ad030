package com.xy.qzkxppc.net.repo

import com.xy.qzkxppc.net.service.ApiService

object AccessKeyRepo {
    /**
     * Registers a new anonymous user and answers its access key.
     */
    fun fetchAccessKey() = ApiService.register()

    fun getAccount() = ApiService.getAccount()

    fun getVersion() = ApiService.getVersion()

    fun cancelAccount() = ApiService.cancelAccount()
}
