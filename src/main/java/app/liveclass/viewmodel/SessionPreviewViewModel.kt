/*
 * Joins a live class session through one of two backend join calls and reports the user's mic and
 * camera state back to the backend. The caller sets fields such as sessionId, sessionTitle,
 * isTutor and forceV3Join before calling joinSession or updateSessionMetadata. Both methods pick
 * the v2 or v3 endpoint with the same test on forceV3Join and the organization's
 * mmServiceEnabledOnCourses flag. Join results reach observers only through the read-only LiveData
 * properties, and errors from either join path share one error stream.
 */
package app.liveclass.viewmodel

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.onlinepay.ViewUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.antmedia.ErrorResponses
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.hms.MetaDataStateFromDB
import co.valmera.app.data.model.hms.Peer
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oe.DeviceInfo
import oe.JoinSessionV3Request
import javax.inject.Inject
import audiolevel.ParticipantInfo
import audiostream.AudioStreamer

/**
 * BaseCallbacks members are implemented by forwarding to the injected BaseActivity through Kotlin
 * class delegation.
 */
class SessionPreviewViewModel @Inject constructor(
    val dataManager: DataManager,
    private val disposables: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseDelegate: BaseActivity
) : ViewModel(), BaseCallbacks by baseDelegate {

    var sessionMeta: AudioStreamer? = null
    var participantInfo: ParticipantInfo? = null
    var audioEnabled = true
    var videoEnabled = true
    var chatEnabled = true
    var screenShareEnabled = true
    var isTutor = false
    var sessionTitle = ""
    /**
     * -1 means no session has been set; updateSessionMetadata returns early on it, while
     * joinSession still sends it.
     */
    var sessionId = -1
    var sessionType: String? = null
    var sessionStarted: Boolean? = false
    var forceV3Join = false
    /**
     * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var whoCalledMe: String
    var pollCount: Int? = -1
    var retryCount: Int = -1
    var selectedIndex = 0

    /**
     * Each join result type has a private mutable holder exposed only as read-only LiveData, so
     * observers cannot post values themselves.
     */
    private val _joinHmsLiveData = MutableLiveData<JoinHMSSessionResponseModel>()
    val joinHmsLiveData: LiveData<JoinHMSSessionResponseModel>
        get() = _joinHmsLiveData
    private val _joinHmsV3LiveData = MutableLiveData<JoinHmsSessionResponseV3>()
    val joinHmsV3LiveData: LiveData<JoinHmsSessionResponseV3>
        get() = _joinHmsV3LiveData
    /**
     * Both join paths post here, always with code 0.
     */
    private val errorLiveData = MutableLiveData<ErrorResponses>()
    val joinErrorLiveData: LiveData<ErrorResponses>
        get() = errorLiveData

    /** Builds the params sent to the v2 join call. */
    private fun buildJoinParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("sessionId", sessionId.toString())
        params.addProperty("title", sessionTitle)
        // The tutor flag is derived from the DataManager user type, not from this class's isTutor
        // field.
        params.addProperty("isTutor", dataManager.currentUserType == AppConstants.UserType.TUTOR.value)
        params.addProperty("userId", dataManager.currentUserId.toString())
        params.addProperty("name", dataManager.currentUserName.toString())
        params.addProperty("imageUrl", "")
        params.addProperty("platform", "android")
        // toInt throws NumberFormatException if the stored org id is not numeric.
        params.addProperty("orgId", CredentialProvider.getOrgId().toInt())
        return params
    }

    /** Decides v2 vs v3 join based on feature flag, and posts result/error LiveData. */
    fun joinSession(paramList: ParamList?) {
        // The v2 call runs only when forceV3Join is false and the feature flag is off; for
        // example, forceV3Join = true selects v3 whatever the flag says.
        if (!forceV3Join && ViewUtils.isEnabled(organizationDetails?.mmServiceEnabledOnCourses) == false) {
            // The subscription is kept in the shared CompositeDisposable; the network call runs on
            // the io scheduler and results are delivered on the ui scheduler.
            disposables.add(
                dataManager
                    .joinHMSSession(dataManager.accessToken, buildJoinParams())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response -> _joinHmsLiveData.postValue(response) },
                        { throwable ->
                            errorLiveData.postValue(ErrorResponses((throwable as? RetrofitException)?.errorMessage.toString(), 0))
                        }
                    )
            )
        } else {
            // A null paramList gives the text "null" here and a null rejoin, since toString on a
            // null receiver returns "null".
            val entityName = paramList?.entityName.toString()
            val rejoin = paramList?.rejoin
            val joinRequest = JoinSessionV3Request(entityName = entityName, rejoin = rejoin, sessionId = sessionId)
            // For example, BRAND "google" and MODEL "Pixel 7" give the device name "google_Pixel
            // 7".
            joinRequest.deviceInfo = DeviceInfo(
                deviceName = "${Build.BRAND}_${Build.MODEL}",
                platform = "Mobile - Android",
                osVersion = Build.VERSION.SDK_INT.toString()
            )
            // For a throwable that is not a RetrofitException, the posted message is the text
            // "null".
            disposables.add(
                dataManager
                    .joinHmsSessionV3(dataManager.accessToken, joinRequest)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response -> _joinHmsV3LiveData.postValue(response) },
                        { throwable ->
                            errorLiveData.postValue(ErrorResponses((throwable as? RetrofitException)?.errorMessage.toString(), 0))
                        }
                    )
            )
        }
    }

    /**
     * Updates session metadata (mic/cam state) on the backend.
     */
    fun updateSessionMetadata(isAudioOn: Boolean, isVideoOn: Boolean) {
        // Without a session id the backend cannot match the update, so nothing is sent.
        if (sessionId == -1) {
            AppLogger.w("SessionPreviewViewModel", "updateSessionMetadata: liveSessionID is null, skipping")
            return
        }
        // This is fire-and-forget on the IO dispatcher: the caller gets no result, and any failure
        // is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The metadata's isAudioOn slot carries isTutor, while mic and cam carry the two
                // arguments.
                val metaData = HMSMetaDataValues(isAudioOn = isTutor, hardCoded = true, mic = isAudioOn, cam = isVideoOn, chat = true)
                // For example, isAudioOn = true and isVideoOn = false give TUTOR_MIC_UNMUTED and
                // TUTOR_VIDEO_DISABLED.
                val peer = Peer(isTutor, "CHAT_ENABLED", if (isAudioOn) "TUTOR_MIC_UNMUTED" else "TUTOR_MIC_MUTED", if (isVideoOn) "TUTOR_VIDEO_ENABLED" else "TUTOR_VIDEO_DISABLED")
                val metaDataStateFromDB = MetaDataStateFromDB(peer, metaData)
                val jsonObject = JsonObject()
                // Serializing with Gson and re-parsing embeds the state as a nested JSON object
                // rather than as a quoted string.
                jsonObject.add("metadata", JsonParser.parseString(Gson().toJson(metaDataStateFromDB)).asJsonObject)
                jsonObject.addProperty("sessionId", sessionId.toString())
                AppLogger.d("SessionPreviewViewModel", "updateSessionMetadata: updating mic=$isAudioOn, cam=$isVideoOn")
                // This test is the exact negation of the v2 condition in joinSession, so the
                // update goes to the same API version used to join.
                if (forceV3Join || ViewUtils.isEnabled(organizationDetails?.mmServiceEnabledOnCourses)) {
                    dataManager.postSMDV3(dataManager.accessToken, jsonObject)
                } else {
                    dataManager.postSMD(dataManager.accessToken, jsonObject)
                }
                AppLogger.d("SessionPreviewViewModel", "updateSessionMetadata: successfully updated")
            } catch (e: Exception) {
                // The exception is caught here, so a failed update never reaches the caller or the
                // UI.
                AppLogger.e("SessionPreviewViewModel", "updateSessionMetadata: error - ${e.message}", e)
            }
        }
    }
}
