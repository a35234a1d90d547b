package extensions

import android.util.Patterns
import co.valmera.app.utils.AppConstants.YesNoFlag

/** Server 1/0 flags and ids. */
object FlagUtils {

    @JvmStatic
    fun isYes(value: Int?): Boolean = value == YesNoFlag.YES.value

    @JvmStatic
    fun isNo(value: Int?): Boolean = value == YesNoFlag.NO.value

    @JvmStatic
    fun toYesNoFlag(value: Boolean?): Int = if (value == true) YesNoFlag.YES.value else YesNoFlag.NO.value

    @JvmStatic
    fun isValidId(id: Int?): Boolean = id != null && id > 0

    /** An http(s) web address. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean =
        !url.isNullOrBlank() && Patterns.WEB_URL.matcher(url.trim()).matches() &&
            (url.trim().startsWith("http://", true) || url.trim().startsWith("https://", true))
}
