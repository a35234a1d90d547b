package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import java.io.File
import java.util.concurrent.Executors

/**
 * Offline copies of course videos through media3's DownloadManager, kept in the app's files. A
 * download is known by its media url; the content's id travels as the request's data. The
 * manager and its cache are made on first use; each change of a download is sent on the app's
 * event bus (DownloadSocketEvent, DownloadUpdateSocketEvent once removed).
 */
@UnstableApi
class OfflineDownloadManager(private val context: Context) {

    private val manager: DownloadManager by lazy {
        val database = StandaloneDatabaseProvider(context)
        val cache = SimpleCache(File(context.filesDir, "offline_downloads"), NoOpCacheEvictor(), database)
        DownloadManager(context, database, cache, DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2)).also {
            it.addListener(object : DownloadManager.Listener {
                override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
                    events().send(DownloadSocketEvent(download.request.data.decodeToString()))
                }

                override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
                    events().send(DownloadUpdateSocketEvent(download.request.data.decodeToString(), true))
                }
            })
        }
    }

    /** Download changes reach the open lists through the app's event bus. */
    private fun events() = (context.applicationContext as ValmeraApplication).appEvents()

    /** The download of this url, or null when none was started. */
    fun getDownload(uri: Uri): Download? = manager.downloadIndex.getDownload(uri.toString())

    fun isDownloaded(uri: Uri): Boolean = getDownload(uri)?.state == Download.STATE_COMPLETED

    /**
     * Starts the download of a video, or removes it when it is already downloaded (the cancel
     * from the row's menu).
     */
    fun startDownload(
        fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
        renderersFactory: RenderersFactory, isDownloaded: Boolean, host: String?, id: String,
        courseId: Int, type: Int?, contentHashId: String?, liveSessionId: Int?
    ) {
        if (isDownloaded) {
            manager.removeDownload(uri.toString())
            return
        }
        val request = DownloadRequest.Builder(uri.toString(), uri)
            .setMimeType(if (extension == ".m3u8") MimeTypes.APPLICATION_M3U8 else null)
            .setData(id.toByteArray())
            .build()
        manager.addDownload(request)
    }
}
