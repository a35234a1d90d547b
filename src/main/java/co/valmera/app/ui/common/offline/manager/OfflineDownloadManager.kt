package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import co.valmera.app.data.DataManager
import app.download.DownloadSocketNotifier
import co.valmera.app.utils.DateUtils2
import java.io.IOException
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Tracks the app's offline downloads on Media3's DownloadManager (one download per content url):
 * requests wait in [queue] while their tracks are prepared, then the manager downloads them. Each
 * change of state is stored on the content's row and told on the event bus.
 */
class OfflineDownloadManager(
    private val context: Context,
    private val dataSourceFactory: DataSource.Factory,
    private val downloadManager: DownloadManager,
    private val dataManager: DataManager
) {

    /** Requests whose tracks are still being prepared, not yet handed to the download manager. */
    val queue: Queue<DownloadRequest> = ConcurrentLinkedQueue()

    private val downloads = HashMap<Uri, Download>()

    /** Stores each state on the content's row and tells the screens on the app's bus. */
    private val notifier = DownloadSocketNotifier(context.applicationContext, dataManager)

    init {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                downloads[download.request.uri] = download
                onStateChanged(download)
            }

            override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
                downloads.remove(download.request.uri)
                onStateChanged(download)
                notifier.sendDownloadUpdate(true)
            }
        })
        try {
            downloadManager.downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) downloads[cursor.download.request.uri] = cursor.download
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getDownload(uri: Uri): Download? = downloads[uri]

    /** Whether the url has a download that did not fail (queued, running, stopped or done). */
    fun isDownloaded(uri: Uri): Boolean = downloads[uri]?.let { it.state != Download.STATE_FAILED } ?: false

    fun removeDownload(uri: Uri) {
        queue.removeAll { it.uri == uri }
        downloadManager.removeDownload(uri.toString())
    }

    /**
     * Removes the url's download when it is already downloaded; otherwise queues a request for it
     * (the content id as its data), prepares its tracks with the renderers and hands it to the
     * download manager.
     */
    fun startDownload(
        fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, renderersFactory: RenderersFactory,
        isDownloaded: Boolean, host: String?, contentId: String, courseId: Int?, type: Int?, contentHashId: String?,
        liveSessionId: Int?
    ) {
        if (isDownloaded) {
            removeDownload(uri)
            return
        }
        val mediaItem = MediaItem.Builder().setUri(uri).setMediaId(contentId)
            .setMimeType(if (extension == ".m3u8") MimeTypes.APPLICATION_M3U8 else null).build()
        val pending = DownloadRequest.Builder(uri.toString(), uri).setData(contentId.toByteArray()).build()
        queue.add(pending)
        sendProgress(pending.id, Download.STATE_QUEUED, 0f, contentId)
        val helper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, dataSourceFactory)
        helper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
                if (queue.remove(pending)) downloadManager.addDownload(helper.getDownloadRequest(pending.id, pending.data))
                helper.release()
            }

            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                queue.remove(pending)
                sendProgress(pending.id, Download.STATE_FAILED, null, contentId)
                helper.release()
            }
        })
    }

    private fun onStateChanged(download: Download) {
        val contentId = String(download.request.data)
        notifier.updateDownloadStatus(
            contentId, download.state, DateUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), download.bytesDownloaded
        )
        sendProgress(download.request.id, download.state, download.percentDownloaded, contentId)
    }

    private fun sendProgress(url: String, state: Int, progress: Float?, id: String) =
        notifier.sendProgressWithId(state, url, progress, id)
}
