package co.valmera.app.ui.common.pdfview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Shows a PDF document, page under page: a local path, or a URL (PARAM_DOC_URL) fetched into the
 * cache first. A document that can't be fetched or read shows a message instead.
 */
class PdfViewerActivity : AppCompatActivity() {

    companion object {
        const val PARAM_DOC_URL = "PARAM_DOC_URL"
    }

    private lateinit var pages: LinearLayout
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        pages = findViewById(R.id.ll_pdf_pages)
        message = findViewById(R.id.tv_pdf_message)
        val url = intent.getStringExtra(PARAM_DOC_URL)
        message.text = getString(R.string.pdf_loading)
        val main = Handler(Looper.getMainLooper())
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val file = try {
                fetch(url)
            } catch (e: Exception) {
                null
            }
            main.post { if (!isDestroyed) show(file) }
        }
        executor.shutdown()
    }

    private fun fetch(url: String?): File? {
        if (url.isNullOrEmpty()) return null
        if (!url.startsWith("http")) return File(url).takeIf { it.exists() }
        val file = File(cacheDir, "pdf_" + url.hashCode() + ".pdf")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) return null
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
        return file
    }

    private fun show(file: File?) {
        try {
            ParcelFileDescriptor.open(file ?: throw IllegalStateException(), ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { renderer ->
                    for (index in 0 until renderer.pageCount) {
                        renderer.openPage(index).use { page ->
                            val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                            bitmap.eraseColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            pages.addView(ImageView(this).apply { setImageBitmap(bitmap); adjustViewBounds = true })
                        }
                    }
                }
            }
            message.text = file.name
        } catch (e: Exception) {
            message.text = getString(R.string.pdf_open_failed)
        }
    }
}
