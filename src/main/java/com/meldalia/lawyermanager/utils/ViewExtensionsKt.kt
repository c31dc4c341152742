/*
 * View, TextView and EditText extensions that read drawables and colors from the view's own
 * resources, place an icon above the text, switch visibility and toggle whether an EditText can
 * take focus.
 */
package com.meldalia.lawyermanager.utils

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * 获取drawable
 */
fun View.drawableRes(@DrawableRes drawableRes: Int): Drawable {
    return resources.getDrawable(drawableRes)
}

/**
 * 设置上面的icon
 */
fun TextView.drawableTop(@DrawableRes drawableId: Int) {
    val drawable = drawableRes(drawableId)
    // The drawable's bounds are set to its minimum size because setCompoundDrawables draws with
    // the bounds it already has.
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    this.setCompoundDrawables(null, drawable, null, null)
}

fun TextView.setDrawableTop(@DrawableRes drawableId: Int) = drawableTop(drawableId)

/**
 * 设置显示与隐藏
 */
fun View.visible(visible: Boolean) {
    // INVISIBLE keeps the view's space in the layout, while visibleOrGone below gives that space
    // up.
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * 设置文字颜色
 */
fun TextView.colorRes(@ColorRes colorId: Int) {
    this.setTextColor(resources.getColor(colorId))
}

/**
 * 设置显示与隐藏
 */
fun View.visibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 设置是否可编辑
 */
fun EditText.canEdit(canEdit: Boolean) {
    // Focus is withheld in both normal and touch mode, so the field cannot be selected for typing;
    // passing true allows both again.
    this.isFocusable = canEdit
    this.isFocusableInTouchMode = canEdit
}
