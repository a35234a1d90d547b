/*
 * Records a subscriber's viewing activity, both in local content records and on the server.
 * updateContentRecord picks one of four local updates by a numeric activity type: remaining count,
 * remaining duration, last seek or access flag. updateSubscriber checks the data, saves view
 * activity as JSON first, builds the request body with buildRequestJson, then runs the network
 * call synchronously on the IO dispatcher. Results reach the optional callbacks on the main
 * dispatcher, while the shared dataManager flags isUpdateSubscriberLoading and
 * isSubscriberDataSent track the call's progress and outcome.
 */
package app.subscriber

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import app.onlinepay.ViewUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriberUpdater @Inject constructor(
    private val dataManager: DataManager
) {

    /**
     * Always sends the five base fields. subscriberId is added only when it passes the validity
     * check and is not -1. duration and lastSeek are left out when activityType equals "count"
     * ignoring case, so "COUNT" also sends only the base fields.
     */
    private fun buildRequestJson(data: SubscriberData): JsonObject {
        val requestObject = JsonObject()
        requestObject.addProperty("courseId", data.courseId)
        requestObject.addProperty("contentId", data.contentId)
        requestObject.addProperty("contentType", data.contentType)
        requestObject.addProperty("activityType", data.activityType)
        requestObject.addProperty("sourceType", data.sourceType)

        if (ViewUtils.isValidId(data.subscriberId) && (data.subscriberId == null || data.subscriberId != -1)) {
            requestObject.addProperty("subscriberId", data.subscriberId)
        }

        if (!"count".equals(data.activityType, ignoreCase = true)) {
            requestObject.addProperty("duration", data.duration)
            requestObject.addProperty("lastSeek", data.lastSeek)
        }

        return requestObject
    }

    /**
     * Does nothing when no content is stored for contentId. With isFreshContent the value written
     * is what remains, for example 10 videos available minus a count of 3 stores 7. Otherwise the
     * given count or duration is stored unchanged. updatedAt defaults to the current UTC time with
     * milliseconds.
     */
    suspend fun updateContentRecord(
        contentId: String?,
        duration: Long,
        count: Int,
        lastSeek: Long,
        activityType: Int,
        updatedAt: String = DateUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
        isFreshContent: Boolean = true
    ): Unit = withContext(Dispatchers.IO) {
        val content = dataManager.getContent(contentId) ?: return@withContext

        // 1: count, 2: duration, 3: last seek, anything else: access
        when (activityType) {
            1 -> {
                dataManager.updateContentCountQuery(
                    contentId,
                    updatedAt,
                    if (isFreshContent) (content.videoCountAvailable.toInt() - count) else count
                )
            }
            2 -> {
                // A null videoDurationAvailable is treated as -1, so a fresh record with duration
                // 100 stores -101.
                dataManager.updateContentDurationQuery(
                    contentId,
                    updatedAt,
                    if (isFreshContent) ((content.videoDurationAvailable ?: -1L) - duration) else duration,
                    lastSeek
                )
            }
            3 -> dataManager.updateContentLastSeekQuery(contentId, updatedAt, lastSeek)
            else -> dataManager.updateContentAccessQuery(contentId, updatedAt, AppConstants.YesNoFlag.NO.value)
        }
    }

    /**
     * Returns silently, without calling any callback, when courseId is invalid or when a view
     * activity has zero or negative duration.
     */
    suspend fun updateSubscriber(data: SubscriberData, callback: SubscriberCallback?): Unit = withContext(Dispatchers.IO) {
        if (!ViewUtils.isValidId(data.courseId)) return@withContext

        if (data.activityType == AppConstants.ActivityType.VIEW.value) {
            if (data.duration <= 0) return@withContext
            // View activity is saved locally before the upload is attempted, so it is already
            // stored whatever the network result.
            dataManager.setSubscriberData(Gson().toJson(data), false)
        }

        // The finally block clears this flag on every exit from the try, including the IOException
        // path.
        dataManager.isUpdateSubscriberLoading = true
        val call = dataManager.updateSubscriberActivity(
            dataManager.accessToken,
            buildRequestJson(data)
        )
        try {
            // execute() blocks, which is why this runs on the IO dispatcher and only the callbacks
            // switch to Main.
            val response = call.execute()
            when {
                response.code() == 200 -> {
                    dataManager.isSubscriberDataSent = true
                    dataManager.isUpdateSubscriberLoading = false
                    withContext(Dispatchers.Main) {
                        callback?.responseCallback?.onSuccess(response.body())
                    }
                }
                // onTokenExpired is called only when the error reports an expired token. onError
                // with the same error follows in every 401 case.
                response.code() == 401 -> {
                    dataManager.isSubscriberDataSent = false
                    dataManager.isUpdateSubscriberLoading = false

                    val err: RetrofitException =
                        RetrofitException.httpError(response.raw().request().url().toString(), response, null)
                    if (err.isTokenExpired()) {
                        withContext(Dispatchers.Main) {
                            callback?.errorCallback?.onTokenExpired("API_UPDATE_SUBSCRIBER")
                        }
                    }
                    withContext(Dispatchers.Main) {
                        callback?.errorCallback?.onError(err)
                    }
                }
                else -> {
                    // Any other status, for example 500, is reported as onError(null) with no
                    // error details.
                    dataManager.isSubscriberDataSent = false
                    dataManager.isUpdateSubscriberLoading = false
                    withContext(Dispatchers.Main) {
                        callback?.errorCallback?.onError(null)
                    }
                }
            }
        } catch (e: IOException) {
            // Network failures are logged and reported as onError(null). The loading flag is reset
            // by finally.
            e.printStackTrace()
            dataManager.isSubscriberDataSent = false
            withContext(Dispatchers.Main) {
                callback?.errorCallback?.onError(null)
            }
        } finally {
            dataManager.isUpdateSubscriberLoading = false
        }
    }

    /**
     * Both callbacks are nullable, so a caller may listen for success only, errors only, or
     * neither.
     */
    interface SubscriberCallback {
        val responseCallback: ResponseCallback?
        val errorCallback: ErrorCallback?

       interface ResponseCallback {
            fun onSuccess(response: SubscriberUpdateResponse?)
        }

        interface ErrorCallback {
            fun onError(error: RetrofitException?)
            /**
             * The default body is empty, so implementers need only override onError.
             */
            fun onTokenExpired(apiTag: String) {}
        }
    }

    companion object
}
