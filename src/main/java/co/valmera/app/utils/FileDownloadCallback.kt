package co.valmera.app.utils

import java.io.File

/** The outcome of a file download: the saved file, or why it failed; progress in percent. */
interface FileDownloadCallback {
    fun onFileDownloadFailure(t: Throwable)

    fun onFileDownloadSuccess(file: File)

    fun onFileDownloadProgress(progress: Int)
}
