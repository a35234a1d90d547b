package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import java.text.NumberFormat
import java.util.Locale

/** Prices in rupees, initials, and a few small shared actions for the course screens. */
class PriceFormatter private constructor() {

    /** Video hosting of a content item, as the server names it. */
    enum class VideoType(val type: String) {
        JW_PLAYER("jw_player"),
        EXO_HOSTED("exo_hosted"),
        YOUTUBE("youtube")
    }

    /** "₹1,234.50" with [decimals] digits after the point; the text itself when it is not a number. */
    @JvmOverloads
    fun format(amount: String?, decimals: Int = 2): String {
        val value = amount?.trim()?.toDoubleOrNull() ?: return amount.orEmpty()
        val format = NumberFormat.getNumberInstance(INDIA)
        format.minimumFractionDigits = decimals
        format.maximumFractionDigits = decimals
        return RUPEE + format.format(value)
    }

    @JvmOverloads
    fun formatPrice(amount: String?, decimals: Int = 2): String = format(amount, decimals)

    fun formatAmount(amount: String?): String = format(amount, 2)

    /** Up to two upper-case letters: the first letter of the first and of the last word. */
    fun formatInitials(name: String): String = ViewUtils.initialsOf(name)

    fun shareLink(context: Context, link: String?) {
        if (link.isNullOrBlank()) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun getHlsMediaSource(context: Context, url: String?): HlsMediaSource =
        HlsMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(MediaItem.fromUri(url.orEmpty()))

    /** The signed-in tutor's id, or -1 when there is none. */
    fun getTutorId(context: Context): Int =
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(PREF_KEY_TUTOR_ID, -1)

    companion object {
        private const val RUPEE = "\u20B9"
        private const val PREF_FILE = "valmera_pref"
        private const val PREF_KEY_TUTOR_ID = "PREF_KEY_CURRENT_TUTOR_ID"
        private val INDIA = Locale("en", "IN")
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        private val shared by lazy { PriceFormatter() }

        @JvmStatic
        fun getInstance(): PriceFormatter = shared

        @get:JvmName("instance")
        val instance: PriceFormatter get() = shared

        @JvmStatic
        fun formatter(): PriceFormatter = shared

        /** Runs [action] on the main thread. */
        @JvmStatic
        fun post(action: () -> Unit) {
            mainHandler.post(action)
        }
    }
}
