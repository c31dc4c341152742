/*
 * Shows its image clipped to a rounded rectangle whose four corner radii come from XML attributes,
 * or to a circle-like shape when isCircle is set. initStyle reads the attributes once during
 * construction, and each onDraw rebuilds the clip path from the current size and those values
 * before the base ImageView draws.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.meldalia.lawyermanager.R
import kotlin.jvm.JvmOverloads

class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ImageView(context, attrs) {
    private val path = Path()
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    /**
     * When true, the four corner radii are ignored and the radius is half the width.
     */
    private var isCircle: Boolean = false

    init {
        initStyle(attrs)
        scaleType = ScaleType.CENTER_CROP
    }

    private fun initStyle(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView)
        // Pixel sizes default to 0, so a corner with no attribute stays square.
        topLeftRadius = array.getDimensionPixelSize(R.styleable.CornerImageView_topLeftRadius, 0).toFloat()
        topRightRadius = array.getDimensionPixelSize(R.styleable.CornerImageView_topRightRadius, 0).toFloat()
        bottomRightRadius = array.getDimensionPixelSize(R.styleable.CornerImageView_bottomRightRadius, 0).toFloat()
        bottomLeftRadius = array.getDimensionPixelSize(R.styleable.CornerImageView_bottomLeftRadius, 0).toFloat()
        isCircle = array.getBoolean(R.styleable.CornerImageView_isCircle, false)
        // The TypedArray is recycled once all values are read and is not used afterward.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // Rebuild the clip shape for the current size instead of adding to the old one
        path.reset()
        if (isCircle)
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    width / 2f, width / 2f, Path.Direction.CW)
        else
            // x/y radius pairs, clockwise from the top-left corner
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), floatArrayOf(topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius),
                    Path.Direction.CW)
        canvas?.clipPath(path)
        // Runs after clipPath so the drawn image stays inside the path.
        super.onDraw(canvas)
    }
}
