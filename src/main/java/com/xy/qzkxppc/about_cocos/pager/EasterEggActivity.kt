/*
 * Shows the channel, the user id and the value stored under oaid, with a switch that saves the log
 * setting and turns Logger on or off at once; bindTriggers lets other screens open this one
 * through a tap sequence on two views.
 */
package com.xy.qzkxppc.about_cocos.pager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.android.base.helper.Pref
import com.xy.qzkxppc.R
import com.xy.qzkxppc.about_cocos.base.BaseAdaptActivity
import com.xy.qzkxppc.about_cocos.view.ActionBarView
import com.xy.qzkxppc.application.App

/**
 * 彩蛋：渠道、用户 id、oaid，以及日志开关（Pref isShowAppLog）
 */
class EasterEggActivity : BaseAdaptActivity() {

    override fun getLayoutId(): Int = R.layout.activity_easter

    override fun initViews() {
        findView<ActionBarView>(R.id.action_bar).withTitle("彩蛋").setBackListener { finish() }
        findView<TextView>(R.id.tv_easter_channel).text = "渠道：${App.configRemb().channel()}"
        findView<TextView>(R.id.tv_easter_user_id).text = "用户ID：${App.userId()}"
        findView<TextView>(R.id.tv_easter_oaid).text = "OAID：${Pref.getString("oaid", "")}"
        val logSwitch = findView<Switch>(R.id.switch_easter_log)
        // The saved state is set before the listener is attached, so restoring it neither writes
        // the preference again nor calls setShowLog.
        logSwitch.isChecked = Pref.getBoolean(KEY_SHOW_LOG, false)
        logSwitch.setOnCheckedChangeListener { _, isChecked ->
            Pref.edit().putBoolean(KEY_SHOW_LOG, isChecked).apply()
            App.setShowLog(isChecked)
        }
    }

    companion object {
        private const val KEY_SHOW_LOG = "isShowAppLog"
        private const val TAPS = 5

        /**
         * Five taps on [v1], then five on [v2], open the screen. A tap on [v2] before the fifth
         * on [v1] starts the count again, and so does a tap on [v1] once [v2] has been tapped.
         */
        @JvmStatic
        fun bindTriggers(activity: Activity, v1: View, v2: View) {
            // The counters live in the closures, so each call gets its own pair, and it replaces
            // any click listeners already on v1 and v2.
            var first = 0
            var second = 0
            v1.setOnClickListener {
                if (second > 0) {
                    first = 0
                    second = 0
                }
                first++
            }
            v2.setOnClickListener {
                // Extra v1 taps still count: seven taps on v1 and then five on v2 also open the
                // screen, while four on v1 followed by one on v2 resets both counts to zero.
                if (first < TAPS) {
                    first = 0
                    second = 0
                    return@setOnClickListener
                }
                second++
                if (second >= TAPS) {
                    first = 0
                    second = 0
                    activity.startActivity(Intent(activity, EasterEggActivity::class.java))
                }
            }
        }
    }
}
