/*
 * Draws a row of filled dots, one per item, with one selected index shown in a different color,
 * and can follow a RecyclerView's scrolling. The init block reads the radius, spacing and both
 * colors from styled attributes, replacing the field defaults. onMeasure sizes the view from the
 * count, radius and spacing, then measureIndicator stores each dot's center in mIndicators, which
 * onDraw reads. A change to mCount therefore shows only after a new layout pass.
 * setUpWithRecyclerView sets the count and, on each scroll, selects the first fully visible item,
 * telling the listener before redrawing.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.meldalia.lawyermanager.R

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Called only from the scroll handler in setUpWithRecyclerView, and only when the selected
     * position actually changes.
     */
    var mPositonChangeListener: PositionChangeListener? = null

    var mSelectColor = Color.parseColor("#FFFFFF")

    /**
     * 画笔
     */
    var mPaint = Paint().apply {
        isDither = true //抗抖动
        isAntiAlias = true //抗锯齿
        style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * 圆点的数量
     */
    var mCount = 3

    /**
     * 被选中后取的位置
     */
    var mSelectPosition: Int = 0

    /**
     * 圆点半径
     */
    var mRadius: Int = 64

    /**
     * 未选中的圆点颜色
     */
    var mDocUnselectColor = -0xf0f001

    /**
     * 圆点之间的间隔
     */
    var mSpace = 50

    /**
     * 每个圆点的圆点位置
     */
    var mIndicators = mutableListOf<PointF>()

    /**
     * 关联的recyclerView
     */
    var recyclerView: RecyclerView? = null

    /**
     * If an attribute is absent, the defaults are a 6dp radius, 5dp spacing, red for the selected
     * dot and gray for the others.
     */
    init {
        //转换成px
        val UNIT_DEFAULT = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        mRadius = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicatorRadius, UNIT_DEFAULT)
        mSpace = typedArray.getDimensionPixelSize(R.styleable.IndicatorView_indicatorSpace, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt())
        mSelectColor = typedArray.getColor(R.styleable.IndicatorView_indicatorSelectColor, Color.RED)
        mDocUnselectColor = typedArray.getColor(R.styleable.IndicatorView_indicatorColor, Color.GRAY)
        typedArray.recycle()
    }

    /**
     * Each next center is 2 * radius + space to the right of the one before, so a radius of 10 and
     * a space of 5 give x values of 10, 35 and 60. y uses measuredHeight, so this must run after
     * setMeasuredDimension.
     */
    private fun measureIndicator() {
        mIndicators.clear()
        var left = 0
        for (i in 0 until mCount) {
            val point = PointF()
            left = if (i == 0) mRadius else left + mRadius * 2 + mSpace
            point.x = left.toFloat()
            point.y = (measuredHeight / 2).toFloat()
            mIndicators.add(point)
        }
    }

    /**
     * Only the dot whose index equals mSelectPosition gets the selected color; a position outside
     * 0 until mCount leaves every dot unselected.
     */
    override fun onDraw(canvas: Canvas?) {
        for ((number, point) in mIndicators.withIndex()) {
            val cx = point.x
            val cy = point.y
            if (mSelectPosition == number) {
                mPaint.style = Paint.Style.FILL
                mPaint.color = mSelectColor
            } else {
                mPaint.color = mDocUnselectColor
                mPaint.style = Paint.Style.FILL
            }
            canvas?.drawCircle(cx, cy, mRadius.toFloat(), mPaint)
        }
    }

    /**
     * The measure specs are ignored. With a radius of 10, a space of 5 and 3 dots, the size is 60
     * + 10 = 70 wide and 20 + 10 = 30 high.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (mRadius * 2 * mCount + (mCount - 1) * mSpace)
        val h = mRadius * 2 + mSpace * 2
        setMeasuredDimension(w, h)
        measureIndicator()
    }

    /**
     * There is no range check here, and invalidate only redraws, so the dot positions stay as they
     * were.
     */
    fun setCurrent(position: Int) {
        mSelectPosition = position
        invalidate()
    }

    fun setListener(listener: PositionChangeListener) {
        this.mPositonChangeListener = listener
    }

    fun setUpWithRecyclerView(rv: RecyclerView) {
        this.recyclerView = rv
        // The adapter must already be set, and its item count is read once, here; a new layout
        // sizes the view and places the dots for it.
        mCount = rv.adapter?.itemCount!!
        requestLayout()
        // A View holds a single scroll change listener, so this replaces any one set earlier on
        // the same RecyclerView.
        rv.setOnScrollChangeListener { _, _, _, _, _ ->
            if (rv.layoutManager is LinearLayoutManager) {
                val layoutManager: LinearLayoutManager = rv.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                // -1 means that no item is fully visible, so the selection is kept until one is.
                if (position != -1 && mSelectPosition != position) {
                    // The listener receives the selected color rather than a per-dot color, and it
                    // runs while mSelectPosition still holds the old index.
                    if (mPositonChangeListener != null) mPositonChangeListener!!.onPositionChange(mSelectColor, position)
                    setCurrent(position)
                }
            }
        }
    }

    interface PositionChangeListener {
        fun onPositionChange(color: Int, position: Int)
    }

}
