package app.extensions

import android.view.View

/** Visibility, flag and text checks for the home cards. */

fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

fun Boolean?.toViewVisibility(): Int = toVisibility()

fun Boolean?.visibleOrGone(): Int = toVisibility()

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.isTrue(): Boolean = this == true

fun Boolean?.isTrueOrNull(): Boolean = this != false

/** A server flag: 1 is true. */
fun Int?.toBoolean(): Boolean = this == 1

fun Int.isGreaterThan(other: Int): Boolean = this > other

fun CharSequence?.hasText(): Boolean = !isNullOrEmpty()

/** The same checks for callers that pass the value. */
@JvmName("toVisibilityOf")
fun toVisibility(visible: Boolean?): Int = visible.toVisibility()

@JvmName("toViewVisibilityOf")
fun toViewVisibility(visible: Boolean?): Int = visible.toVisibility()

@JvmName("orFalseOf")
fun orFalse(value: Boolean?): Boolean = value.orFalse()

@JvmName("hasTextOf")
fun hasText(text: CharSequence?): Boolean = text.hasText()

fun CharSequence?.isValid(): Boolean = !isNullOrBlank()

fun String?.isValidString(): Boolean = !isNullOrBlank() && !equals("null", true)

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** The same checks for callers that pass the value. */
object Extensions {
    @JvmStatic
    fun visibleIf(view: View?, visible: Boolean?) {
        view?.visibility = visible.toVisibility()
    }

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** The visibility that shows a view when the flag is true. */
    @JvmStatic
    fun visibleIf(visible: Boolean?): Int = visible.toVisibility()
}

object ViewExtensions {
    @JvmStatic
    fun toVisibility(visible: Boolean?): Int = visible.toVisibility()

    @JvmStatic
    fun negate(value: Boolean): Boolean = !value

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = text.hasText()

    @JvmStatic
    fun makeVisible(view: View?) {
        view?.visibility = View.VISIBLE
    }
}

/** A count that may be missing: a missing one is not greater. */
@JvmName("isGreaterThanOrNull")
fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

/** A flag that may be missing: a missing one is false. */
fun Boolean?.toBoolean(): Boolean = this == true
