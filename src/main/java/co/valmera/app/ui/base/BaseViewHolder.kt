package co.valmera.app.ui.base

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import co.valmera.app.utils.PermissionResult
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that knows the context it was made in. */
open class BaseViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Asks the screen for the result's permissions; the answer comes back to [handlePermissionResult]. */
    fun requestPermission(result: PermissionResult) {
        (context as? Activity)?.let {
            pending[result.requestCode] = this to result
            ActivityCompat.requestPermissions(it, result.permissions.toTypedArray(), result.requestCode)
        }
    }

    /** The answer to [requestPermission]; once handled it is forgotten. */
    open fun handlePermissionResult(permissionResult: PermissionResult) {
        pending.remove(permissionResult.requestCode)
    }

    fun showToast(message: String?) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    companion object {
        private val pending = HashMap<Int, Pair<BaseViewHolder, PermissionResult>>()

        /** Called by a screen with the platform's answer to a row's permission request. */
        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
            val (holder, result) = pending[requestCode] ?: return
            result.isGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            holder.handlePermissionResult(result)
        }
    }
}
