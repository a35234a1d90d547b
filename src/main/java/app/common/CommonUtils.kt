package app.common

import android.content.Context
import android.view.View

/** Small view helpers of the cards: visibility from a flag, null-safe checks and dp to pixels. */
object CommonUtils {

    fun getVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    fun checkIsTrue(flag: Boolean?): Boolean = flag == true

    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).toInt()
}
