package strings

/** Whether the text contains [part], ignoring case; false for null text. */
fun String?.containsText(part: String): Boolean = this?.contains(part, ignoreCase = true) == true

fun String?.containsSubstring(part: String): Boolean = containsText(part)

/** The first [length] characters, or the whole text when it is shorter. */
fun String.truncate(length: Int): String = if (this.length > length) substring(0, length) else this
