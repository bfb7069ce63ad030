package com.xy.qzkxppc.about_cocos.pager.initialize

/**
 * Screen driven by the splash presenter, which always passes false as isManual to goLogin.
 */
interface SplashView {

    /**
     * 展示权限提示框
     */
    fun showPermissionHint()

    /**
     * 执行权限申请
     *
     * @param showRationale whether show rationale when request permission or not.
     */
    fun applyForPermission(showRationale: Boolean)

    /**
     * 跳至主游戏页。
     */
    fun goMainGame()

    /**
     * 跳至登录页
     */
    fun goLogin(isManual: Boolean)


}
