package co.valmera.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Parsing and re-formatting of server date strings. */
object DateUtils {

    const val DISPLAY_FORMAT = "dd MMM yyyy"

    /** Re-formats [date] from [inPattern] to [outPattern]; "" when it does not parse. */
    @JvmStatic
    fun format(date: String?, inPattern: String, outPattern: String): String =
        DateFormatter.convertDateFormat(date, inPattern, outPattern) ?: ""

    /** Null when the date is missing or does not parse. A pattern ending in 'Z' is read as UTC. */
    @JvmStatic
    fun parseDate(date: String?, pattern: String): Date? {
        if (date.isNullOrBlank()) return null
        val parser = SimpleDateFormat(pattern, Locale.US)
        if (pattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            parser.parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    /** As [parseDate], with the current time for a date that is missing or does not parse. */
    @JvmStatic
    fun stringToDate(date: String?, pattern: String): Date = parseDate(date, pattern) ?: Date()

    object DateFormatter {
        @JvmStatic
        fun convertDateFormat(date: String?, inPattern: String, outPattern: String): String? =
            co.valmera.app.utils.DateFormatter.convertDateFormat(date, inPattern, outPattern)
    }
}
