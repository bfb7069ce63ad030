/*
 * Runs a per-second countdown on an Rx interval and delivers its values, error and completion on
 * the Android main thread. The most recent subscription is kept so callers can cancel it.
 */
package com.xy.qzkxppc.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CountdownHelper {

    private var disposable: Disposable? = null

    fun dispose() {
        if (null == disposable || disposable!!.isDisposed) {
            return
        }
        disposable?.dispose()
    }

    fun startCountdown(duration: Long, dataCall: CountdownCallback<Long>) {
        // Zero or negative durations start nothing and never call the callback.
        if (duration <= 0) return
        // Emits 0..duration one second apart, with the first emission immediate. With duration 1,
        // the callback gets 1 at once, 0 after one second, then onComplete.
        Observable.intervalRange(0, duration + 1, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {

                override fun onSubscribe(d: Disposable) {
                    // Overwritten on each start, so dispose cancels only the latest countdown.
                    disposable = d
                }

                override fun onNext(aLong: Long) {
                    dataCall.onNext(duration - aLong)
                }

                override fun onError(e: Throwable) {
                    dataCall.onError()
                }

                override fun onComplete() {
                    dataCall.onComplete()
                }
            })
    }

    interface CountdownCallback<T> {
        fun onNext(value: T)

        fun onError()

        fun onComplete()
    }


    companion object {
        fun create(): CountdownHelper {
            return CountdownHelper()
        }
    }
}
