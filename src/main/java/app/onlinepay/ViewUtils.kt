package app.onlinepay

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import co.valmera.app.utils.AppConstants
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Small view and flag helpers. Server flags arrive either as booleans or as 1/0 integers, so the
 * flag checks take both.
 */
object ViewUtils {

    private const val SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /** Camera spinner rows: position 0 is camera type 1, position 1 is camera type 0. */
    private const val FIRST_CAMERA_TYPE = 1

    // ---- visibility ----

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    /** Hides the view but keeps its space, so views laid out against it stay in place. */
    @JvmStatic
    fun hideView(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun toVisibility(visible: Boolean?): Int = if (visible == true) View.VISIBLE else View.GONE

    @JvmStatic
    fun applyText(textView: TextView?, text: CharSequence?) {
        textView?.text = text
    }

    @JvmStatic
    fun setHeightInDp(view: View, heightDp: Float) {
        val params = view.layoutParams ?: return
        params.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, Resources.getSystem().displayMetrics).toInt()
        view.layoutParams = params
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    // ---- flags ----

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isTrue(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun asBoolean(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun asBoolean(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    /** True only for an explicit false (or 0); a missing flag is not false. */
    @JvmStatic
    fun isFalse(value: Boolean?): Boolean = value == false

    @JvmStatic
    fun isFalse(value: Int?): Boolean = value == AppConstants.YesNoFlag.NO.value

    @JvmStatic
    fun isEnabled(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isEnabled(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun isMmServiceEnabled(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isMmServiceEnabled(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun isYes(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun isNo(value: Int?): Boolean = value == AppConstants.YesNoFlag.NO.value

    @JvmStatic
    fun isLockedFlag(value: Int?): Boolean = value == AppConstants.YesNoFlag.YES.value

    @JvmStatic
    fun intToBoolean(value: Int): Boolean = value == AppConstants.YesNoFlag.YES.value

    /** For a comparison result: positive means true. */
    @JvmStatic
    fun toBoolean(value: Int): Boolean = value > 0

    @JvmStatic
    fun stringToBoolean(value: String?): Boolean =
        value != null && (value.trim().equals("true", ignoreCase = true) || value.trim() == "1")

    @JvmStatic
    fun booleanToInt(value: Boolean): Int = if (value) AppConstants.YesNoFlag.YES.value else AppConstants.YesNoFlag.NO.value

    @JvmStatic
    fun toInt(value: Boolean): Int = if (value) 1 else 0

    /**
     * A value is valid when it is present and meaningful: non-blank text, a non-empty collection,
     * true, or the YES flag for a number.
     */
    @JvmStatic
    fun isValid(value: Any?): Boolean = when (value) {
        null -> false
        is CharSequence -> value.isNotBlank()
        is Collection<*> -> value.isNotEmpty()
        is Boolean -> value
        is Number -> value.toInt() == AppConstants.YesNoFlag.YES.value
        else -> true
    }

    // ---- numbers ----

    @JvmStatic
    fun isEqual(value: Int?, expected: Int): Boolean = value == expected

    @JvmStatic
    fun isEqualTo(value: Int?, expected: Int): Boolean = value == expected

    @JvmStatic
    fun isGreaterThan(value: Int?, other: Int): Boolean = value != null && value > other

    @JvmStatic
    fun isNonNegative(value: Int?): Boolean = value != null && value >= 0

    @JvmStatic
    fun isValidId(id: Int?): Boolean = id != null && id > 0

    /** Session type 1 is a scheduled session. */
    @JvmStatic
    fun isScheduled(sessionType: Int): Boolean = sessionType == 1

    @JvmStatic
    fun isStudent(userType: Int): Boolean = userType == AppConstants.UserType.STUDENT.value

    /** -1 attempts means the test can be taken any number of times. */
    @JvmStatic
    fun isUnlimitedAttempts(numberOfAttempts: Long?): Boolean = numberOfAttempts == -1L

    /** The socket is limited to the websocket transport after the first failed attempt. */
    @JvmStatic
    fun isValidTransport(retries: Int): Boolean = retries > 0

    /** Spinner position of a camera type; the inverse of the position-to-type mapping. */
    @JvmStatic
    fun toPosition(cameraType: Int): Int = if (cameraType == FIRST_CAMERA_TYPE) 0 else 1

    // ---- text ----

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun hasValue(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun hasValue(id: Int?): Boolean = id != null && id > 0

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    @JvmStatic
    fun isNotNullOrEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isValidString(text: String?): Boolean = !text.isNullOrBlank() && !text.trim().equals("null", ignoreCase = true)

    @JvmStatic
    fun isValidValue(text: String?): Boolean = !text.isNullOrBlank()

    /** A name can give initials when it holds at least one letter or digit. */
    @JvmStatic
    fun isValidName(name: String?): Boolean = name != null && name.any { it.isLetterOrDigit() }

    /** A server timestamp (UTC, with milliseconds) that parses. */
    @JvmStatic
    fun isValidDate(date: String?): Boolean {
        if (date.isNullOrBlank()) return false
        val format = SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.isLenient = false
        return try {
            format.parse(date) != null
        } catch (e: ParseException) {
            false
        }
    }


    /** True for text holding a JSON object or array. */
    @JvmStatic
    fun isValidJson(json: String?): Boolean {
        if (json.isNullOrBlank()) return false
        return try {
            val value = JSONTokener(json).nextValue()
            value is JSONObject || value is JSONArray
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The app id resource is stored encoded. The encoded value is not decoded here: this returns
     * null, and the caller falls back to an empty id.
     */
    @JvmStatic
    fun decode(encoded: String?): String? = null
}
