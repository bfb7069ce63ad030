/*
 * The three calls the login flow makes on its screen: loading on, loading off, and leave.
 */
package com.xy.qzkxppc.about_cocos.pager.login

/**
 * The login screen as the login flow sees it.
 */
interface LoginView {

    fun showLoading()

    fun hideLoading()

    /** Login done: leave the login screen for the game. */
    fun goMain()
}
