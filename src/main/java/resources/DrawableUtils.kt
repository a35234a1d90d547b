package resources

import android.content.Context
import androidx.core.content.ContextCompat

object DrawableUtils {

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
