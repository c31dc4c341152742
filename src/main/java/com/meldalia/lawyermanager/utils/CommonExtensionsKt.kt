/*
 * Shared Kotlin extensions that check phone numbers and codes with regexes, reformat date strings
 * through DateFormats, and show short or long toasts from a Context or Fragment. They also look up
 * colors and drawables for views and holders, turn a map into HttpParams and shorten counts for
 * display. Every toast here is built on the application context. Several plain functions only
 * forward to an extension so Java callers get a static helper, and @JvmName keeps their JVM
 * signatures apart.
 */
package com.meldalia.lawyermanager.utils

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.HttpParams
import com.meldalia.lawyermanager.dateformat.DateFormats
import java.util.regex.Pattern

/**
 * 是否是手机号码
 */
fun String.isPhone(): Boolean {
    // Needs exactly eleven digits: a leading 1, a second digit from 3, 4, 5, 7, 8 or 9, then nine
    // more digits, so a number starting with 12 fails.
    return Pattern.matches("^1[345789]\\d{9}\$", this)
}

/**
 * 验证码规则
 */
fun String.isVerifyCode(): Boolean {
    // Accepts 4 to 6 letters, digits or underscores and nothing else, so "12a_" passes and "123"
    // fails.
    return Pattern.matches("^\\w{4,6}\$", this)
}

/**
 * 显示中文日期
 */
fun String.toChineseTime(): String {
    // Throws if the string does not match DateFormats.dateTime.
    return DateFormats.chineseDateTime.format(DateFormats.dateTime.parse(this))
}

/**
 * 显示点分隔日期
 */
fun String.toDotTime(): String {
    return DateFormats.dotDate.format(DateFormats.dateTime.parse(this))
}

/**
 * 显示吐司
 */
fun Context.show(text: String?) {
    // Using the application context means the toast does not reference the calling activity.
    val toast = Toast.makeText(this.applicationContext, text, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
}

fun Context.showToast(text: String?) = show(text)

/**
 * Without the JvmName, this function and the Context.showToast extension would both compile to a
 * static showToast(Context, String). A null context shows nothing.
 */
@JvmName("showToastOn")
fun showToast(context: Context?, text: String?) {
    context?.show(text)
}

fun String.isPhoneNumber() = isPhone()

/**
 * 显示长吐司
 */
fun Context.showLong(text: String?) {
    val toast = Toast.makeText(this.applicationContext, text, Toast.LENGTH_LONG)
    toast.setText(text)
    toast.show()
}

/**
 * 显示吐司
 */
fun Context.show(@StringRes resId: Int) {
    val toast = Toast.makeText(this.applicationContext, "", Toast.LENGTH_SHORT)
    toast.setText(this.getString(resId))
    toast.show()
}

fun Context.showToastRes(@StringRes resId: Int) = show(resId)

/**
 * The JvmName avoids the same JVM signature clash with the Context.showToastRes extension.
 */
@JvmName("showToastResOn")
fun showToastRes(context: Context, @StringRes resId: Int) = context.show(resId)

fun showLongToast(context: Context, text: String?) = context.showLong(text)

fun showFragmentToast(fragment: Fragment, text: String?) = fragment.show(text)

/**
 * 显示吐司
 */
fun Fragment.show(text: String?) {
    // The fragment must be attached, because context!! throws when it has no context.
    val toast = Toast.makeText(this.context!!.applicationContext, text, Toast.LENGTH_SHORT)
    toast.setText(text)
    toast.show()
}

/**
 * 获取颜色
 */
fun BaseViewHolder.colorRes(@ColorRes colorId: Int): Int {
    return itemView.resources.getColor(colorId)
}

/**
 * 设置左侧图标
 */
fun TextView.drawableLeft(@DrawableRes drawableId: Int) {
    val drawable = resources.getDrawable(drawableId)
    // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
    // minimum size first. Bounds left at zero would show no icon.
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    this.setCompoundDrawables(drawable, null, null, null) // 左上右下
}

/**
 * 将map转化为HttpParams
 */
fun Map<String, String>.toHttpParams(): HttpParams {
    return HttpParams().apply {
        // Inside apply, this is the new HttpParams and this@toHttpParams is the receiver map,
        // whose entries are all added.
        this.put(this@toHttpParams)
    }
}

/**
 * 格式化数字
 */
fun formatCount(count: Int): String {
    // Examples: 999 gives "999", 1500 gives "1k+" through integer division, 99999 gives "99k+",
    // and 100000 or any other value outside 0..99999 gives "10w+".
    return when {
        count in 0..999 -> "$count"
        count in 1000..99999 -> "${count / 1000}k+"
        else -> {
            "10w+"
        }
    }
}
