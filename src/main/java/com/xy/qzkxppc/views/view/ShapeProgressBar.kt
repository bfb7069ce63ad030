/*
 * Draws a pill-shaped progress bar inside the padding: a full-width track, then a bar whose width
 * is the progress share, kept at least one circle wide.
 */
package com.xy.qzkxppc.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar with round ends: a grey track and a red part for [progress] out of
 * [maxProgress] (values outside 0..maxProgress are drawn clamped).
 */
class ShapeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Each setter redraws the view, so changing either value updates the bar.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var maxProgress: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE8E8E8") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF4739") }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // A zero or negative content area, as before layout, draws nothing.
        if (right <= left || bottom <= top) return
        // Half the height as corner radius makes each end a semicircle.
        val radius = (bottom - top) / 2
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (maxProgress <= 0 || progress <= 0) return
        // Progress above the maximum is cut to it, so 150 of 100 fills the track; 30 of 100 across
        // 200 px ends 60 px from the left edge.
        val ratio = progress.coerceAtMost(maxProgress).toFloat() / maxProgress
        // A short bar is still at least as wide as it is high, so its ends stay round.
        val barRight = (left + (right - left) * ratio).coerceAtLeast(left + 2 * radius).coerceAtMost(right)
        rect.set(left, top, barRight, bottom)
        canvas.drawRoundRect(rect, radius, radius, barPaint)
    }
}
