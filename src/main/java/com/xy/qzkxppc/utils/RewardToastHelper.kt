/*
 * Builds and shows a custom reward toast whose sizes scale from a 750-pixel-wide design to the
 * screen width. The title and tips lines show highlighted amounts, and the wording is chosen by
 * type.
 */
package com.xy.qzkxppc.utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.android.base.application.BaseApp
import com.android.base.helper.MoneyHelper
import com.android.base.helper.SpanHelper
import com.android.base.helper.ToastHelper
import com.xy.qzkxppc.R

object RewardToastHelper {

    /**
     * 奖励金额弹窗
     */
    fun showRewardToast(type: Int, rewardCount: Int, succeedCount: Int) {
        // Scale factor from design pixels to screen pixels. On a 1080-pixel-wide screen, it is
        // 1.44, so the card's minimum height is 350 × 1.44 = 504 px.
        val ratio: Float =
            BaseApp.instance().resources.displayMetrics.widthPixels * 1.0f / 750
        val layoutView: View? =
            LayoutInflater.from(BaseApp.instance()).inflate(R.layout.view_reward_toast, null, false)

        layoutView?.let {
            val cardView = it.findViewById<LinearLayout>(R.id.llayout_root)
            cardView?.minimumHeight = (350 * ratio).toInt()
            cardView?.minimumWidth = (501 * ratio).toInt()
            cardView?.setPadding(
                (ratio * 10).toInt(),
                (ratio * 10).toInt(),
                (ratio * 10).toInt(),
                (ratio * 10).toInt()
            )

            val rewardTxt = it.findViewById<TextView>(R.id.reward_txt)
            // textSize takes sp, so scaled pixels are divided by scaledDensity. For example, 42 ×
            // 1.44 = 60.48 px becomes 20.16 sp when scaledDensity is 3.
            rewardTxt?.textSize = (42 * ratio) / BaseApp.instance().resources.displayMetrics.scaledDensity

            val titleTxt = it.findViewById<TextView>(R.id.title)
            if (titleTxt != null) {
                // The cast assumes the title's parent layout supplies margin layout params;
                // otherwise it throws.
                val titleParam: ViewGroup.MarginLayoutParams =
                    titleTxt.layoutParams as ViewGroup.MarginLayoutParams
                titleParam.topMargin = (56 * ratio).toInt()

                titleTxt.textSize = (50 * ratio) / BaseApp.instance().resources.displayMetrics.scaledDensity
            }

            val tipsTxt = it.findViewById<TextView>(R.id.tips)
            if (tipsTxt != null) {
                val tipsParam: ViewGroup.MarginLayoutParams =
                    tipsTxt.layoutParams as ViewGroup.MarginLayoutParams
                tipsParam.topMargin = (27 * ratio).toInt()

                tipsTxt.textSize = (ratio * 50) / BaseApp.instance().resources.displayMetrics.scaledDensity
            }

            // Type 1 highlights the formatted reward amount in the title and the succeed amount in
            // the tips. Types other than 1 and 2 leave the layout's own text.
            if (type == 1) {
                val rewardTip = "${MoneyHelper.formatWithScale(rewardCount, 2)}元"
                val tip = BaseApp.instance().getString(R.string.toast_earn_tip1)
                val rewardTipSpan = tip + rewardTip
                titleTxt?.text =
                    SpanHelper.of(rewardTipSpan).color(Color.parseColor("#FF4739"), tip.length, tip.length + rewardTip.length).build()

                val str = BaseApp.instance().getString(R.string.toast_earn_tip2)
                val span = str + MoneyHelper.formatWithScale(succeedCount, 0) + "元"
                tipsTxt?.text =
                    SpanHelper.of(span).color(Color.parseColor("#FF4739"), str.length, span.length).build()
            } else if (type == 2) {
                // 2048 奖励
                val tip01 = BaseApp.instance().getString(R.string.toast_earn_tip3)
                val tip02 = BaseApp.instance().getString(R.string.toast_earn_tip4)
                // The highlight runs from the end of tip01 to the end of successStr, covering
                // rewardCount and tip02. The appended "2048" stays uncoloured.
                val successStr = "$tip01$rewardCount$tip02"
                titleTxt?.text =
                    SpanHelper.of(successStr + "2048").color(Color.parseColor("#FF4739"), tip01.length, successStr.length).build()

                val tip1 = BaseApp.instance().getString(R.string.toast_earn_tip2)
                val tip2 = MoneyHelper.format(succeedCount) + "元"
                // Only tip2, the formatted amount with its unit, is coloured.
                val s2048 = tip1 + tip2
                tipsTxt?.text =
                    SpanHelper.of(s2048).color(Color.parseColor("#FF4739"), tip1.length, tip1.length + tip2.length).build()
            }

        }
        // Shown even if inflation returned null, with whatever layoutView holds.
        ToastHelper.showView(layoutView)
    }
}
