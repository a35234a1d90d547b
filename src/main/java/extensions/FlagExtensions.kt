@file:JvmName("FlagExtensions")

package extensions

import co.valmera.app.utils.AppConstants.YesNoFlag

/** Server flags come as booleans or as 1 (yes) / 0 (no). */
fun Boolean?.isTrue(): Boolean = this == true

fun Int?.isTrue(): Boolean = this == YesNoFlag.YES.value

@JvmName("isTrueFlag")
fun isTrue(value: Boolean?): Boolean = value == true

@JvmName("isTrueFlag")
fun isTrue(value: Int?): Boolean = value == YesNoFlag.YES.value

fun Boolean?.orFalse(): Boolean = this ?: false

fun Int?.isYes(): Boolean = this == YesNoFlag.YES.value

fun Int?.isFlagSet(): Boolean = this == YesNoFlag.YES.value

fun Boolean?.isFlagSet(): Boolean = this == true

@JvmName("isFlagSetFor")
fun isFlagSet(value: Int?): Boolean = value == YesNoFlag.YES.value

fun Int?.isUnselected(): Boolean = this != YesNoFlag.YES.value

/** Whether a price text is struck through. */
fun Boolean?.strikeOf(): Boolean = this == true

fun Int?.strikeOf(): Boolean = this == YesNoFlag.YES.value

/** Set when the web page opened last was the WhatsApp one. */
var whatsappFlag: Boolean = false
    private set

fun onWhatsappFlag(isWhatsapp: Boolean?) {
    whatsappFlag = isWhatsapp == true
}

fun handleWhatsAppFlag(isWhatsapp: Boolean?) {
    whatsappFlag = isWhatsapp == true
}
