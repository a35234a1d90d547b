@file:JvmName("ViewExtensions")

package extensions

import android.content.Context
import android.util.TypedValue
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/** Hidden, but still taking its space. */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

@JvmName("showView")
fun show(view: View?) {
    view?.visibility = View.VISIBLE
}

@JvmName("hideView")
fun hide(view: View?) {
    view?.visibility = View.GONE
}

/** Enables or disables the view, dimming it while disabled. */
fun View.enableView(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

@JvmName("visibilityFor")
fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

fun Boolean?.visibilityOf(): Int = if (this == true) View.VISIBLE else View.GONE

@JvmName("visibilityOfFlag")
fun visibilityOf(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

fun Boolean?.toVisibleIfTrue(): Int = if (this == true) View.VISIBLE else View.GONE

fun Boolean?.booleanToVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

fun dpToPx(dp: Int, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
