package app.upload

/** Hears an upload's progress (P), its result (R) or its failure. */
interface UploadCallback<P, R> {
    fun onProgress(progress: P)
    fun onSuccess(attachment: R)
    fun onFailure(exception: Exception)
}
