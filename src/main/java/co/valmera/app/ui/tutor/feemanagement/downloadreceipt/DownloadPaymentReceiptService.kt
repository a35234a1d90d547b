package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.DownloadManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.IBinder

/**
 * Downloads a fee receipt (the URL under "param_download_url" in the "param_bundle" extra) into
 * Downloads through the system's download manager, which shows its progress as a notification.
 */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        if (url != null) {
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
                .setTitle(uri.lastPathSegment ?: "receipt")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment ?: "receipt.pdf")
            (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
