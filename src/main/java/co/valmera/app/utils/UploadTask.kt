package co.valmera.app.utils

import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.upload.UploadCallback
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notices.history.Attachment
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.Executors

/**
 * Uploads a file to the server's file store on a background thread; the callback gets the stored
 * file (its URL) on the main thread, or the failure on the upload thread.
 */
class UploadTask(private val file: File, private val dataManager: DataManager) {

    private var callback: UploadCallback<Long, Attachment>? = null

    fun setCallback(callback: UploadCallback<Long, Attachment>) {
        this.callback = callback
    }

    fun execute() {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            try {
                val body = JsonObject().apply {
                    addProperty("fileName", file.name)
                    addProperty("mimeType", FileUtils.getMimeType(file))
                    addProperty("content", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                }
                val attachment = dataManager.uploadFile(dataManager.accessToken, body).blockingFirst().data
                    ?.takeIf { it.url != null } ?: throw IllegalStateException("No file in the reply")
                main.post {
                    callback?.onProgress(file.length())
                    callback?.onSuccess(attachment)
                }
            } catch (e: Exception) {
                callback?.onFailure(e)
            }
        }
    }

    companion object {
        private val executor by lazy { Executors.newSingleThreadExecutor() }
    }
}
