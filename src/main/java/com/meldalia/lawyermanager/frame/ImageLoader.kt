/*
 * Glide helpers that choose the request scope from whatever host object is passed, so each load
 * follows that host's lifecycle. The first overload shows a placeholder while loading and on error
 * and center-crops the image. The second loads with Glide's defaults.
 */
package com.meldalia.lawyermanager.frame

import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.meldalia.lawyermanager.R

object ImageLoader {
    /**
     * url may be null here; it is still handed to Glide rather than rejected.
     */
    fun loadImage(context: Any, url: Any?, view: ImageView, @DrawableRes placeholder: Int = R.drawable.ic_holder) {
        // Branch order matters: FragmentActivity is tested before Activity, and View before
        // Context, because the broader types would otherwise catch them and pick a different
        // Glide.with overload. Any other type throws IllegalArgumentException, including a
        // platform android.app.Fragment.
        when (context) {
            is FragmentActivity -> Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                    .into(view)
            is Activity -> Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                    .into(view)
            is android.support.v4.app.Fragment -> Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                    .into(view)
            is View -> Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                    .into(view)
            is Context -> Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder).error(placeholder).centerCrop())
                    .into(view)
            else -> throw IllegalArgumentException("wrong context type")
        }
    }

    /**
     * With a non-null url and no placeholder argument, a call resolves to this overload, which
     * applies no placeholder or cropping. A nullable url can only match the first overload.
     */
    fun loadImage(context: Any, url: Any, view: ImageView) {
        when (context) {
            is FragmentActivity -> Glide.with(context)
                    .load(url)
                    .into(view)
            is Activity -> Glide.with(context)
                    .load(url)
                    .into(view)
            is android.support.v4.app.Fragment -> Glide.with(context)
                    .load(url)
                    .into(view)
            is View -> Glide.with(context)
                    .load(url)
                    .into(view)
            is Context -> Glide.with(context)
                    .load(url)
                    .into(view)
            else -> throw IllegalArgumentException("wrong context type")
        }

    }
}
