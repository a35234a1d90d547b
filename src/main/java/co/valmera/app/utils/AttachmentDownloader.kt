package co.valmera.app.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.valmera.app.data.model.notices.history.Attachment
import download.DownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads attachments into the app's files, one folder per kind ("Receipt", ...), each kept
 * under its file name; the callback hears the outcome on the main thread.
 */
object AttachmentDownloader {

    private val client by lazy { OkHttpClient() }
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    /** The file an attachment is (or would be) kept in. */
    @JvmStatic
    fun getDownloadedFile(context: Context, attachment: Attachment, folder: String): File? {
        val name = attachment.fileName ?: attachment.id.toString()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, folder)
        return File(dir, name)
    }

    @JvmStatic
    fun isFileDownloaded(context: Context, attachment: Attachment, folder: String): Boolean =
        getDownloadedFile(context, attachment, folder)?.let { it.exists() && it.length() > 0 } == true

    /** Fetches the attachment's url into its file; a partial file is removed on failure. */
    @JvmStatic
    fun downloadFile(context: Context, attachment: Attachment, folder: String, callback: DownloadCallback) {
        val main = Handler(Looper.getMainLooper())
        val target = getDownloadedFile(context, attachment, folder)
        val url = attachment.url
        if (target == null || url.isNullOrEmpty()) {
            callback.onDownloadFailed("Nothing to download")
            return
        }
        executor.execute {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code()}")
                    target.parentFile?.mkdirs()
                    target.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                main.post { callback.onDownloadSuccess(target.absolutePath) }
            } catch (e: Exception) {
                target.delete()
                main.post { callback.onDownloadFailed(e.message ?: e.toString()) }
            }
        }
    }

    /** The folder that profile documents are downloaded into. */
    @JvmStatic
    fun getDownloadDir(context: Context): File? =
        File(context.getExternalFilesDir(null) ?: context.filesDir, "Documents").apply { mkdirs() }

    /** The file a downloaded profile document is (or would be) kept in. */
    @JvmStatic
    fun getFile(context: Context, fileName: String): File? =
        getDownloadDir(context)?.let { File(it, fileName) }

    /** Course documents are kept in their own folder. */
    private const val DOCUMENTS_FOLDER = "Documents"

    @JvmStatic
    fun isDownloaded(context: Context, attachment: Attachment): Boolean =
        isFileDownloaded(context, attachment, DOCUMENTS_FOLDER)

    @JvmStatic
    fun getFile(context: Context, attachment: Attachment): File =
        getDownloadedFile(context, attachment, DOCUMENTS_FOLDER)!!

    /**
     * Fetches a course document; the flag (may it leave the app) does not change where it is kept,
     * only who may open it later. Progress is reported as 100 once the file is saved.
     */
    @JvmStatic
    fun download(context: Context, attachment: Attachment, allowOutsideApp: Int?, callback: FileDownloadCallback) {
        downloadFile(context, attachment, DOCUMENTS_FOLDER, object : DownloadCallback {
            override fun onDownloadSuccess(downloadFilePath: String) {
                callback.onFileDownloadProgress(100)
                callback.onFileDownloadSuccess(File(downloadFilePath))
            }

            override fun onDownloadFailed(errorMessage: String) =
                callback.onFileDownloadFailure(IllegalStateException(errorMessage))
        })
    }
}
