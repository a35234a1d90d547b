/*
 * Converts UTC timestamp strings in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" pattern into display text
 * through DateFormatter; each helper returns null for a null timestamp.
 */
package testlist

import android.content.Context
import co.valmera.app.R
import co.valmera.app.utils.DateFormatter

/**
 * Converts the date and the time parts separately from the same string, then fills them into the
 * comma_separated_full_date_time resource as its first and second arguments.
 */
fun formatCommaSeparatedDateTime(timeStamp: String?, context: Context): String? {
    return timeStamp?.let { ts ->
        String.format(
            context.getString(R.string.comma_separated_full_date_time),
            DateFormatter.convertDateFormat(ts, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.DATE_FORMAT),
            DateFormatter.convertDateFormat(ts, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.TIME_FORMAT)
        )
    }
}

/**
 * Returns only the date part; the context argument is not used.
 */
fun formatDateTime(timeStamp: String?, context: Context): String? {
    return timeStamp?.let { ts ->
        DateFormatter.convertDateFormat(ts, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.DATE_FORMAT)
    }
}

/**
 * Runs the same steps and gives the same output as formatCommaSeparatedDateTime.
 */
fun formatCommaSeparatedDateTimeAlt(timeStamp: String?, context: Context): String? {
    return timeStamp?.let { ts ->
        String.format(
            context.getString(R.string.comma_separated_full_date_time),
            DateFormatter.convertDateFormat(ts, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.DATE_FORMAT),
            DateFormatter.convertDateFormat(ts, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateFormatter.TIME_FORMAT)
        )
    }
}
