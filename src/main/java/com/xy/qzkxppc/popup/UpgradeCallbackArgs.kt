package com.xy.qzkxppc.popup

import android.view.View
import com.xy.qzkxppc.views.view.ShapeProgressBar
import com.xy.qzkxppc.widget.popup.OverlayPopup

/**
 * What an upgrade popup hands to its `ok` callback: the popup itself, its progress bar and the
 * button that was pressed, so the download can report progress inside the popup.
 */
class UpgradeCallbackArgs(
    val popup: OverlayPopup,
    val progressBar: ShapeProgressBar?,
    val button: View?
)
