/*
 * Runs pre-call checks on the camera, the microphone, the speaker and the network, gathering the
 * outcomes into one ConnectivityCheckResult. The camera, mic and speaker checks set pass flags in
 * the current result, and startConnectivityCheck copies those flags into a fresh result before
 * each run. A run fetches a diagnostic token and joins a test room. Transport callbacks then
 * advance the connectivity state and collect ICE candidates, RTC stats and network quality. The
 * leave timer, a terminal join error or stopConnectivityCheck ends the run, which reports the
 * result to the listener and then resets all run state.
 */
package live.hms.video.diagnostics

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import hms.webrtc.AudioTrack
import hms.webrtc.CandidatePairChangeEvent
import hms.webrtc.IceCandidate
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.connection.stats.HMSStatsObserver
import live.hms.video.diagnostics.models.ConnectivityCheckResult
import live.hms.video.diagnostics.models.ConnectivityState
import live.hms.video.error.ErrorFactory
import live.hms.video.error.HMSException
import live.hms.video.media.settings.HMSVideoTrackSettings
import live.hms.video.media.tracks.HMSLocalVideoTrack
import live.hms.video.media.tracks.HMSRemoteAudioTrack
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.SDKDelegate
import live.hms.video.sdk.models.HMSConfig
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.HMSRoleChangeRequest
import live.hms.video.sdk.models.HMSRoom
import live.hms.video.sdk.models.enums.HMSPeerUpdate
import live.hms.video.sdk.models.enums.HMSRoomUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.sdk.models.trackchangerequest.HMSChangeTrackStateRequest
import live.hms.video.utils.HMSCoroutineScope
import live.hms.video.utils.HMSLogger

/**
 * Every check here goes through the given SDKDelegate, and the audio manager is started as soon as
 * the object is built.
 */
