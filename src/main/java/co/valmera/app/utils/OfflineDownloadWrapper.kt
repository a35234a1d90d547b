/*
 * Uploads locally counted offline video views to the server and applies what the server sends
 * back. buildSyncBody turns the content items into a request body, which performSync and
 * performSyncUnAuthenticated enqueue through DataManager. On a 200, a coroutine on the IO
 * dispatcher zeroes the local view count and resets the watch record of each item that had
 * activity. Only performSync reads the response body and reports through SyncCallback; it hands
 * each returned activity to processOfflineActivities, which either deletes the download and its
 * stored content or rewrites its limits and counters.
 */
package co.valmera.app.utils

import android.net.Uri
import android.text.TextUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.offline.OfflineActivity
import co.valmera.app.data.model.offline.OfflineActivityResponse
import co.valmera.app.data.model.offline.ResData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OfflineDownloadWrapper {

    @JvmStatic
    fun performSync(dataManager: DataManager, downloadTracker: OfflineDownloadManager?, contentItemList: List<ContentItem>, handleError: Boolean, offlineDownloadWrapperCallback: SyncCallback?) {
        // The body is built up front from this list, and after a successful reply these same items
        // are the ones reset.
        val call = dataManager.updateOfflineActivity(dataManager.accessToken, buildSyncBody(contentItemList))
        println("performSync")
        call.enqueue(object : Callback<OfflineActivityResponse> {
            override fun onResponse(call: Call<OfflineActivityResponse>, response: Response<OfflineActivityResponse>) {
                println("onResponse Sync")

                if (response.code() == 200) {
                    // onSyncSuccess runs before the database work in the coroutine below, so the
                    // callback cannot rely on the local counts already being reset.
                    if(offlineDownloadWrapperCallback != null)
                        offlineDownloadWrapperCallback.onSyncSuccess(contentItemList)
                    // offlineDeletionStartTime is written only after the activities are processed
                    // and the counters reset, so it marks when this sync finished locally.
                    CoroutineScope(Dispatchers.IO).launch {
                        if (response.body() != null) {
                            // A 200 with no body or no data still goes on to reset the local
                            // counters.
                            if (response.body()!!.data != null)
                                processOfflineActivities(dataManager, downloadTracker, response.body()!!.data)
                        }
                        for (contentItem in contentItemList) {
                            // Items with no views and no duration have nothing pending and are
                            // left untouched.
                            if (contentItem.numOfflineViews == 0 && contentItem.numOfflineDuration == 0L)
                                continue
                            dataManager.updateContentOfflineCountQuery(contentItem.id, 0)
                            // Passes the current UTC timestamp, the available duration (-1 when
                            // null) and the last seek (0 when null), together with the view count
                            // zeroed just above.
                            dataManager.updateCurrentWatchContentDurationQuery(contentItem.id, DateUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), (contentItem.videoDurationAvailable ?: -1L), (contentItem.lastSeek ?: 0L), 0)
                        }
                        //Store Time
                        dataManager.offlineDeletionStartTime = System.currentTimeMillis()
                        println("offlineDeletionStartTime 2: ${dataManager.offlineDeletionStartTime}")
                    }
                } else {
                    if(handleError) {
                        // A non-200 reply becomes an HTTP RetrofitException built from the request
                        // URL and the response.
                        val error = RetrofitException.httpError(response.raw().request().url().toString(), response, null)
                        offlineDownloadWrapperCallback?.onSyncError(error)
                    }
                }
            }

            override fun onFailure(call: Call<OfflineActivityResponse>, throwable: Throwable) {
                println("onFailure Sync")
                if(handleError) {
                    // Only a RetrofitException is passed on; any other throwable reaches
                    // onSyncError as null.
                    val error = throwable as? RetrofitException
                    offlineDownloadWrapperCallback?.onSyncError(error)
                }

            }
        })
    }

    @JvmStatic
    fun performSyncUnAuthenticated(dataManager: DataManager, contentItemList: List<ContentItem>) {
        // Sends the same body and applies the same local reset as performSync, but ignores the
        // response body and has no callback, so failures go unreported.
        val call = dataManager.updateOfflineActivityUnAuthenticated(dataManager.accessToken, buildSyncBody(contentItemList))
        call.enqueue(object : Callback<OfflineActivityResponse> {
            override fun onResponse(call: Call<OfflineActivityResponse>, response: Response<OfflineActivityResponse>) {
                // Only a 200 resets the local counters; an error status or a network failure leaves
                // them for the next sync.
                if (response.code() != 200) return
                CoroutineScope(Dispatchers.IO).launch {
                    for (contentItem in contentItemList) {
                        if (contentItem.numOfflineViews == 0 && contentItem.numOfflineDuration == 0L)
                            continue
                        dataManager.updateContentOfflineCountQuery(contentItem.id, 0)
                        dataManager.updateCurrentWatchContentDurationQuery(contentItem.id, DateUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), (contentItem.videoDurationAvailable ?: -1L), (contentItem.lastSeek ?: 0L), 0)
                    }
                }
            }

            override fun onFailure(call: Call<OfflineActivityResponse>, throwable: Throwable) {}
        })
    }

    fun buildSyncBody(contentItemList: List<ContentItem>): JsonObject {
        val resDataList = ArrayList<ResData>()

        for (contentItem in contentItemList) {
            // Each item becomes one ResData, tagged as VIDEO content with the action "view", that
            // carries its counters, limits, last seek, url and course fields.
            val resData = ResData(contentItem.folderId, contentItem.id, AppConstants.ContentType.VIDEO.value, contentItem.numOfflineDuration, contentItem.videoMaxDuration, contentItem.numOfflineViews, contentItem.videoMaxCount, contentItem.lastSeek,
                contentItem.url, "view", contentItem.expiryDateCourse, contentItem.courseName, contentItem.originalCourseId, contentItem.subscriberId)
            resDataList.add(resData)
        }

        val jsonObject = JsonObject()
        jsonObject.add("offlineContents", Gson().toJsonTree(resDataList))
        // videosCount is the number of items, so an empty list sends an empty offlineContents
        // array and a count of 0.
        jsonObject.addProperty("videosCount", contentItemList.size)
        return jsonObject
    }

    private fun processOfflineActivities(manager: DataManager, downloadTracker: OfflineDownloadManager?, activitiesList: ArrayList<OfflineActivity>?) {
        // A null or empty list leaves everything unchanged.
        if (!(activitiesList == null || activitiesList.isEmpty())) {
            val activıtiesIterator: Iterator<*> = activitiesList.iterator()
            while (true) {
                var outputData: ResData?
                // Skip activities without output data or content id
                do {
                    // The two nested loops skip any activity that is null, has no output data or
                    // has an empty content id. The method returns once the iterator runs out.
                    do {
                        if (!activıtiesIterator.hasNext()) {
                            return
                        }
                        val element = activıtiesIterator.next()
                        val activity = element as OfflineActivity?
                        outputData = activity?.outputData
                    } while (outputData == null)
                } while (TextUtils.isEmpty(outputData.contentId))
                // A removal request deletes the downloaded file by its url when a tracker is
                // given, and then deletes the stored content record.
                if (outputData.toRemove == AppConstants.YesNo.YES.value) {
                    downloadTracker?.removeDownload(Uri.parse(outputData.url))
                    val contentId = outputData.contentId!!
                    manager.removeContent(contentId)
                } else if (!TextUtils.isEmpty(outputData.contentId)) {
                    // Missing numbers fall back to -1 and lastSeek falls back to 0, so
                    // syncContentQuery always receives a value.
                    var viewCount = -1
                    var maxCount = -1
                    var lastSeek = 0L
                    var originalCourseId = -1
                    var subscriberId = -1
                    var maxDuration = -1L
                    var duration = -1L
                    val viewCountTemp = outputData.viewCount
                    if (viewCountTemp != null) {
                        viewCount = viewCountTemp
                    }
                    val maxCountTemp = outputData.maxCount
                    if (maxCountTemp != null) {
                        maxCount = maxCountTemp
                    }
                    val maxDurationTemp = outputData.maxDuration
                    if (maxDurationTemp != null) {
                        maxDuration = maxDurationTemp
                    }
                    val durationTemp = outputData.duration
                    if (durationTemp != null) {
                        duration = durationTemp
                    }
                    val lastSeekTemp = outputData.lastSeek
                    if (lastSeekTemp != null) {
                        lastSeek = lastSeekTemp
                    }

                    val originalCourseIdTemp = outputData.originalCourseId
                    if(originalCourseIdTemp != null)
                        originalCourseId = originalCourseIdTemp
                    val subscriberIdTemp = outputData.subscriberId
                    if(subscriberIdTemp != null)
                        subscriberId = subscriberIdTemp
                    val contentId = outputData.contentId!!
                    val currentTime = DateUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val courseExpiryTime = outputData.courseExpiryTime ?: 0L
                    val courseName = outputData.courseName ?: ""
                    // Each of the two flags is 1 when its value differs from -1 and 0 otherwise.
                    // For example, maxCount 3 gives flag 1, while a null maxCount stays -1 and
                    // gives flag 0. Course expiry falls back to 0 and course name to empty.
                    manager.syncContentQuery(contentId, maxCount, viewCount, maxDuration, duration, lastSeek, if (maxDuration != -1L) 1 else 0, if (maxCount != -1) 1 else 0, currentTime, courseExpiryTime, courseName, originalCourseId, subscriberId)

                }
            }

        }
    }

    /**
     * On success an implementation receives the items that were sent; on failure it receives a
     * RetrofitException or null.
     */
    interface SyncCallback {
        fun onSyncSuccess(contentItemList: List<ContentItem>)
        fun onSyncError(error : RetrofitException?)
    }
}
