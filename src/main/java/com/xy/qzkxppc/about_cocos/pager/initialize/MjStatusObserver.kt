/*
 * Receives the status response requested by SplashPresenter2 and hands control back to its
 * permission step. A non-null result stores its UI status flag in two places: the passed Bundle
 * and persistent preferences, written synchronously with commit(). The result's own permission
 * flag then goes to the presenter. A null result or a failure passes true unless the channel is
 * restricted. A failure also sets the bundle flag to false and leaves the stored preference
 * unchanged.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.os.Bundle
import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.remote.model.VmMj
import io.reactivex.disposables.CompositeDisposable

class MjStatusObserver internal constructor(
    private val bundle: Bundle,
    private val presenter: SplashPresenter2,
    disposable: CompositeDisposable
) : ApiObserver<VmMj>(disposable) {

    override fun onSuccess(data: VmMj?) {
        if (data != null) {
            if (data.isUiStatus) {
                bundle.putBoolean("status_ui_for_bundle", true)
                Pref.edit().putBoolean("ui_status", true).commit()
            } else {
                Pref.edit().putBoolean("ui_status", false).commit()
                bundle.putBoolean("status_ui_for_bundle", false)
            }
            presenter.requestPermission(data.showPermission())
        } else presenter.requestPermission(!AppStatus.isRestrictedChannel())
    }

    override fun onFailure(apiException: ApiException) {
        super.onFailure(apiException)
        bundle.putBoolean("status_ui_for_bundle", false)
        presenter.requestPermission(!AppStatus.isRestrictedChannel())
    }
}
