package com.xy.qzkxppc.core.manager

/**
 * Hands each granted permission to the listener.
 */
object AuthHelper {
    private var listener: ((String) -> Unit)? = null

    fun setAuthListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun onAuthorized(permission: String) {
        listener?.invoke(permission)
    }
}
