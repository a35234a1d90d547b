package app.onlinepay

import android.view.View

/** Visibility and text checks for the card adapters. */
object Extensions {

    @JvmStatic
    fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

    @JvmStatic
    fun visibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

    @JvmStatic
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun negate(value: Boolean): Boolean = !value

    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value ?: false
}
