package co.valmera.app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.Toast
import android.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** App-wide helpers: drawables, contact intents, dialogs, durations and error logging. */
object AppUtils {

    private const val TAG = "AppUtils"
    private const val DAY_PATTERN = "yyyy-MM-dd"

    // ---- drawables ----

    @JvmStatic
    fun getDrawable(drawableRes: Int, context: Context?): Drawable? =
        context?.let { ContextCompat.getDrawable(it, drawableRes) }

    @JvmStatic
    fun getDrawableById(drawableRes: Int, context: Context?): Drawable? = getDrawable(drawableRes, context)

    @JvmStatic
    fun getShapeDrawable(drawableRes: Int, context: Context?): Drawable? = getDrawable(drawableRes, context)

    @JvmStatic
    fun loadDrawable(drawableRes: Int, context: Context?): Drawable? = getDrawable(drawableRes, context)

    @JvmStatic
    fun loadShapeDrawable(drawableRes: Int, context: Context?): Drawable? = getDrawable(drawableRes, context)

    // ---- errors ----

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }

    @JvmStatic
    fun logError(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }

    @JvmStatic
    fun handleException(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }

    @JvmStatic
    fun recordException(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }

    // ---- contact actions ----

    @JvmStatic
    fun dialNumber(context: Context, number: String) {
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    @JvmStatic
    fun sendEmail(context: Context, email: String) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    @JvmStatic
    fun sendSms(context: Context, number: String) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")))
    }

    private fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logException(e)
        }
    }

    // ---- messages ----

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessageDialog(context: Context, message: String?) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // ---- lists ----

    /** A copy whose items are copies too, so later changes to the items leave it as it was. */
    @JvmStatic
    fun <T : Any> copyList(items: List<T>?): ArrayList<T> {
        val gson = Gson()
        val copy = ArrayList<T>()
        items?.forEach { copy.add(gson.fromJson(gson.toJson(it), it.javaClass)) }
        return copy
    }

    @JvmStatic
    fun toPermissionList(vararg permissions: String): ArrayList<String> = arrayListOf(*permissions)

    /**
     * The days of the attendance strip as "yyyy-MM-dd", oldest first: every day from the batch
     * start up to [daysAfter] days after [selectedDay], together with the [markedDates].
     */
    @JvmStatic
    fun getAttendanceDaysList(selectedDay: Calendar, daysAfter: Int, markedDates: List<String>?, batchStartDate: Date?): ArrayList<String> {
        val format = SimpleDateFormat(DAY_PATTERN, Locale.US)
        val end = (selectedDay.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, daysAfter) }
        val day = Calendar.getInstance().apply {
            time = batchStartDate ?: selectedDay.time
            if (after(selectedDay)) time = selectedDay.time
        }
        val days = sortedSetOf<String>()
        val last = format.format(end.time)
        while (true) {
            val text = format.format(day.time)
            days.add(text)
            if (text >= last) break
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        markedDates?.let { days.addAll(it) }
        return ArrayList(days)
    }

    // ---- durations ----

    /**
     * Milliseconds of a "h:mm:ss", "mm:ss" or "ss" duration. Throws [NumberFormatException] for
     * null or unreadable text.
     */
    @JvmStatic
    fun parseDuration(duration: String?): Long {
        val parts = duration?.trim()?.split(":") ?: throw NumberFormatException("null duration")
        if (parts.size > 3) throw NumberFormatException("Not a duration: $duration")
        var seconds = 0L
        for (part in parts) seconds = seconds * 60 + part.trim().toLong()
        return seconds * 1000
    }

    /** As [parseDuration], with 0 for a missing or unreadable duration. */
    @JvmStatic
    fun toLongValue(duration: String?): Long = try {
        parseDuration(duration)
    } catch (e: NumberFormatException) {
        0L
    }
}
