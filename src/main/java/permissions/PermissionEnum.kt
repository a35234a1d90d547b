package permissions

import android.Manifest

/** The runtime permissions that the app asks for. */
enum class PermissionEnum(val permission: String) {
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    CAMERA(Manifest.permission.CAMERA),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    companion object {
        /** The values of the named permissions; unknown names are left out. */
        @JvmStatic
        fun fromPermissions(vararg permissions: String?): Array<PermissionEnum> =
            permissions.mapNotNull { name -> values().firstOrNull { it.permission == name } }.toTypedArray()
    }
}
