/*
 * Loads an image from a URL through Glide and stores the bitmap in a Compose state, so any
 * composable reading that state recomposes with the image.
 */
package co.valmera.app.ui.common.utils.customcheckout

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.bumptech.glide.Glide

class LoadBitmapCoroutine(
    private val context: Context,
    private val url: String,
    private val bitmapState: MutableState<Bitmap?>
) {

    fun run() {
        try {
            // submit().get() blocks the calling thread until the load ends, so run belongs on a
            // background thread.
            val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
            bitmapState.value = bitmap
        } catch (e: Exception) {
            // Loading failures are ignored; the state keeps its previous value
        }
    }
}
