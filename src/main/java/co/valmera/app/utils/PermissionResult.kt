package co.valmera.app.utils

/** A permission request of a list row, by what it was asked for, and whether it was granted. */
sealed class PermissionResult(val requestCode: Int, val permissions: List<String>) {
    var isGranted: Boolean = false

    /** To save a received image. */
    class Image(requestCode: Int, permissions: List<String>) : PermissionResult(requestCode, permissions)

    /** To save a document. */
    class Document(requestCode: Int, permissions: List<String>) : PermissionResult(requestCode, permissions)
}
