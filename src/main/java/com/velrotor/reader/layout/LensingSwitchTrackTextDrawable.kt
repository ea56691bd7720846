/*
 * Draws a pill-shaped two-label track: a dark rounded bar, a white rounded half over the chosen
 * side, and both labels centred in their halves. The label on the white half is black and the
 * other is white. The chosen side is fixed at construction, so bounds set the size but nothing
 * later moves the highlight.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Track of the ePaper / live-news switch: a rounded bar with both labels, the checked side (left) or the
 * unchecked side (right) drawn highlighted.
 */
class LensingSwitchTrackTextDrawable(
    context: Context,
    private val leftText: String,
    private val rightText: String,
    private val leftChecked: Boolean
) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 12 dp turned into pixels with the screen density, so the labels keep their physical size
        // across screens.
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val box = RectF(bounds)
        // A radius of half the height makes both ends fully round. The highlighted half reuses it,
        // so its outer end lines up with the bar's.
        val radius = box.height() / 2
        canvas.drawRoundRect(box, radius, radius, trackPaint)
        val half = box.width() / 2
        // The left half is highlighted when leftChecked is true, otherwise the right half. For a
        // 200 px box at left 0 these are 0..100 and 100..200.
        val selected = if (leftChecked) RectF(box.left, box.top, box.left + half, box.bottom) else RectF(box.left + half, box.top, box.right, box.bottom)
        canvas.drawRoundRect(selected, radius, radius, selectedPaint)
        // Centres the text vertically; ascent is negative. For example, ascent -11 and descent 3
        // give a baseline of centerY + 4.
        val baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        textPaint.color = if (leftChecked) Color.BLACK else Color.WHITE
        // Each label sits at the centre of its half. For a 200 px box at left 0, the left label is
        // at x = 50 and the right one at half * 3 / 2 = 150.
        canvas.drawText(leftText, box.left + half / 2, baseline, textPaint)
        textPaint.color = if (leftChecked) Color.WHITE else Color.BLACK
        canvas.drawText(rightText, box.left + half * 3 / 2, baseline, textPaint)
    }

    /**
     * Wide enough for both labels plus 48 dp of padding. Labels measuring 60 px at density 2 give
     * 60 + 96 = 156 px.
     */
    override fun getIntrinsicWidth(): Int = (textPaint.measureText(leftText + rightText) + 48 * density).toInt()

    /**
     * A fixed 28 dp, for example 56 px at density 2.
     */
    override fun getIntrinsicHeight(): Int = (28 * density).toInt()

    override fun setAlpha(alpha: Int) {
        trackPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
