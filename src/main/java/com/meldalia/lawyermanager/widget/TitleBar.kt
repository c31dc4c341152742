/*
 * A custom title bar that inflates a fixed layout into itself and drives its child views from XML
 * attributes and from code: a left image, a centre title, and a right slot that holds either a
 * text button or an icon. Every accessor looks its child up by id on each call, so the layout must
 * be inflated before any of them run. The right button and the right icon take turns: wiring a
 * click on one shows it and hides the other.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.meldalia.lawyermanager.R

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflation has to come first, because initStyle writes into child views found by id, and
        // those views do not exist until layout_title is attached to this view.
        View.inflate(context, R.layout.layout_title, this)
        initStyle(attrs)
    }

    private fun initStyle(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)

        val leftIcon = typedArray.getResourceId(R.styleable.TitleBar_left_icon, -1)
        val rightIcon = typedArray.getResourceId(R.styleable.TitleBar_right_icon, -1)
        val title = typedArray.getString(R.styleable.TitleBar_title)
        // Reading the same attribute both ways tells a reference from a literal: a literal gives
        // titleRes -1, so only the string branch runs, while a reference passes both checks and
        // the string setter runs last with the resolved text.
        val titleRes = typedArray.getResourceId(R.styleable.TitleBar_title, -1)
        val rightTxt = typedArray.getString(R.styleable.TitleBar_right_text)
        val rightTxtRes = typedArray.getResourceId(R.styleable.TitleBar_right_text, -1)
        val rightTxtColor = typedArray.getColor(R.styleable.TitleBar_right_text_color,resources.getColor(R.color.txt_title))


        if (leftIcon != -1) {
            setLeftIcon(leftIcon)
        }
        if (rightIcon != -1) {
            setRightIcon(rightIcon)
        }
        if (titleRes != -1) {
            setTitle(titleRes)
        }
        if (!title.isNullOrEmpty()) {
            setTitle(title)
        }
        if(rightTxtRes!=-1){
            setRightTxt(rightTxtRes)
        }
        if (!rightTxt.isNullOrEmpty()) {
            setRightTxt(rightTxt)
        }
        // This runs even when the attribute is absent, so the right button always ends up with
        // either the XML colour or R.color.txt_title.
        findViewById<Button>(R.id.iv_right).setTextColor(rightTxtColor)
        typedArray.recycle()
    }

    val leftIconView: ImageView get() = findViewById(R.id.iv_left)

    /**
     * The setter goes through toString(), so styled text loses its spans.
     */
    var title: CharSequence
        get() = findViewById<TextView>(R.id.tv_title).text
        set(value) = setTitle(value.toString())

    var rightTxt: CharSequence
        get() = findViewById<Button>(R.id.iv_right).text
        set(value) = setRightTxt(value.toString())

    var rightTxtColor: Int
        get() = findViewById<Button>(R.id.iv_right).currentTextColor
        @JvmName("rightTxtColor") set(value) = setRightTxtColor(value)

    var leftClick: (View) -> Unit = {}
        /**
         * Reading leftClick returns only the last lambda assigned through this property. A
         * listener passed straight to setLeftClick is not stored here.
         */
        @JvmName("leftClick") set(value) { field = value; setLeftClick(value) }

    var rightClick: (View) -> Unit = {}
        @JvmName("rightClick") set(value) { field = value; setRightClick(value) }

    fun getRightIconView() = findViewById<ImageView>(R.id.iv_right2)

    fun setLeftClick(block: (View) -> Unit) {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { block.invoke(it) }
    }

    fun setLeftIcon(resId: Int) {
        findViewById<ImageView>(R.id.iv_left).setImageResource(resId)
    }

    /**
     * Makes the text button the active right control: the button is shown, the icon is hidden, and
     * clicks are forwarded to block.
     */
    fun setRightClick(block: (View) -> Unit) {
        findViewById<Button>(R.id.iv_right).run {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_right2).run {
            visibility = View.GONE
        }
        findViewById<Button>(R.id.iv_right).setOnClickListener { block.invoke(it) }
    }

    fun setRightIcon(resId: Int) {
        findViewById<ImageView>(R.id.iv_right2).setImageResource(resId)
    }

    /**
     * Mirror of setRightClick: the icon becomes visible and clickable while the text button is
     * hidden.
     */
    fun setRightIconClick(block: (View) -> Unit) {
        findViewById<ImageView>(R.id.iv_right2).run {
            visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.iv_right).run {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_right2).setOnClickListener { block.invoke(it) }
    }

    fun setRightTxt(resId: Int) {
        findViewById<Button>(R.id.iv_right).setText(resId)
    }

    fun setRightTxtColor(color: Int) {
        findViewById<Button>(R.id.iv_right).setTextColor(color)
    }

    fun setRightTxtColorRes(@ColorRes colorRes:Int){
        findViewById<Button>(R.id.iv_right).setTextColor(resources.getColor(colorRes))
    }

    fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.tv_title).setText(resId)
    }

    fun setRightTxt(txt: String) {
        findViewById<Button>(R.id.iv_right).run {
            text = txt
        }
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.tv_title).setText(text)
    }
}
