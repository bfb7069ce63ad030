/*
 * Runs one repeating Rx timer that, every 10 minutes, fetches the config and loads any non-null
 * answer; stopSync cancels the timer.
 */
package com.xy.qzkxppc.sync.config

import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.net.repo.ConfigRepo
import com.xy.qzkxppc.remote.model.VmConf
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Refreshes the config every 10 minutes until stopSync.
 */
object ConfigSync {
    private var timer: Disposable? = null

    fun sync() {
        // Stopping first leaves a single timer after repeated sync calls; the first fetch comes
        // only after the first 10 minutes.
        stopSync()
        timer = Observable.interval(10, TimeUnit.MINUTES).subscribe {
            ConfigRepo.fetchConfig().subscribe(object : ApiObserver<VmConf?>(null) {
                override fun onSuccess(t: VmConf?) {
                    t?.load()
                }
            })
        }
    }

    fun stopSync() {
        timer?.dispose()
        timer = null
    }
}
