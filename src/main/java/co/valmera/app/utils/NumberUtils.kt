package co.valmera.app.utils

import android.net.Uri
import javax.inject.Inject

/** Numbers, ids and phone numbers as the requests and screens need them. */
class NumberUtils @Inject constructor() {

    /**
     * Checks a contact's mobile number against the organisation's country. The number may carry
     * spaces, dashes, brackets, a leading 0, or the country code (with or without '+'). Gives
     * (true, national number) when 7 to 12 digits remain, else (false, the number as given).
     */
    fun validateNumber(number: String, countryCode: Any?, countryIsoCode: String?): Pair<Boolean, String> {
        var digits = number.trim().replace(Regex("[\\s\\-().]"), "")
        val code = countryCode?.toString()?.trim()?.removePrefix("+").orEmpty()
        val international = digits.startsWith("+")
        digits = digits.removePrefix("+")
        if (code.isNotEmpty() && digits.startsWith(code) && (international || digits.length > 10)) {
            digits = digits.substring(code.length)
        } else if (international) {
            return Pair(false, number)
        }
        digits = digits.trimStart('0')
        val valid = digits.isNotEmpty() && digits.all { it.isDigit() } && digits.length in 7..12
        return if (valid) Pair(true, digits) else Pair(false, number)
    }

    companion object {

        /** The video id of a YouTube link (watch?v=, youtu.be/, embed/ or shorts/); null otherwise. */
        @JvmStatic
        fun extractVideoId(url: String?): String? {
            if (url.isNullOrBlank()) return null
            val uri = Uri.parse(url.trim())
            uri.getQueryParameter("v")?.takeIf { it.isNotBlank() }?.let { return it }
            val segments = uri.pathSegments
            val host = uri.host.orEmpty()
            return when {
                host.endsWith("youtu.be") -> segments.firstOrNull()
                segments.size >= 2 && segments[0] in setOf("embed", "shorts", "v", "live") -> segments[1]
                else -> null
            }
        }

        /**
         * The amount to pay: with tax type 1 the tax (a percentage, [taxValue]) is added on top;
         * any other type means the amount already includes it.
         */
        @JvmStatic
        fun getAmountWithTax(amount: Number?, taxType: Any?, taxValue: Number?): Double {
            val base = amount?.toDouble() ?: 0.0
            val exclusive = taxType?.toString()?.trim() == TAX_EXCLUSIVE.toString()
            return if (exclusive) base + base * (taxValue?.toDouble() ?: 0.0) / 100.0 else base
        }

        /**
         * "minutes:seconds" of a duration, neither part padded (150000 gives "2:30", 45000 gives
         * "0:45"). Seconds are rounded down to a multiple of [secondsStep].
         */
        @JvmStatic
        fun getMillisToMinuteSeconds(millis: Long, secondsStep: Int): String {
            val totalSeconds = millis / 1000
            var seconds = totalSeconds % 60
            if (secondsStep > 1) seconds -= seconds % secondsStep
            return "${totalSeconds / 60}:$seconds"
        }

        /** Ids joined by commas for a request, or null when there are none. */
        @JvmStatic
        fun joinIds(ids: Collection<*>?): String? = if (ids.isNullOrEmpty()) null else ids.joinToString(",")

        @JvmStatic
        fun toIdString(ids: Collection<*>?): String? = joinIds(ids)

        internal const val TAX_EXCLUSIVE = 1
    }
}
