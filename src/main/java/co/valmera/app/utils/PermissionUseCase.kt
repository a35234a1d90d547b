package co.valmera.app.utils

/**
 * Why the app asks for a permission: the request code and permissions of one use, and after the
 * answer whether they were granted.
 */
sealed class PermissionUseCase(val requestCode: Int, val permissions: List<String>) {

    var granted: Boolean = false

    fun isGranted(): Boolean = granted

    /** Reading or writing the device's storage (picking or saving files). */
    class Storage(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)

    /** Reading the device's contacts. */
    class Contacts(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)

    /** Picking photos from the gallery. */
    class GalleryPermission(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)

    /** Picking documents. */
    class DocumentPermission(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)

    /** Recording a voice note. */
    class AudioPermission(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)

    /** Taking a photo. */
    class CameraPermission(requestCode: Int, permissions: List<String>) : PermissionUseCase(requestCode, permissions)
}
