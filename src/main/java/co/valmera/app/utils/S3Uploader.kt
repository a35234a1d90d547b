package co.valmera.app.utils

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notices.history.Attachment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import upload.UploadListener
import java.io.File

/**
 * Puts a file to a signed storage URL on the calling thread (callers run it in the background);
 * the stored file's URL is the signed URL without its signature.
 */
class S3Uploader(
    private val file: File,
    private val signedUrl: String?,
    private val key: String?,
    private val mimeType: String?,
    private val dataManager: DataManager
) {
    private var listener: UploadListener? = null

    fun setListener(listener: UploadListener) {
        this.listener = listener
    }

    fun upload() {
        try {
            val request = Request.Builder().url(signedUrl!!)
                .put(RequestBody.create(MediaType.parse(mimeType ?: "application/octet-stream"), file)).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
            }
            listener?.onProgress(file.length())
            listener?.onUploaded(Attachment().apply { url = signedUrl.substringBefore('?'); fileName = key ?: file.name })
        } catch (e: Exception) {
            listener?.onFailed(e)
        }
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