class HMSDiagnostics(
    private val delegate: SDKDelegate,
    region: String?
) {
    /**
     * Set by startCameraCheck to the delegate's local video track. stopCameraCheck stops capture
     * on it but keeps the reference.
     */
    var videoTrack: HMSLocalVideoTrack? = null
    /**
     * Player for the speaker check. isPreparing is true from creation until the prepared callback
     * starts playback, so a second startSpeakerCheck in that gap returns early.
     */
    private var mp : MediaPlayer? = null
    private var isPreparing : Boolean = false
    /**
     * Each startMicCheck creates a new recorder. A failed start, or stopMicCheck, releases it and
     * sets it to null.
     */
    private var recorder : MediaRecorder? = null
    /**
     * Mic level poll, which reposts itself every 10 ms until it is removed from handler or throws.
     */
    private var runnable: Runnable? = null
    /**
     * Posted on join to leave the room after the requested time. Teardown removes it, so a run
     * that ends another way first does not leave again later.
     */
    private var leaveRunnable: Runnable? = null
    /**
     * Cache file written by the mic check. startSpeakerCheck plays it back when set and a fixed
     * sample otherwise; a failed mic start sets it to null.
     */
    private var recordingPath : String? = null
    /**
     * Wall-clock time in ms up to which networkQualityValues has been padded, with one repeated
     * value per whole elapsed second.
     */
    private var lastNetworkQualityUpdatedAt : Long = 0L
    /**
     * Replaced by a fresh object at the start and end of every connectivity check, so it holds
     * only the current run and, from the start, the device check outcomes so far.
     */
    private var result : ConnectivityCheckResult = ConnectivityCheckResult()
    /**
     * Set for the length of one connectivity run and set to null at teardown, so later transport
     * callbacks notify no one.
     */
    private var connectivityCheckListener : ConnectivityCheckListener? = null

    companion object {
        private const val TAG = "HMSDiagnostic"
    }

    init {
        // Start the audio manager before any diagnostic uses it
        delegate.startAudioManager()
    }
    /**
     * Shared by the connectivity leave timer and the mic level poll.
     * stopMicCheck removes only the poll and tearDownDiagnostic only the leave timer.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Runs in the SDK coroutine scope. It fetches the local video track, switches camera only when
     * the facing differs, starts capture, hands the track to the listener and marks video input
     * passed. A switch failure is reported to the same listener but leaves the flag as set; an
     * HMSException thrown earlier marks it failed.
     */
    fun startCameraCheck(
        cameraFacing: HMSVideoTrackSettings.CameraFacing = HMSVideoTrackSettings.CameraFacing.FRONT,
        listener: HMSCameraCheckListener
    ) {
        HMSCoroutineScope.launch {
            try {
                videoTrack = delegate.getLocalVideoTrack() as HMSLocalVideoTrack
                if (videoTrack?.settings?.cameraFacing != cameraFacing) videoTrack?.switchCamera(object : HMSActionResultListener {
                    override fun onSuccess() {}
                    override fun onError(error: HMSException) = listener.onError(error)
                })
                (videoTrack as HMSLocalVideoTrack).capturer.start()
                listener.onVideoTrack(videoTrack as HMSVideoTrack)
                result.deviceTestReport.videoInputReport.passed = true
            } catch (ex: HMSException) {
                listener.onError(ex)
                result.deviceTestReport.videoInputReport.passed = false
            }
        }
    }

    /**
     * Stores the listener before the reset, so the STARTING state reaches it, then fetches a
     * diagnostic token for the region. timeInMillis, 20 000 ms by default, is how long the room is
     * kept after join. A failed token fetch is added to result.errors and completes the test at
     * once.
     */
    fun startConnectivityCheck(
        region: String?,
        listener : ConnectivityCheckListener,
        timeInMillis: Long = 20 * 1000L,
    ) {
        HMSLogger.d(TAG, "startConnectivityCheck called")
        connectivityCheckListener = listener
        setConnectivityCheckValues()
        HMSCoroutineScope.launch {
            try {
                val response = DiagnosticTokenService.getDiagnosticRoomToken(region, null)
                // With a null token nothing is joined, and the test completes at once.
                response.token?.let { joinConnectivityTestRoom(it, timeInMillis) } ?: handleTestCompletion()
            } catch (ex: HMSException) {
                HMSLogger.e(TAG, "Error in getting token from Diagnostic API :: ${ex.message}")
                (result.errors as ArrayList<HMSException>).add(ex)
                handleTestCompletion()
            }
        }
    }

    /**
     * Pads the quality series so it holds one sample per elapsed second, repeating the last value
     * once for each whole second since lastNetworkQualityUpdatedAt. Example: a last sample of 4.0
     * added 3.7 s ago gives 3700 / 1000 = 3 more 4.0 entries, and the clock moves to now, dropping
     * the 0.7 s remainder. It does nothing before the first sample.
     */
    private fun addPendingCQSTillNow() {
        if (result.networkQualityValues.size > 0) {
            var timeDifferenceToAdd = (System.currentTimeMillis() - lastNetworkQualityUpdatedAt) / 1000
            while (timeDifferenceToAdd > 0) {
                result.networkQualityValues.add(result.networkQualityValues[result.networkQualityValues.lastIndex])
                timeDifferenceToAdd -= 1
            }
            lastNetworkQualityUpdatedAt = System.currentTimeMillis()
        }
    }

    /**
     * Notifies COMPLETED and then the full result, and only then tears down. The order matters
     * because teardown replaces result and clears the listener.
     */
    private fun handleTestCompletion() {
        result.connectivityState = ConnectivityState.COMPLETED
        connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.COMPLETED)
        connectivityCheckListener?.onCompleted(result)
        tearDownDiagnostic()
    }

    /**
     * Registers transportListener before joining, so the signalling and ICE events of this join
     * are captured. Every join error is recorded, but only a terminal one ends the test early.
     */
    private fun joinConnectivityTestRoom(token: String, timeInMillis: Long) {
        delegate.addDiagnosticListener(transportListener)
        val config = HMSConfig("diagnostic-test", token)
        HMSCoroutineScope.launch {
            delegate.join(config, object : HMSUpdateListener {
                override fun onError(error: HMSException) {
                    HMSLogger.e(TAG, "error :: ${error.message}")
                    (result.errors as ArrayList<HMSException>).add(error)
                    if (error.isTerminal) {
                        HMSLogger.e(TAG, "Terminal error received. Completing the test")
                        handleTestCompletion()
                    }
                }

                // On join, a stats observer starts keeping the latest RTC stats report, and the
                // leave timer is posted for timeInMillis.
                override fun onJoin(room: HMSRoom) {
                    HMSLogger.d(TAG, "Joined Diagnostic room")
                    delegate.addStatsObserver(object : HMSStatsObserver {
                        override fun onRTCStats(rtcStats: HMSRTCStatsReport) {
                            HMSLogger.d(TAG, "Cumulative stats: $rtcStats")
                            result.mediaServerReport.stats = rtcStats
                        }
                    })
                    leaveRunnable = Runnable {
                        leaveConnectivityTestRoom()
                    }.also { handler.postDelayed(it, timeInMillis) }
                }

                override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
                    //nothing to do
                }

                override fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom) {
                    //nothing to do
                }

                override fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {
                    HMSLogger.d(TAG, "onTrackUpdate :: $type track :: $track")
                }

                override fun onMessageReceived(message: HMSMessage) {
                    //nothing to do
                }

                override fun onRoleChangeRequest(request: HMSRoleChangeRequest) {
                    //nothing to do
                }

                // Pads and re-averages the quality series up to now, so the time before the drop
                // counts at the last known quality.
                override fun onReconnecting(error: HMSException) {
                    HMSLogger.e(TAG, "onReconnecting")
                    addPendingCQSTillNow()
                    updateAverageCQSInResult()
                }

                override fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest) {
                }
            })
        }
    }


    /**
     * Each callback writes into whatever result is current, so events that arrive after teardown
     * land in the fresh, unused object.
     */
    private val transportListener = object : ITransportListener {
        override fun onICEConnected(isPublish : Boolean) {
            HMSLogger.d(TAG, "onICEConnected , isPublish :: $isPublish")

            // Only the second side to connect raises ICE_ESTABLISHED, since the first finds the
            // other flag still false. A repeat report from one side after both are up raises the
            // state again.
            if (isPublish) {
                result.mediaServerReport.publishICEConnected = true
                result.isPublishICEConnected = true
                if (result.isSubscribeICEConnected) {
                    result.connectivityState = ConnectivityState.ICE_ESTABLISHED
                    connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.ICE_ESTABLISHED)
                }
            } else {
                result.mediaServerReport.subcribeICEConnected = true
                result.isSubscribeICEConnected = true
                if (result.isPublishICEConnected) {
                    result.connectivityState = ConnectivityState.ICE_ESTABLISHED
                    connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.ICE_ESTABLISHED)
                }
            }
        }

        override fun onInitFetched() {
            HMSLogger.d(TAG, "onInitFetched")
            result.signallingReport.initConnected = true
            result.connectivityState = ConnectivityState.INIT_FETCHED
            connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.INIT_FETCHED)
        }

        override fun onWebSocketConnected(websocketUrl : String) {
            HMSLogger.d(TAG, "onWebSocketConnected")
            connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.SIGNAL_CONNECTED)
            result.connectivityState = ConnectivityState.SIGNAL_CONNECTED
            result.signallingReport.connected = true
            result.signallingReport.websocketUrl = websocketUrl
        }

        override fun onCompleted() {
        }

        override fun onError(error: HMSException) {
        }

        override fun onMediaPublished() {
            result.connectivityState = ConnectivityState.MEDIA_PUBLISHED
            connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.MEDIA_PUBLISHED)
        }

        override fun onMediaCaptured() {
            result.connectivityState = ConnectivityState.MEDIA_CAPTURED
            connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.MEDIA_CAPTURED)
        }

        // Negative scores are dropped. The first sample only starts the clock, and later ones pad
        // the gap with the previous value before appending. Example: 5 at t=0 and then 3 at t=2.5
        // s give [5, 5, 5, 3], an average of 4.5.
        override fun onNetworkQuality(quality: Int) {
            if (quality < 0)
                return

            if (result.networkQualityValues.size == 0) {
                result.networkQualityValues.add(quality.toFloat())
                lastNetworkQualityUpdatedAt = System.currentTimeMillis()
            } else {
                addPendingCQSTillNow()
                result.networkQualityValues.add(quality.toFloat())
            }

            updateAverageCQSInResult()
        }

        override fun onRTCTrackAdded(track: HMSTrack) {
            // Remote audio is muted during the diagnostic
            if (track is HMSRemoteAudioTrack) {
                HMSLogger.d(TAG, "Setting volume of remote track to 0")
                (track.nativeTrack as AudioTrack).setVolume(0.0)
            }
        }

        // Candidates are kept per direction in arrival order, with no filtering of duplicates.
        override fun onIceCandidate(candidate: IceCandidate, isPublish: Boolean) {
            if (isPublish) {
                (result.mediaServerReport.publishIceCandidatesGathered as ArrayList<IceCandidate>).add(candidate)
            } else {
                (result.mediaServerReport.subscribeIceCandidatesGathered as ArrayList<IceCandidate>).add(candidate)
            }
        }

        // A null event clears both ends of the stored pair for that direction.
        override fun onSelectedCandidatePairChanged(
            event: CandidatePairChangeEvent?,
            isPublish: Boolean
        ) {
            if (isPublish) {
                result.mediaServerReport.publishICECandidatePairSelected.local = event?.local
                result.mediaServerReport.publishICECandidatePairSelected.remote = event?.remote
            } else {
                result.mediaServerReport.subscribeICECandidatePairSelected.local = event?.local
                result.mediaServerReport.subscribeICECandidatePairSelected.remote = event?.remote
            }
        }
    }

    /**
     * Stores the mean of all samples, padded ones included, as the connection quality score. With
     * no samples the previous score stays.
     */
    private fun updateAverageCQSInResult() {
        if (result.networkQualityValues.isNotEmpty()) {
            result.mediaServerReport.connectionQualityScore =
                result.networkQualityValues.average()
                    .toFloat()
        }
    }

    /**
     * Starts a run with a blank result that keeps only the video input, audio input and audio
     * output pass flags from earlier device checks, so data from an earlier run does not leak in.
     * STARTING is then stored and sent, and the run timestamp taken.
     */
    private fun setConnectivityCheckValues() {
        val previous = result
        result = ConnectivityCheckResult()
        result.deviceTestReport.videoInputReport.passed = previous.deviceTestReport.videoInputReport.passed
        result.deviceTestReport.audioInputReport.passed = previous.deviceTestReport.audioInputReport.passed
        result.deviceTestReport.audioOutputReport.passed = previous.deviceTestReport.audioOutputReport.passed
        result.connectivityState = ConnectivityState.STARTING
        connectivityCheckListener?.onConnectivityStateChanged(ConnectivityState.STARTING)
        result.testTimestamp = System.currentTimeMillis()
    }

    /**
     * Leaves the room, pads and averages the quality series up to the leave, and then completes.
     * The leave timer and stopConnectivityCheck both reach it.
     */
    private fun leaveConnectivityTestRoom() {
        HMSCoroutineScope.launch {
            delegate.leave()
            HMSLogger.d(TAG, "Left diagnostic room")
            addPendingCQSTillNow()
            updateAverageCQSInResult()
            handleTestCompletion()
        }
    }

    fun stopCameraCheck() {
        videoTrack?.let {
            it.stopCapturing()
        }
    }

    /**
     * Ends the run early through the same path as the timer, so the listener still gets
     * onCompleted with what was gathered so far.
     */
    fun stopConnectivityCheck() {
        HMSLogger.d(TAG, "stopConnectivityCheck called")
        leaveConnectivityTestRoom()
    }

    /**
     * Sets up a recorder on the microphone that writes to a fixed cache file, then reports
     * onSuccess and marks audio input passed. The level poll is posted before prepare and start.
     * Any failure reports CantAccessCaptureDevice, clears the path, removes the poll and releases
     * the recorder.
     */
    fun startMicCheck(context: Context, listener: HMSAudioDeviceCheckListener) {

        recorder = MediaRecorder()

        runnable = Runnable {
            try {
                // maxAmplitude gives the peak since the previous read, so each poll reports the
                // peak of its own interval. A null recorder gives 0.
                val amplitude = recorder?.maxAmplitude ?: 0
                listener.onAudioLevelChanged(amplitude)
                // Reposting from inside the runnable makes a 10 ms loop. A caught exception skips
                // the repost and so ends the loop.
                runnable?.let { handler.postDelayed(it, 10) }
            } catch (e: IllegalStateException) {
                //The recorder may already be stopped when this runs
            }
        }

        try {
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            runnable?.let { handler.postDelayed(it, 10) }
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
            recordingPath = File(context.cacheDir, "MediaUtil#micAvailTestFile").absolutePath
            recorder?.setOutputFile(recordingPath)
            recorder?.prepare()
            recorder?.start()
            listener.onSuccess()
            result.deviceTestReport.audioInputReport.passed = true
        } catch (e: Exception) {
            listener.onError(
                ErrorFactory.TracksErrors.CantAccessCaptureDevice(
                    ErrorFactory.Action.TRACK,
                    "microphone",
                    e.message.let {
                        // A null or empty exception message falls back to the default text.
                        it.takeIf { !it.isNullOrEmpty()} ?: "Exception in starting mic"
                    },
                    false
                )
            )
            result.deviceTestReport.audioInputReport.passed = false
            recordingPath = null
            runnable?.let { handler.removeCallbacks(it) }
            recorder?.release()
            recorder = null
        }
    }

    /**
     * With no recorder every step is skipped. recordingPath is kept, so a later speaker check
     * plays back the recording.
     */
    fun stopMicCheck() {
        // The poll callback is removed before the recorder is stopped so that the poll does not
        // read a stopped recorder.
        runnable?.let { handler.removeCallbacks(it) }
        try {
            recorder?.stop()
        } catch (e: IllegalStateException) {
            //The recorder may not have started
        }
        recorder?.release()
        recorder = null
    }

    /**
     * Ignored while playing or preparing. Playback starts in the prepared callback after
     * prepareAsync. Audio output is marked passed once prepareAsync is issued, before any sound
     * plays; only an IOException while setting the source marks it failed.
     */
    fun startSpeakerCheck() {
        if (mp?.isPlaying == true || isPreparing) {
            return
        }
        try {
            mp = MediaPlayer()
            isPreparing = true
            if (recordingPath.isNullOrEmpty()) {
                mp?.setDataSource("https://media.example/test-audio.wav")
            } else {
                mp?.setDataSource(recordingPath)
            }
            mp?.setOnPreparedListener { mp ->
                mp.start()
                isPreparing = false
            }
            mp?.prepareAsync()
            result.deviceTestReport.audioOutputReport.passed = true
        } catch (e: IOException) {
            HMSLogger.e(TAG, " error while playing :${e.message}")
            result.deviceTestReport.audioOutputReport.passed = false
        }
    }

    /**
     * Clears isPreparing so that a new speaker check can start even if the prepared callback never
     * ran.
     */
    fun stopSpeakerCheck() {
        try {
            mp?.stop()
        } catch (e: IllegalStateException) {
            //Might happen. if we stop this even before preparing finished
        }
        mp?.release()
        mp = null
        isPreparing = false

    }

    /**
     * Cancels the pending leave, drops the listener, and resets result and the quality clock, so
     * the next run starts from zero.
     */
    private fun tearDownDiagnostic() {
        leaveRunnable?.let { handler.removeCallbacks(it) }
        connectivityCheckListener = null
        result = ConnectivityCheckResult()
        lastNetworkQualityUpdatedAt = 0L;
    }
}
