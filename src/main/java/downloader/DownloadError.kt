package downloader

/** Why a download failed: the HTTP status (0 without a reply) and the message. */
data class DownloadError(val code: Int, val message: String?)
