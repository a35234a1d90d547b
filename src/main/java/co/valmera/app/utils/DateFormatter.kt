package co.valmera.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date texts for cards and lists. Server timestamps ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") are UTC and
 * are shown in the device's time zone.
 */
object DateFormatter {

    const val DATE_FORMAT = "dd MMM yyyy"
    const val TIME_FORMAT = "hh:mm a"
    private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /** Date part of a card's date-and-time text. */
    @JvmField
    val formatDate: String = DATE_FORMAT

    /** Time part of a card's date-and-time text. */
    @JvmField
    val formatTime: String = TIME_FORMAT

    @JvmStatic
    fun format(epochMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(epochMillis))

    @JvmStatic
    fun getFormattedDate(epochMillis: Long, pattern: String): String = format(epochMillis, pattern)

    /** "12 Mar 2024, 04:30 PM" */
    @JvmStatic
    fun formatDateTime(epochMillis: Long): String = format(epochMillis, "$DATE_FORMAT, $TIME_FORMAT")

    /** A server timestamp shown as a date; null when it is missing or does not parse. */
    @JvmStatic
    fun formatDate(serverDate: String?): String? = convertDateFormat(serverDate, SERVER_FORMAT, DATE_FORMAT)

    /**
     * Re-formats [date] from [inPattern] to [outPattern]. A pattern ending in a literal 'Z' is read
     * as UTC. Null when the date is missing or does not parse.
     */
    @JvmStatic
    fun convertDateFormat(date: String?, inPattern: String, outPattern: String): String? {
        if (date.isNullOrBlank()) return null
        val parser = SimpleDateFormat(inPattern, Locale.US)
        if (inPattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            parser.parse(date)?.let { SimpleDateFormat(outPattern, Locale.getDefault()).format(it) }
        } catch (e: ParseException) {
            null
        }
    }
}
