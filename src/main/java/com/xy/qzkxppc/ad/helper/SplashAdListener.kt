/*
 * The two events a splash ad reports: finished and clicked.
 */
package com.xy.qzkxppc.ad.helper

interface SplashAdListener {
    fun onFinish()

    fun onClick()
}
