/*
 * Lets a click callback run only once per one-second window. A lazily created CountdownHelper
 * turns clicks back on when its countdown completes.
 */
package com.xy.qzkxppc.utils

class ClickThrottle {

    private var countdown: CountdownHelper? = null
    private var enabled = true

    fun handleClick(callBack: OnClickCallback) {

        if (enabled) {
            enabled = false
            callBack.onClick()

            if (countdown == null) {
                countdown = CountdownHelper.create()
            }

            countdown?.startCountdown(1, object : CountdownHelper.CountdownCallback<Long> {

                override fun onNext(value: Long) {
                }

                override fun onComplete() {
                    enabled = true
                }

                override fun onError() {

                }
            })
        } else {
            // 不响应用户点击
            countdown?.dispose()
            // A click during the window disposes the running countdown and starts a new one.
            // Repeated clicks therefore push the re-enable point to one second after the latest
            // click.
            countdown?.startCountdown(1, object : CountdownHelper.CountdownCallback<Long> {

                override fun onNext(value: Long) {

                }

                override fun onComplete() {
                    enabled = true

                }

                override fun onError() {

                }
            })
        }

    }

    interface OnClickCallback {

        fun onClick()

    }
}
