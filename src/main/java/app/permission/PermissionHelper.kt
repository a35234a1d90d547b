/*
 * Runs Android runtime permission requests for one activity: requestPermissions drops permissions
 * already granted, then calls back at once, shows a rationale dialog, or asks the system. The
 * system's answers arrive in the activity, which must pass them to onRequestPermissionsResult
 * along with the callbacks to run. Only answers tagged with this class's request code are handled.
 */
package app.permission

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionHelper(private val activity: Activity) {

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit
    ) {
        if (requestCode == REQUEST_CODE_PERMISSIONS){
            // Empty results, as from a cancelled request, count as denied. Since 0 is Android's
            // granted value, one refusal denies the whole batch.
            if (grantResults.isNotEmpty() && grantResults.all { it == 0 }) {
                onPermissionGranted.invoke()
            } else {
                Toast.makeText(activity, "Permission denied. Cannot proceed.", Toast.LENGTH_SHORT).show()
                onPermissionDenied.invoke()
            }
        }
    }

    fun requestPermissions(
        permissions: Array<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit = {}
    ) {
        val permissionsToRequest = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != 0
        }

        if (permissionsToRequest.isEmpty()) {
            onPermissionGranted.invoke()
        } else {
            // If even one permission needs a rationale, the dialog lists every ungranted one: with
            // CAMERA and LOCATION missing and only LOCATION flagged, both are named.
            val shouldShowRationale = permissionsToRequest.filter {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }

            if (shouldShowRationale.isNotEmpty()) {
                showRationale(permissionsToRequest.toTypedArray(), onPermissionGranted, onPermissionDenied)
            } else {
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toTypedArray(), REQUEST_CODE_PERMISSIONS)
            }
        }
    }

    fun showRationale(
        permissions: Array<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit
    ) {
        // Allow only re-issues the system request, so its outcome comes back through
        // onRequestPermissionsResult and not through this method's callbacks.
        AlertDialog.Builder(activity)
            .setMessage("We need the following permissions to proceed: ${permissions.joinToString()}")
            .setPositiveButton("Allow") { _, _ ->
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS)
            }
            .setNegativeButton("Deny") { _, _ ->
                onPermissionDenied.invoke()
            }
            .create()
            .show()
    }

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 1001
    }
}
