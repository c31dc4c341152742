/*
 * Builds one settings row by inflating layout_setting_item into itself. At construction, initStyle
 * reads the attributes once; after that, public setters change the name, left icon, right text,
 * right image, arrow and bottom border. Resource attributes use -1 to mean unset. The child view
 * properties refer to the inflated layout, so the inflation has to come first.
 */
package com.meldalia.lawyermanager.widget

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.meldalia.lawyermanager.R
import kotlinx.android.synthetic.main.layout_setting_item.view.*

import kotlin.math.roundToInt

class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * initStyle touches the inflated children, so it has to run after View.inflate.
     */
    init {
        View.inflate(context, R.layout.layout_setting_item, this)
        initStyle(attrs)
    }

    private fun initStyle(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        // Resource and color attributes default to -1 as an unset marker, so a supplied color
        // whose int value is -1 cannot be told apart from no color and is skipped.
        val rightImg = typedArray.getResourceId(R.styleable.SettingItemView_setting_right_img, -1)
        val rightMore =
            typedArray.getResourceId(R.styleable.SettingItemView_setting_right_more_icon, -1)
        val name = typedArray.getString(R.styleable.SettingItemView_setting_name)
        val color = typedArray.getColor(R.styleable.SettingItemView_setting_name_color, -1)
        // setting_name is read both as a string and as a resource id, and a string reference
        // yields both values.
        val nameRes = typedArray.getResourceId(R.styleable.SettingItemView_setting_name, -1)
        val rightTxt = typedArray.getString(R.styleable.SettingItemView_setting_right_text)
        val rightTxtRes = typedArray.getResourceId(R.styleable.SettingItemView_setting_right_text, -1)
        val hideBorder = typedArray.getBoolean(R.styleable.SettingItemView_setting_hide_border, false)
        val hideMore = typedArray.getBoolean(R.styleable.SettingItemView_setting_hide_more, false)
        val leftDrawableRes =
            typedArray.getResourceId(R.styleable.SettingItemView_setting_left_drawable, -1)

        if (color != -1) {
            tvSettingName.setTextColor(color)
        }

        // These visibility settings come first; the later setRightMore call changes only the image
        // and layout params, not the visibility.
        vBorder.visibility = if (hideBorder) View.GONE else View.VISIBLE
        ivSettingRight.visibility = if (hideMore) View.GONE else View.VISIBLE

        if (rightImg != -1) {
            setRightImg(rightImg)
        }

        if (rightMore != -1) {
            setRightMore(rightMore)
        }

        if (leftDrawableRes != -1) {
            setLeftDrawable(leftDrawableRes)
        }

        if (nameRes != -1) {
            setName(nameRes)
        }

        // Applied after the resource id, so a non-empty string decides the final text.
        if (!name.isNullOrEmpty()) {
            setName(name)
        }

        if (rightTxtRes != -1) {
            setRightTxt(rightTxtRes)
        }

        if (!rightTxt.isNullOrEmpty()) {
            setRightTxt(rightTxt)
        }

        typedArray.recycle()
    }

    private fun setLeftDrawable(@DrawableRes resId: Int) {
        val leftDrawable = resources.getDrawable(resId)
        leftDrawable.setBounds(
            0,
            0,
            leftDrawable.minimumWidth,
            leftDrawable.minimumHeight
        ) // 设置leftDrawable边界。必须调用setBounds(),否则无效。
        tvSettingName.setCompoundDrawables(leftDrawable, null, null, null)
    }

    /**
     * margin is in dp and is applied to both sides; for example, 16 at density 2 becomes 32px.
     */
    fun setBorderMargin(margin: Int) {
        val marginPx = margin * resources.displayMetrics.density
        val lp = vBorder.layoutParams as LayoutParams
        lp.marginStart = marginPx.roundToInt()

        lp.marginEnd = marginPx.roundToInt()
        vBorder.layoutParams = lp
    }

    /**
     * A null bitmap collapses the arrow to zero width and zero end margin; a non-null bitmap does
     * not restore them, but the Int overload does.
     */
    fun setRightMore(bitmap: Bitmap?) {
        ivSettingRight.setImageBitmap(bitmap)
        if (bitmap == null) {
            val lp = ivSettingRight.layoutParams as LayoutParams
            lp.width = 0
            lp.marginEnd = 0
            ivSettingRight.layoutParams = lp
        }
    }

    fun setRightMoreVisable(isVisable: Boolean) {
        ivSettingRight.visibility = if (isVisable) View.VISIBLE else View.GONE
    }

    /**
     * Otherwise the arrow wraps its content with a 15dp end margin rounded to px; at density 3
     * that is 45.5, which truncates to 45.
     */
    fun setRightMore(resId: Int) {
        ivSettingRight.setImageResource(resId)
        if (resId == -1) {
            val lp = ivSettingRight.layoutParams as LayoutParams
            lp.width = 0
            lp.marginEnd = 0
            ivSettingRight.layoutParams = lp
        } else {
            val lp = ivSettingRight.layoutParams as LayoutParams
            lp.width = LayoutParams.WRAP_CONTENT
            lp.marginEnd = (15 * resources.displayMetrics.density + 0.5).toInt()
            ivSettingRight.layoutParams = lp
        }
    }

    /**
     * Returns ivSettingImg, the right image, not the arrow ivSettingRight.
     */
    fun getRightImg() = ivSettingImg

    fun getRightTextView(): TextView = tvSettingContent

    fun hideBorder(isHide: Boolean) {
        vBorder.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    /**
     * Hiding collapses the arrow through its layout params and disables the row; showing it again
     * uses ic_detail, which replaces any custom arrow.
     */
    fun hideMore(isHide: Boolean) {
        if (isHide) {
            setRightMore(null)
        } else {
            setRightMore(R.drawable.ic_detail)
        }
        this.isEnabled = !isHide
    }

    fun getSettingNameView(): TextView = tvSettingName

    val settingNameView: TextView @JvmName("settingNameView") get() = tvSettingName

    fun setRightImg(resId: Int) {
        ivSettingImg.setImageResource(resId)
    }

    fun getRightTxt(): String {
        return tvSettingContent.text.toString()
    }

    /**
     * Overloads are chosen by argument type: an Int is taken as a string resource id.
     */
    fun setRightTxt(@StringRes txt: Int) {
        tvSettingContent.setText(txt)
    }

    fun setRightTxt(txt: String?) {
        tvSettingContent.text = txt
    }

    fun setName(name: Int) {
        tvSettingName.setText(name)
    }

    fun setName(name: String?) {
        tvSettingName.text = name
    }

}
