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

    @JvmStatic
    fun intToBoolean(value: Int): Boolean = value == co.valmera.app.utils.AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun stringToBoolean(value: String?): Boolean =
        value != null && (value.trim().equals("true", ignoreCase = true) || value.trim() == "1")

    @JvmStatic
    fun isStudent(userType: Int): Boolean = userType == co.valmera.app.utils.AppConstants.UserType.STUDENT.value

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isValidValue(text: String?): Boolean = !text.isNullOrBlank()
}
