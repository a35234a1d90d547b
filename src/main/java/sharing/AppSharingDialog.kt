package sharing

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import callbacks.OrganizationCallbacks
import co.valmera.app.R
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/** Offers to share what was just made (a test's link) through the apps that can send text. */
object AppSharingDialog {

    @JvmStatic
    fun create(context: Context, data: AppSharingData, callbacks: OrganizationCallbacks): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(data.title)
            .setMessage(data.shareText)
            .setPositiveButton(R.string.share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data.shareText)
                context.startActivity(Intent.createChooser(send, data.title))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
