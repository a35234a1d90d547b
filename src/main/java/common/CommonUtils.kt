package common

import android.view.View

/** Small value helpers of the forms: present values, flags as booleans, booleans as visibility. */
object CommonUtils {

    @JvmStatic
    fun hasValue(value: String?): Boolean = !value.isNullOrBlank()

    /** A YES/NO flag (1/0) as a boolean; null is false. */
    @JvmStatic
    fun optBoolean(flag: Int?): Boolean = flag == 1

    @JvmStatic
    fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
