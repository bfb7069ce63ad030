/*
 * Handles the UI-status response for InitializePresenter: it writes the server's ui flag into the
 * shared bundle and into Pref, then returns the permission decision to requestPermission.
 */
package com.xy.qzkxppc.about_cocos.pager.initialize

import android.os.Bundle
import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.xy.qzkxppc.core.manager.AppStatus
import com.xy.qzkxppc.net.observer.ApiObserver
import com.xy.qzkxppc.remote.model.VmMj
import io.reactivex.disposables.CompositeDisposable

class UiStatusSubscriber(private val bundle: Bundle,private val presenter: InitializePresenter, disposable: CompositeDisposable) : ApiObserver<VmMj?>(disposable) {
    override fun onSuccess(t: VmMj?) {
        if (t != null) {
            if (t.isUiStatus()) {//ui为展示
                bundle.putBoolean("status_ui_for_bundle", true)
                // commit writes synchronously, so ui_status is stored before requestPermission
                // runs.
                Pref.edit().putBoolean("ui_status", true).commit()
            } else {
                Pref.edit().putBoolean("ui_status", false).commit()
                bundle.putBoolean("status_ui_for_bundle", false)
            }

            presenter.requestPermission(t.showPermission())
        } else {
            // A null body falls back to showing permission unless the channel is restricted.
            presenter.requestPermission(!AppStatus.isRestrictedChannel())
        }
    }

    override fun onFailure(err: ApiException) {
        super.onFailure(err)
        // On failure only the bundle is set to false; Pref keeps any earlier ui_status value.
        bundle.putBoolean("status_ui_for_bundle", false)

        presenter.requestPermission(!AppStatus.isRestrictedChannel())
    }
}
