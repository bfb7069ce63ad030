/*
 * Extensions: dp2px turns 16 dp at density 3 into 48 px, and findView casts its result unchecked.
 */
package com.android.base.helper

import android.content.Context
import android.view.View

fun Context.dp2px(dp: Int): Int = Math.round(resources.displayMetrics.density * dp)

fun <T : View> View.findView(id: Int): T = findViewById(id)
