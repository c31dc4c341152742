/*
 * Shows its image clipped to a rounded shape whose corner radius is half the view's width, so a
 * square view shows a circle; each onDraw rebuilds the clip path from the current size before the
 * base ImageView draws.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.jvm.JvmOverloads

class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ImageView(context, attrs) {

    private val path: Path

    init {
        initStyle(attrs)
        scaleType = ScaleType.CENTER_CROP
        path = Path()
    }

    private fun initStyle(attrs: AttributeSet?) {
    }

    override fun onDraw(canvas: Canvas?) {
        // Rebuild the clip shape for the current size instead of adding to the old one
        path.reset()
        // For a 100×100 view both radii are 50, which turns the rectangle into a full circle.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), width / 2f, width / 2f, Path.Direction.CW)
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }
}
