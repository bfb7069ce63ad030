/*
 * Fills the about screen with the app name from the app_name resource and with the installed
 * version name.
 */
package com.xy.qzkxppc.about_cocos.pager

import android.content.pm.PackageManager
import android.widget.TextView
import com.android.base.application.strategy
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.about_cocos.view.ActionBarView

/**
 * 关于我们：应用名与版本号
 */
class AboutActivity : BaseAdaptActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initViews() {
        findView<ActionBarView>(R.id.action_bar).withTitle("关于我们").setBackListener { finish() }
        findView<TextView>(R.id.tv_about_name).text = strategy().appChiName()
        findView<TextView>(R.id.tv_about_version).text = "版本号：V${versionName()}"
    }

    private fun versionName(): String = try {
        // A failed lookup or a null versionName both give "", so the label then ends in a bare V.
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
