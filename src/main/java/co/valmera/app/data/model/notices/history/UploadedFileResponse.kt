package co.valmera.app.data.model.notices.history

import com.google.gson.annotations.SerializedName

/** The server's answer to a file upload: the stored file. */
data class UploadedFileResponse(@SerializedName("data") val data: Attachment?)
