package downloader

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads a URL into a file of a folder: create(url, dir, fileName).build().enqueue(callback).
 * A partial file is removed on failure.
 */
class FileDownloader private constructor(private val url: String, private val dir: File, private val fileName: String) {

    class Builder internal constructor(private val url: String, private val dir: File, private val fileName: String) {
        fun build(): FileDownloader = FileDownloader(url, dir, fileName)
    }

    fun enqueue(callback: DownloadCallback) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val target = File(dir, fileName)
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        main.post { callback.onError(DownloadError(response.code(), response.message())) }
                        return@execute
                    }
                    dir.mkdirs()
                    target.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                main.post { callback.onSuccess() }
            } catch (e: Exception) {
                target.delete()
                main.post { callback.onError(DownloadError(0, e.message)) }
            }
        }
    }

    companion object {
        private val client by lazy { OkHttpClient() }
        private val executor by lazy { Executors.newSingleThreadExecutor() }

        @JvmStatic
        fun create(url: String, dir: File, fileName: String): Builder = Builder(url, dir, fileName)
    }
}
