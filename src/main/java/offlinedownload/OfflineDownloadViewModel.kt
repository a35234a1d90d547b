/*
 * Publishes offline-download state as JSON through three LiveData streams: download progress
 * pushed by socket events, a course's content list, and refreshed access tokens. Socket events are
 * filtered and posted from a subscription made at construction. A course's list puts items from
 * the local store first, then the downloads the media3 manager is tracking, then the requests
 * waiting in the tracker's queue. Network calls are Rx chains added to compositeDisposable. Every
 * BaseCallbacks method delegates to base.
 */
package offlinedownload

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.offline.DownloadManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject
import androidx.media3.exoplayer.offline.DownloadRequest
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import offlineutils.toContentItem
import offlineutils.toDownloadJson
import offlineutils.toQueueJson
import schedulers.SchedulerProvider
import java.util.Queue

/**
 * The download manager and tracker are read from base's application once, at construction, so
 * later assigning a new base does not change which instances are used.
 */
class OfflineDownloadViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity
) : ViewModel(), BaseCallbacks {
    /**
     * Starts as null, so an observer sees null before the first progress event arrives.
     */
    private val progressData = MutableLiveData<Any?>(null)
    val progressLive: LiveData<Any?> = progressData
    var refreshPending = false
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + coroutineJob)
    private val contentData = MutableLiveData<Any?>(null)
    val contentLive: LiveData<Any?> = contentData
    private val tokenData = MutableLiveData<Any?>(null)
    val tokenLive: LiveData<Any?> = tokenData
    /**
     * Requires the application to be a ValmeraApplication; any other type throws
     * ClassCastException at construction.
     */
    private val downloadManager: DownloadManager = (base.getApplication() as ValmeraApplication).downloadManager
    private val downloadTracker: OfflineDownloadManager = (base.getApplication() as ValmeraApplication).downloadTracker

    init {
        // The subscription runs on the io scheduler, which is why the LiveData is updated with
        // postValue rather than setValue.
        compositeDisposable.add((base.getApplication() as ValmeraApplication).socketEventBus
                .toObservable().subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe({ event ->
                    if (event is OfflineDownloadProgressSocketEvent) {
                        // Events of any other type on the bus are ignored.
                        progressData.postValue(event.response)
                    }
                }) { it.printStackTrace() })
    }

    /**
     * Without docTitle the item keeps whatever type toContentItem set; with docTitle it becomes a
     * document carrying the content's PDF flags.
     */
    fun saveContentOffline(content: ContentBaseModel, docTitle: String? = null) {
        val offlineContent = content.toContentItem()
        if (docTitle != null) {
            offlineContent.setFileName(docTitle)
            offlineContent.type = AppConstants.ContentType.DOCUMENT.value.toString()
            offlineContent.isPdfOutside = content.isAllowOutSideAppPdfDownload
            offlineContent.isEncrypted = content.isPDFEncrypted
        }
        dataManager.insertContent(offlineContent)
    }

    private fun buildRefreshTokenBody() = JsonObject().apply {
        // Reads the stored refresh token at call time, so each refresh sends the current value.
        addProperty("refreshToken", dataManager.refreshToken)
        addProperty("orgId", base.getOrgId())
    }

    fun getContentStatus(contentId: String) = dataManager.getContentStatus(contentId)

    // Replaces the {hash} placeholder with the current access token; a null url gives an empty string
    fun replaceHashWithToken(url: String?): String {
        return url?.let {
            // For example "a/{hash}/b" becomes "a/TOKEN/b", with every occurrence replaced. The
            // access token must be non-null whenever the placeholder is present, or the !! throws.
            if (it.contains("{hash}")) it.replace("{hash}", dataManager.accessToken!!) else it
        } ?: ""
    }

    fun loadCourseContent(courseId: String) {
        // A var because appendQueueStatus returns the array it receives, and the result is
        // assigned back.
        var contentList = JsonArray()
        compositeDisposable.add(dataManager.getContentForCourse(courseId, 3)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    response.forEach { offlineContent ->
                        contentList.add(JsonObject().apply {
                            addProperty("id", offlineContent.id)
                            addProperty("url", offlineContent.url)
                            // Items found in the local store are always reported as already
                            // downloaded, with progress 100.0.
                            addProperty("state", AppConstants.OfflineDownloadState.FILE_ALREADY_DOWNLOADED.state)
                            addProperty("contentType", offlineContent.type)
                            addProperty("progress", 100.0)
                        })
                    }
                    // Running downloads and queued requests come after the stored items in the
                    // array.
                    contentList = appendQueueStatus(contentList, downloadTracker.queue)
                    contentData.postValue(contentList)
                }) {
                    // On error the stored part is empty, but running and queued downloads are
                    // still posted.
                    contentList = appendQueueStatus(contentList, downloadTracker.queue)
                    contentData.postValue(contentList)
                })
    }

    // Adds the running downloads and the queued ones to the given array
    fun appendQueueStatus(modelArray: JsonArray, queue: Queue<DownloadRequest>): JsonArray {
        // The array is changed in place and also returned.
        downloadManager.currentDownloads.forEach {
            modelArray.add(it.toDownloadJson())
        }
        queue.forEach {
            modelArray.add(it.toQueueJson())
        }
        return modelArray
    }

    fun removeContent(contentId: String) {
        dataManager.removeContent(contentId)
    }

    fun reportOfflineContent(courseId: Int, contentId: Int, contentType: Int) {
        val body = JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("contentId", contentId)
            addProperty("deviceName", Build.MODEL)
            addProperty("contentType", contentType)
        }
        // The body records the device model, so the server sees which device holds the offline
        // copy.
        compositeDisposable.add(dataManager.saveOfflineData(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe({ }) { })
    }

    /**
     * The result nests the fields under "progress". For example, (7, u, 2, 45) gives
     * {"progress":{"url":u,"state":2,"progress":45.0,"id":7}}. The percent is sent as a double, in
     * the same form as the 100.0 used for stored items.
     */
    fun buildProgressJson(id: Int, url: String?, state: Int, percent: Int) = JsonObject().apply {
        val progressObj = JsonObject().apply {
            addProperty("url", url)
            addProperty("state", state)
            addProperty("progress", percent.toDouble())
            addProperty("id", id)
        }
        add("progress", progressObj)
    }


    /**
     * On success the new token and expiry are saved before the token JSON is posted, so observers
     * read the fresh value. Any failure marks the user as logged out through base.
     */
    fun refreshAuthToken() {
        compositeDisposable.add(dataManager
                .doRefreshTokenApiCall(buildRefreshTokenBody())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ ts ->
                    dataManager.accessToken = ts.authToken.token
                    dataManager.tokenExpiryTime = ts.authToken.tokenExpiryTime
                    tokenData.postValue(buildAccessTokenJson())
                }) {
                    setUserAsLoggedOut(true)
                })
    }

    /**
     * Returns a String rather than a JsonObject, so tokenLive carries text. The token is read when
     * the method is called.
     */
    fun buildAccessTokenJson() = JsonObject().apply {
        addProperty("accessToken", dataManager.accessToken)
    }.toString()

    companion object {}

    /**
     * These overrides only forward to base, so their behaviour follows whichever activity base
     * currently refers to.
     */
    override fun getCurrentUser(): UserBaseModel? = base.getCurrentUser()
    override fun isCurrentUserLoggedIn() = base.isCurrentUserLoggedIn()
    override fun isCurrentUserStudent() = base.isCurrentUserStudent()
    override fun getOrganizationData(): OrganizationDetails? = base.getOrganizationData()
    override fun getOrgDetails(adM: Boolean) {
        base.getOrgDetails(adM)
    }
    override fun doRetry(from: Bundle?, message: String?) {
        base.doRetry(from, message)
    }
    override fun handleError(error: RetrofitException?, from: Bundle?, message: String?) {
        base.handleError(error, from, message)
    }
    override fun onAuthTokenRefresh(from: Bundle?, message: String?) {
        base.onAuthTokenRefresh(from, message)
    }
    override fun setUserAsLoggedOut(loggedOut: Boolean) {
        base.setUserAsLoggedOut(loggedOut)
    }
}
