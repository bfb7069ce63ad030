package com.xy.qzkxppc.core.biz

import com.xy.qzkxppc.application.App
import org.cocos2dx.javascript.bridge.Plugin

object FinishHook {
    /**
     * Tells the game side that the login screen closed.
     */
    fun onFinish() {
        Plugin.callJsFunction("onLoginFinish", App.userId())
    }
}
