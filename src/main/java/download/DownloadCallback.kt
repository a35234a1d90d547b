package download

/** The outcome of a file download: the saved file's path, or why it failed. */
interface DownloadCallback {
    fun onDownloadSuccess(downloadFilePath: String)

    fun onDownloadFailed(errorMessage: String)
}
