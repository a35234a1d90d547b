package co.valmera.app.utils

import android.content.Context
import android.graphics.Paint
import android.os.SystemClock
import android.widget.TextView

/** A short pause before a tap is handled, and the strike-through of old prices. */
object DelayHelper {

    /** Blocks the calling thread for [millis] before the caller goes on. */
    @JvmStatic
    fun delay(context: Context, millis: Long) {
        SystemClock.sleep(millis)
    }

    /** Strikes the text through, or removes the strike, leaving the other paint flags. */
    @JvmStatic
    fun setStrikeThrough(strike: Boolean, textView: TextView?) {
        textView ?: return
        textView.paintFlags = if (strike) {
            textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    @JvmStatic
    fun setStrike(strike: Boolean, textView: TextView?) = setStrikeThrough(strike, textView)

    @JvmStatic
    fun applyStrike(strike: Boolean, textView: TextView?) = setStrikeThrough(strike, textView)

    @JvmStatic
    fun applyStrikeThrough(strike: Boolean, textView: TextView?) = setStrikeThrough(strike, textView)
}
