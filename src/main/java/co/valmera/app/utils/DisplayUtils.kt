package co.valmera.app.utils

import android.content.res.Resources

/** Sizes in the screen's pixels. */
object DisplayUtils {

    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
