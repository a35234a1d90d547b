package extensions

object ExtensionUtils {

    @JvmStatic
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isTrue(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNoFlag.YES.value
}
