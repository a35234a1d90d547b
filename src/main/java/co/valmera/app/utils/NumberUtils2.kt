package co.valmera.app.utils

import android.content.Context
import co.valmera.app.R
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Counts, amounts, ids and dates as shown on the dashboards and sent in requests. */
object NumberUtils2 {

    private const val IST_ZONE = "Asia/Kolkata"

    /** Dashboard counts: as they are below 1000, then 1.2K, 3.4M, 5.6B. */
    @JvmStatic
    fun formatCount(count: Long): String {
        val value = Math.abs(count)
        val (divisor, suffix) = when {
            value >= 1_000_000_000L -> 1_000_000_000.0 to "B"
            value >= 1_000_000L -> 1_000_000.0 to "M"
            value >= 1_000L -> 1_000.0 to "K"
            else -> return count.toString()
        }
        val scaled = Math.floor(count / divisor * 10) / 10
        val text = if (scaled % 1.0 == 0.0) scaled.toLong().toString() else String.format(Locale.US, "%.1f", scaled)
        return text + suffix
    }

    @JvmStatic
    fun formatCount(count: Int): String = formatCount(count.toLong())

    /** "1 batch" / "3 batches" for the selected-batches counter. */
    @JvmStatic
    fun formatCount(context: Context, count: Int): String = getBatchCountText(context, count)

    @JvmStatic
    fun getBatchCountText(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.utils_batch_count, count, count)

    @JvmStatic
    fun getCourseCountText(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.utils_course_count, count, count)

    /** Grouped digits, e.g. 12345 gives "12,345"; "0" for no number. */
    @JvmStatic
    fun formatNumber(number: Number?): String = NumberFormat.getIntegerInstance(Locale.getDefault()).format(number ?: 0)

    /** A "h:mm:ss" / "mm:ss" duration shown as "1:02:03" or "2:05"; the text itself when unreadable. */
    @JvmStatic
    fun formatDuration(duration: String?, context: Context): String {
        val seconds = try {
            AppUtils.parseDuration(duration) / 1000
        } catch (e: NumberFormatException) {
            return duration.orEmpty()
        }
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** Ids joined by commas for a request, or null when there are none. */
    @JvmStatic
    fun formatIds(ids: Collection<*>?): String? = if (ids.isNullOrEmpty()) null else ids.joinToString(",")

    @JvmStatic
    fun formatTags(tags: Collection<*>?): String = tags.orEmpty().filterNotNull().joinToString(", ")

    @JvmStatic
    fun isTextNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Case-insensitive search of [query] in [text]. */
    @JvmStatic
    fun containsText(text: String?, query: String?): Boolean = text != null && text.contains(query.orEmpty(), ignoreCase = true)

    /** As [NumberUtils.getAmountWithTax]. */
    @JvmStatic
    fun calculateTotal(amount: Number?, taxType: Any?, taxValue: Number?): Double = NumberUtils.getAmountWithTax(amount, taxType, taxValue)

    @JvmStatic
    fun calculateFinalAmount(amount: Number?, taxType: Any?, taxValue: Number?): Double = NumberUtils.getAmountWithTax(amount, taxType, taxValue)

    /** Body of a signed-upload-url request for [count] files of one mime type. */
    @JvmStatic
    fun createUploadRequest(mimeType: String?, count: Int, isPublic: Boolean): JsonObject = JsonObject().apply {
        addProperty("contentType", mimeType)
        addProperty("count", count)
        addProperty("isPublic", isPublic)
    }

    @JvmStatic
    fun getCurrentTimeInUtc(pattern: String): String = DateUtils2.getCurrentTimeInUtc(pattern)

    /** Null when the date is missing or does not parse. */
    @JvmStatic
    fun parseDate(date: String?, pattern: String): Date? = DateUtils.parseDate(date, pattern)

    /** A date written in Indian Standard Time. Throws [ParseException] when it does not parse. */
    @JvmStatic
    @Throws(ParseException::class)
    fun getDateInstanceFromIstString(date: String?, pattern: String): Date {
        val parser = SimpleDateFormat(pattern, Locale.US)
        parser.timeZone = TimeZone.getTimeZone(IST_ZONE)
        return parser.parse(date ?: throw ParseException("null date", 0)) ?: throw ParseException(date, 0)
    }
}
