/*
 * Holds fixed close rules for a popup and is made only through Builder, which starts with no title
 * and with a tap outside allowed to close.
 */
package com.xy.qzkxppc.views.dialogfragment.model

/**
 * How an OverlayPopup may be closed. [cancelable] is a tap outside the popup's layout,
 * [backCancelable] the back key; the latter follows the former unless set.
 */
class PopConfig private constructor(
    val title: String?,
    val cancelable: Boolean,
    val backCancelable: Boolean
) {

    class Builder {
        private var title: String? = null
        private var cancelable = true
        /**
         * Null means unset, so build copies cancelable: cancelable(false) alone gives
         * backCancelable false, and adding backCancelable(true) gives true.
         */
        private var backCancelable: Boolean? = null

        fun title(title: String): Builder = apply { this.title = title }

        fun cancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun backCancelable(backCancelable: Boolean): Builder = apply { this.backCancelable = backCancelable }

        fun build(): PopConfig = PopConfig(title, cancelable, backCancelable ?: cancelable)
    }
}
