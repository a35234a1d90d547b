package co.valmera.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/** ViewUtils' colour and image helpers as extension functions. */

fun TextView.setTextColorOrDefault(color: String?, fallBackColor: Int) = ViewUtils.setTextColor(this, color, fallBackColor)

fun TextView.applyTextColor(color: String?, fallBackColor: String) = ViewUtils.setTextColor(this, color, fallBackColor)

fun android.view.View.setBackgroundColorOrDefault(color: String?, fallBackColor: Int) =
    ViewUtils.setBackgroundColor(this, color, fallBackColor)

fun getColorOrDefault(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

fun ImageView?.loadImage(url: String?, placeholderResId: Int? = null) = ViewUtils.loadImage(this, url, placeholderResId)

fun ImageView?.loadIcon(url: String?, placeholder: Drawable?) = ViewUtils.loadImage(this, url, placeholder)

fun TextView.setTextColorOrDefault(color: String?, fallBackColor: String) = ViewUtils.setTextColor(this, color, fallBackColor)

fun android.view.View.setBackgroundColorOrDefault(color: String?, fallBackColor: String) =
    ViewUtils.setBackgroundColor(this, color, fallBackColor)
