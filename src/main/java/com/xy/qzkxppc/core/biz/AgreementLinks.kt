package com.xy.qzkxppc.core.biz

import com.xy.qzkxppc.net.service.ApiService

/**
 * The agreement pages, served by the API host.
 */
object AgreementLinks {
    @JvmStatic
    fun privacyUrl(): String = ApiService.host() + "h5/privacy"

    @JvmStatic
    fun userAgreementUrl(): String = ApiService.host() + "h5/agreement"

    @JvmStatic
    fun websiteUrl(): String = ApiService.host() + "h5/website"

    @JvmStatic
    fun privacyTitle(): String = "隐私政策"

    @JvmStatic
    fun userAgreementTitle(): String = "用户协议"
}
