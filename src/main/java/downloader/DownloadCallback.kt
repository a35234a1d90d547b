package downloader

/** Hears, on the main thread, how a FileDownloader download ended. */
interface DownloadCallback {
    fun onSuccess()
    fun onError(error: DownloadError)
}
