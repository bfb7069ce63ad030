/*
 * A horizontal LinearLayout that inflates view_action_bar into itself and offers chainable
 * setters, so a screen can call withTitle and then setBackListener in one expression.
 */
package com.xy.qzkxppc.about_cocos.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xy.qzkxppc.R

/**
 * The screens' own action bar: a "返回" button on the left and a centred title.
 */
class ActionBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val backView: TextView
    private val titleView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A background set in XML is kept; only a bar without one turns white.
        if (background == null) setBackgroundColor(Color.WHITE)
        // A bar laid out with wrap_content is still 48dp high.
        minimumHeight = Math.round(48 * resources.displayMetrics.density)
        // attachToRoot true makes the inflated views children of this bar, which is why their ids
        // resolve with findViewById right after.
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true)
        backView = findViewById(R.id.tv_action_bar_back)
        titleView = findViewById(R.id.tv_action_bar_title)
    }

    fun withTitle(title: String): ActionBarView {
        titleView.text = title
        return this
    }

    fun setBackListener(listener: (View) -> Unit): ActionBarView {
        backView.setOnClickListener { listener(it) }
        return this
    }
}
