package app.provider

/** The outcome of an attachment download: the saved file's path, or why it failed. */
interface DownloadCallback {
    fun onSuccess(downloadFilePath: String)

    fun onError(errorMessage: String)
}
