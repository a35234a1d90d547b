@file:JvmName("TextExtensions")

package extensions

import android.graphics.Color

/** Non-blank text that is not the word "null". */
fun String?.isValidString(): Boolean = !isNullOrBlank() && !trim().equals("null", ignoreCase = true)

@JvmName("isValidStringValue")
fun isValidString(text: String?): Boolean = text.isValidString()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun CharSequence?.isNotNullAndNotEmpty(): Boolean = !isNullOrEmpty()

fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

fun hasValue(text: CharSequence?): Boolean = !text.isNullOrEmpty()

fun CharSequence?.hasContent(): Boolean = !isNullOrBlank()

/** A name can give initials when it holds at least one letter or digit. */
fun String.isNameValid(): Boolean = any { it.isLetterOrDigit() }

/** A colour [Color.parseColor] accepts ("#RRGGBB", "#AARRGGBB" or a colour name). */
fun String?.isValidColor(): Boolean = parseColor(this) != null

/** The colour of the text, or null when [Color.parseColor] does not accept it. */
fun parseColor(color: String?): Int? {
    if (color.isNullOrBlank()) return null
    return try {
        Color.parseColor(color.trim())
    } catch (e: IllegalArgumentException) {
        null
    }
}
