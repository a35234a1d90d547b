package numbers

import kotlin.math.roundToInt

/** Rounding for prices shown without decimals. */
object NumberUtils {
    @JvmStatic
    fun round(value: Double): Int = value.roundToInt()
}
