package com.xy.qzkxppc.net.observer

import com.android.base.helper.Logger
import com.android.base.net.exception.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Observes one request: onBefore, then onSuccess (with null when it completes without a result)
 * or onFailure with any error wrapped as an ApiException.
 */
abstract class ApiObserver<T>(private val disposable: CompositeDisposable?) : Observer<T> {
    private var received = false

    override fun onSubscribe(d: Disposable) {
        disposable?.add(d)
        onBefore()
    }

    override fun onNext(t: T & Any) {
        received = true
        onSuccess(t)
    }

    override fun onComplete() {
        if (!received) onSuccess(null)
    }

    override fun onError(e: Throwable) {
        onFailure(e as? ApiException ?: ApiException(-1, "网络异常，请稍后重试", e))
    }

    open fun onBefore() {}

    abstract fun onSuccess(t: T?)

    open fun onFailure(e: ApiException) {
        Logger.log("request failed", e.code, e.displayMessage)
    }
}
