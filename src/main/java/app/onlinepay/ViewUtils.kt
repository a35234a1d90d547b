package app.onlinepay

object ViewUtils {
    @JvmStatic
    fun isTrue(value: Int?): Boolean = value == 1
    @JvmStatic
    fun hasText(value: String?): Boolean = !value.isNullOrEmpty()
    @JvmStatic
    fun toBoolean(value: Int): Boolean = value > 0
    /** The encoded value is not decoded in this build. */
    @JvmStatic
    fun decode(value: String?): String? = null
}
