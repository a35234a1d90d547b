package co.valmera.app.utils

import android.content.Context
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date texts for live classes, chat and schedules. Epochs are milliseconds; server timestamps
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") are UTC.
 */
class DateUtils2 {

    /** Formatting of epochs and chat times. */
    object DateFormatter {

        @JvmStatic
        fun format(epochMillis: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(epochMillis))

        /** A chat message time ("04:30 PM"). */
        @JvmStatic
        fun format(epochMillis: Long, locale: Locale): String? = SimpleDateFormat(pattern, locale).format(Date(epochMillis))

        @JvmStatic
        fun formatTimestamp(epochMillis: Long, locale: Locale): String? = format(epochMillis, locale)

        /**
         * Shown as "12 Mar 2024, 04:30 PM", or with [isGmt] as a UTC server timestamp. "" for no
         * time.
         */
        @JvmStatic
        @JvmOverloads
        fun formatDate(epochMillis: Long?, isGmt: Boolean = false): String {
            epochMillis ?: return ""
            if (!isGmt) return format(epochMillis, OUTPUT_FORMAT)
            val format = SimpleDateFormat(SERVER_FORMAT, Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            return format.format(Date(epochMillis))
        }

        @JvmStatic
        fun formatDateTime(epochMillis: Long): String = format(epochMillis, OUTPUT_FORMAT)

        @JvmStatic
        fun formatEpoch(epochMillis: Long?): String = epochMillis?.let { format(it, OUTPUT_FORMAT) } ?: ""

        /** A server date in [inPattern] re-formatted as a chat time; null when it does not parse. */
        @JvmStatic
        fun convertDateFormat(date: String?, inPattern: String, locale: Locale): String? {
            if (date.isNullOrBlank()) return null
            return try {
                val parser = SimpleDateFormat(inPattern, locale)
                if (inPattern == SERVER_FORMAT) parser.timeZone = TimeZone.getTimeZone("UTC")
                parser.parse(date)?.let { SimpleDateFormat(pattern, locale).format(it) }
            } catch (e: java.text.ParseException) {
                null
            }
        }

        @JvmStatic
        fun convert(date: String?, inPattern: String, locale: Locale): String? = convertDateFormat(date, inPattern, locale)

        @JvmStatic
        fun formatDate(date: String?, inPattern: String, outPattern: String): String? =
            co.valmera.app.utils.DateFormatter.convertDateFormat(date, inPattern, outPattern)
    }

    companion object {
        const val DATE_FORMAT = "dd MMM yyyy"
        const val TIME_FORMAT = "hh:mm a"
        const val DATE_PATTERN = "yyyy-MM-dd"
        const val TIME_PATTERN = "HH:mm:ss"
        const val DEFAULT_FORMAT = "dd MMMM yyyy"
        const val FORMAT_D_MMM_YYYY = "d MMM yyyy"
        const val FORMAT_TIME = "hh:mm a"
        const val OUTPUT_FORMAT = "dd MMM yyyy, hh:mm a"
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** Pattern of chat message times. */
        @JvmStatic
        val pattern: String = "hh:mm a"

        @JvmStatic
        val defaultFormat: String = "dd/MM/yyyy"

        @JvmStatic
        val locale: Locale get() = Locale.getDefault()

        @JvmStatic
        val dateFormatter: DateFormatter = DateFormatter

        @JvmStatic
        fun format(date: String?, inPattern: String, outPattern: String): String =
            co.valmera.app.utils.DateFormatter.convertDateFormat(date, inPattern, outPattern) ?: ""

        @JvmStatic
        fun convertDateFormat(date: String?, inPattern: String, outPattern: String): String = format(date, inPattern, outPattern)

        /** Null when the date is missing or does not parse. */
        @JvmStatic
        @JvmOverloads
        fun formatDate(date: String?, inPattern: String, outPattern: String = OUTPUT_FORMAT): String? =
            co.valmera.app.utils.DateFormatter.convertDateFormat(date, inPattern, outPattern)

        @JvmStatic
        fun formatEpoch(epochMillis: Long?, pattern: String): String = epochMillis?.let { DateFormatter.format(it, pattern) } ?: ""

        @JvmStatic
        fun formatTimestamp(epochMillis: Long?, pattern: String): String = formatEpoch(epochMillis, pattern)

        @JvmStatic
        fun millisToDateForMat(epochMillis: Long, pattern: String): String = DateFormatter.format(epochMillis, pattern)

        /** A "HH:mm:ss" (or "HH:mm") time of day as "04:30 PM"; the text itself when unreadable. */
        @JvmStatic
        fun formatTime(time: String?): String {
            if (time.isNullOrBlank()) return ""
            val inPattern = if (time.count { it == ':' } >= 2) TIME_PATTERN else "HH:mm"
            return co.valmera.app.utils.DateFormatter.convertDateFormat(time, inPattern, TIME_FORMAT) ?: time
        }

        /** Name of a weekday numbered as in [java.util.Calendar] (1 = Sunday ... 7 = Saturday). */
        @JvmStatic
        fun getDayName(context: Context, day: Int?): String {
            val names = DateFormatSymbols.getInstance(context.resources.configuration.locales[0]).weekdays
            return if (day != null && day in 1..7) names[day] else ""
        }

        @JvmStatic
        fun getCurrentTimeInUtc(pattern: String): String {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date())
        }

        /** Ids joined by commas for a request, or null when there are none. */
        @JvmStatic
        fun formatIdSet(ids: Collection<*>?): String? = if (ids.isNullOrEmpty()) null else ids.joinToString(",")
    }
}
