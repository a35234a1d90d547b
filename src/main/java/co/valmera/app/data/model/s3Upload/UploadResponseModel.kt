package co.valmera.app.data.model.s3Upload

/** Signed upload URLs the server hands out, one per requested file, each with its storage key. */
class UploadResponseModel {
    var data: List<UploadData>? = null

    class UploadData {
        var uploadSignedUrl: String? = null
        var key: String? = null
    }
}
