/*
 * Connects download activity to the application's event bus and the content store. The constructor
 * takes the bus from the application. sendProgressWithId wraps state, url and optional progress
 * and id in a nested "progress" JSON object and posts it as an offline progress event.
 * updateDownloadStatus writes the new state through the DataManager and then posts a download
 * event. Every send is skipped while eventBus is null.
 */
package app.download

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.data.model.chatV2.events.SocketEventRxBus
import com.google.gson.JsonObject
import javax.inject.Inject

class DownloadSocketNotifier @Inject constructor(applicationContext: Context, manager: DataManager){
    var  eventBus : SocketEventRxBus? = null
    var  dataManager : DataManager

    init {
        // The constructor casts the context directly, so it throws ClassCastException unless the
        // application is a ValmeraApplication.
        eventBus = (applicationContext as ValmeraApplication).eventBus()
        this.dataManager = manager
    }

    fun getContentItem(uri: String): ContentItem? {
        return dataManager.getContent(uri)
    }

    fun  sendProgress(state: Int, url : String, progress : Float?){
        sendProgressWithId(state, url, progress)
    }

    fun sendProgressWithId(state: Int, url : String, progress : Float? = null, id : String? = null){
        val model = JsonObject()
        val downloader = JsonObject()
        downloader.addProperty("state", state)
        downloader.addProperty("url", url)
        // A null progress leaves the key out, so the object holds only state and url. Otherwise
        // the Float is widened to a Double.
        progress?.let { downloader.addProperty("progress", progress.toDouble()) }
        id?.let { downloader.addProperty("id", id) }
        model.add("progress", downloader)
        eventBus?.send(OfflineDownloadProgressSocketEvent(model))
    }

    fun updateDownloadStatus(id : String, state: Int, timeStamp : String , bytesDownloaded : Long) : Int? {
        val update = dataManager.updateContentDownloadQuery(id, state, timeStamp, bytesDownloaded)
        // The event is posted after the update, and the id string is used as the lookup key. If no
        // item is found, the event carries a null id.
        eventBus?.send(DownloadSocketEvent(state, getContentItem(id)?.id))
        // The DataManager's result is returned unchanged, null included.
        return update
    }

    fun sendDownloadUpdate(buffer: Boolean){
        eventBus?.send(DownloadUpdateSocketEvent(buffer))
    }

}
