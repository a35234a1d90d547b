package upload

import co.valmera.app.data.model.notices.history.Attachment

/** Hears how an upload to a signed URL goes: bytes sent, the stored file, or the failure. */
interface UploadListener {
    fun onProgress(aLong: Long?)

    fun onUploaded(attachment: Attachment)

    fun onFailed(e: Exception)
}
