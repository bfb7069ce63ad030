/*
 * Builds a full-screen translucent Dialog whose content is a dimmed FrameLayout mask holding one
 * inflated layout, placed by gravity. The builder methods only store settings; show reads them all
 * at once, wires taps on the mask and the back key to cancel as the PopConfig allows, and calls
 * the bind callback before the dialog appears. Cancelling runs onClose, and every dismissal clears
 * the shared CompositeDisposable.
 */
package com.xy.qzkxppc.widget.popup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.xy.qzkxppc.views.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * A popup shown in a Dialog whose window fills the screen: a dimmed mask with one layout on it.
 *
 * Set it up with [config], [gravity], [onBind], [onClose] and [animStyle], then [show] it on an
 * activity. The CompositeDisposable handed to [onBind] is cleared when the popup is dismissed.
 */
class OverlayPopup private constructor(@LayoutRes private val layout: Int) {

    /**
     * With the defaults, both a tap outside and the back key close the popup.
     */
    private var config: PopConfig = PopConfig.Builder().build()
    private var gravity: Int = 0
    private var animStyle: Int = 0
    private var bind: ((OverlayPopup, View, CompositeDisposable) -> Unit)? = null
    private var close: ((OverlayPopup) -> Unit)? = null
    /**
     * Cleared rather than disposed, so subscriptions added after a dismissal still work.
     */
    private val disposable = CompositeDisposable()

    /** The dialog while the popup is shown (null before [show]). */
    private var dialog: Dialog? = null

    /** The latest config wins. */
    fun config(config: PopConfig): OverlayPopup = apply { this.config = config }

    /** A [Gravity] value for the layout on the mask; 0 centres it. */
    fun gravity(gravity: Int): OverlayPopup = apply { this.gravity = gravity }

    /** Called once the layout is inflated, before the popup shows. */
    fun onBind(bind: (OverlayPopup, View, CompositeDisposable) -> Unit): OverlayPopup =
        apply { this.bind = bind }

    /** Called when the popup is cancelled by the back key or a tap outside its layout. */
    fun onClose(close: (OverlayPopup) -> Unit): OverlayPopup = apply { this.close = close }

    /** A style resource with window animations. */
    fun animStyle(res: Int): OverlayPopup = apply { this.animStyle = res }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(activity: Activity): OverlayPopup {
        // The dialog field is never reset, so each instance shows at most once; later calls, even
        // after dismiss, return without showing.
        if (activity.isFinishing || dialog != null) return this
        val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val mask = FrameLayout(activity)
        mask.setBackgroundColor(MASK_COLOR)
        // Inflating against the mask without attaching keeps the layout's own FrameLayout params,
        // including its size and margins.
        val content = LayoutInflater.from(activity).inflate(layout, mask, false)
        val params = content.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.gravity = if (gravity == 0) Gravity.CENTER else gravity
        mask.addView(content, params)
        // Touches the layout does not take reach the mask: one that ends outside the layout
        // closes the popup when the config allows it.
        mask.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && config.cancelable && !isInside(content, event)) {
                // Cancelling runs the cancel listener, and so onClose, then dismisses, which
                // clears the disposables.
                dialog.cancel()
            }
            // Consuming ACTION_DOWN is what lets the mask receive the ACTION_UP checked above.
            true
        }
        dialog.setContentView(
            mask,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Only a style holds window animations; any other resource is ignored.
            if (animStyle != 0 && isStyle(activity, animStyle)) {
                window.setWindowAnimations(animStyle)
            }
        }
        config.title?.let { dialog.setTitle(it) }
        dialog.setCancelable(config.backCancelable)
        // The window fills the screen, so outside taps are judged by the mask listener instead.
        dialog.setCanceledOnTouchOutside(false)
        // Only cancels reach onClose; dismiss() does not call it.
        dialog.setOnCancelListener { close?.invoke(this) }
        dialog.setOnDismissListener { disposable.clear() }
        this.dialog = dialog

        // Runs after the dialog is stored and before show, so bound views are filled before the
        // first frame.
        bind?.invoke(this, content, disposable)
        dialog.show()
        return this
    }

    fun dismiss() {
        val dialog = dialog ?: return
        if (dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // The activity's window is already gone.
            }
        }
        // Also runs when the dialog never showed, so disposables added in bind are released either
        // way.
        disposable.clear()
    }

    private fun isInside(view: View, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // Both the touch and the layout's bounds are in the mask's coordinates, since the layout
        // is its direct child: with left 40 and right 280, a tap at x 300 is outside.
        return x >= view.left && x < view.right && y >= view.top && y < view.bottom
    }

    private fun isStyle(activity: Activity, res: Int): Boolean = try {
        // An unknown id makes getResourceTypeName throw, which counts as not a style.
        activity.resources.getResourceTypeName(res) == "style"
    } catch (e: Exception) {
        false
    }

    companion object {
        /**
         * The literal is a Long above the Int range, so it is converted; alpha 0x99 is 153 of 255,
         * about 60% black.
         */
        private const val MASK_COLOR = 0x99000000.toInt()

        @JvmStatic
        fun create(@LayoutRes layout: Int): OverlayPopup = OverlayPopup(layout)

        @JvmStatic
        fun dismiss(popup: OverlayPopup) {
            popup.dismiss()
        }
    }
}
