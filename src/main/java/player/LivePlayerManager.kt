/*
 * Wraps a single media3 ExoPlayer for live class streams: it builds the player with custom
 * buffering and track selection, turns a URL into an HLS or DASH source, and tears the player down
 * again. Control runs initPlayer, then attachLiveListener and preparePlayer; restartPlayer
 * re-prepares after a failure and stopLivePlayer releases everything. Player and analytics
 * callbacks reach the caller through two small forwarder classes that hold the FacultyAdapter. The
 * report methods turn a playback failure into an optional toast, an analytics event and a recorded
 * exception. Every method that touches simpleExoplayer directly, except those that check
 * isInitialized, throws if initPlayer has not run.
 */
package player

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Clock
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WEMessageTypes
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import live.session.AdaptiveTrackSelectionFactory
import org.json.JSONObject

/**
 * Also passed to ExoPlayer.Builder as its MediaSource.Factory, so any media items the player
 * resolves itself go through createMediaSource here.
 */
class LivePlayerManager(private val context: Context) : Player.Listener, MediaSource.Factory {

    /**
     * Replaced on every initPlayer call; guards use ::simpleExoplayer.isInitialized because
     * lateinit has no null state.
     */
    private lateinit var simpleExoplayer: ExoPlayer
    private var playerListener: Player.Listener? = null
    private var analyticsListener: AnalyticsListener? = null
    /**
     * Picks the source type in preparePlayer: "HLS" builds an HLS source and any other value
     * builds a DASH source.
     */
    private var streamType: String = "HLS"

    /**
     * Built on first use and then shared by all three source builders, so the timeouts below apply
     * to every manifest, playlist and segment request.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        DefaultDataSourceFactory(
            context, null, DefaultHttpDataSource.Factory().apply {
                // A host that does not accept the connection within 15 s fails the load; a stalled
                // read fails after 20 s.
                setConnectTimeoutMs(15000)
                setReadTimeoutMs(20000)
                // Lets a redirect switch between http and https instead of failing the request.
                setAllowCrossProtocolRedirects(true)
            }
        )
    }

    /**
     * Both stay null until the matching setter is called, and createMediaSource applies them only
     * when set.
     */
    private var drmSessionManagerProvider: DrmSessionManagerProvider? = null
    private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null

    /**
     * Readable from outside but assigned only in initPlayer, so reading it before initPlayer
     * throws.
     */
    lateinit var trackSelector: DefaultTrackSelector
        private set
    /**
     * Holds a snapshot taken by saveTrackParameters.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null


    private fun showToast(inputStr: String) {
        AppUtils.showToast(context, inputStr)
    }

    /**
     * Moves 10 s back or forward, the increments set on the builder in initPlayer, snapped to a
     * keyframe by CLOSEST_SYNC.
     */
    fun seekBack() {
        simpleExoplayer.seekBack()
    }

    fun seekForward() {
        simpleExoplayer.seekForward()
    }

    fun seekToWindow(windowIndex: Int, positionMs: Long) {
        simpleExoplayer.seekTo(windowIndex, positionMs)
    }

    fun seekToPosition(position: Long) {
        simpleExoplayer.seekTo(position)
    }

    /**
     * Safe to call more than once: the previous forwarders are removed first, so repeated calls
     * never leave two sets of callbacks on the player.
     */
    fun attachLiveListener(liveExoPlayerListener: FacultyAdapter) {
        // Requires initPlayer to have run; listeners left on a player released by initPlayer are
        // not carried over, so call this again after each initPlayer.
        playerListener?.let { simpleExoplayer.removeListener(it) }
        analyticsListener?.let { simpleExoplayer.removeAnalyticsListener(it) }
        playerListener = PlayerEventForwarder(liveExoPlayerListener)
        analyticsListener = AnalyticsEventForwarder(liveExoPlayerListener)
        playerListener?.let { simpleExoplayer.addListener(it) }
        analyticsListener?.let { simpleExoplayer.addAnalyticsListener(it) }
    }

    /**
     * Teardown runs inside the launched coroutine, so this returns before the player is released.
     */
    fun stopLivePlayer(lifecycleScope: CoroutineScope) {
        lifecycleScope.launch {
            try {
                if (::simpleExoplayer.isInitialized) {
                    // Detaching the forwarders first stops state changes caused by stop and
                    // release from reaching the caller during teardown.
                    playerListener?.let { simpleExoplayer.removeListener(it) }
                    analyticsListener?.let { simpleExoplayer.removeAnalyticsListener(it) }
                    playerListener = null
                    analyticsListener = null
                    // Stop, clear items, clear the surface, then release; after release the same
                    // instance cannot be prepared again and initPlayer must build a new one.
                    simpleExoplayer.stop()
                    simpleExoplayer.clearMediaItems()
                    simpleExoplayer.clearVideoSurface()
                    simpleExoplayer.release()
                }
            } catch (e: IllegalStateException) {
                // An IllegalStateException is only logged as a warning; neither it nor any other
                // exception escapes the coroutine.
                AppLogger.logWarning(
                    "LiveSessionActivity VideoSDKManager",
                    "stopLivePlayer: Handler thread may be dead - ${e.message}"
                )
            } catch (e: Exception) {
                AppLogger.logException(
                    "LiveSessionActivity VideoSDKManager",
                    "stopLivePlayer: Error stopping player - ${e.message}",
                    e
                )
            }
        }
    }

    /**
     * No-op before initPlayer; otherwise keeps the current selector parameters in
     * trackSelectorParameters.
     */
    fun saveTrackParameters() {
        if (::trackSelector.isInitialized) {
            trackSelectorParameters = trackSelector.parameters
        }
    }

    /**
     * Used by the player for items given as MediaItem; a fresh default factory is made per call,
     * so setters called later still take effect.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val factory = DefaultMediaSourceFactory(getHttpDataSourceFactory())
        drmSessionManagerProvider?.let { factory.setDrmSessionManagerProvider(it) }
        loadErrorHandlingPolicy?.let { factory.setLoadErrorHandlingPolicy(it) }
        return factory.createMediaSource(mediaItem)
    }

    fun buildDashMediaSource(videoUri: Uri): DashMediaSource {
        AppLogger.logDebug("LiveSessionActivity VideoSDKManager", "buildDashMediaSource: ")
        // A live target offset of 0 asks the player to stay as close to the live edge as it can.
        val mediaItem =
            MediaItem.Builder().setUri(videoUri).setLiveTargetOffsetMs(0L).build()
        return DashMediaSource.Factory(getHttpDataSourceFactory())
            .createMediaSource(mediaItem)

    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf()
    }

    /**
     * Used for the default "HLS" stream type.
     */
    fun buildHlsMediaSource(videoUri: Uri): HlsMediaSource {
        AppLogger.logDebug("LiveSessionActivity VideoSDKManager", "buildHLSMediaSource: ")
        // A 3000 ms live target offset keeps playback about 3 s behind the live edge, leaving room
        // to absorb segment delays.
        val mediaItem =
            MediaItem.Builder().setUri(videoUri).setLiveTargetOffsetMs(3000L).build()
        // Chunkless preparation lets the source prepare from playlist information alone, without
        // first downloading media segments.
        val mediaSource = HlsMediaSource.Factory(getHttpDataSourceFactory())
            .setAllowChunklessPreparation(true)
            .createMediaSource(mediaItem)

        return mediaSource
    }

    fun clearSurface() {
        simpleExoplayer.clearVideoSurface()
    }

    fun getCurrentPosition(): Long {
        return simpleExoplayer.currentPosition
    }

    fun getCurrentWindowIndex(): Int {
        return simpleExoplayer.currentWindowIndex
    }

    fun getBufferedPosition(): Long {
        return simpleExoplayer.bufferedPosition
    }

    fun getHttpDataSourceFactory(): DataSource.Factory {
        return dataSourceFactory
    }

    fun getDuration(): Long {
        return simpleExoplayer.duration
    }

    /**
     * Returns null with a warning instead of throwing when initPlayer has not run yet.
     */
    val exoPlayer: ExoPlayer?
        get() {
            return if (::simpleExoplayer.isInitialized) {
                simpleExoplayer
            } else {
                AppLogger.logWarning("LiveSessionActivity VideoSDKManager", "getExoPlayer: Player not initialized yet")
                null
            }
        }

    /**
     * Calling again releases the existing player and builds a new player and trackSelector.
     */
    fun initPlayer() {
        val bandWidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val videoTrackSelectionFactory = AdaptiveTrackSelectionFactory()

        trackSelector = DefaultTrackSelector(context, videoTrackSelectionFactory)
        // With time prioritised over size, the 30,000,000-byte target does not stop buffering
        // before the duration thresholds are met. Durations: keep at least 10 s and at most 30 s
        // buffered, start playback once 1 s is buffered, and resume after a rebuffer once 5 s is
        // buffered.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16))
            .setTargetBufferBytes(30000000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .setBufferDurationsMs(
                10000,
                30000,
                1000,
                5000
            )
            .build()

        AppLogger.logDebug(
            "LiveSessionActivity VideoSDKManager",
            "initPlayer: LoadControl configured with buffer durations: min=10s, max=30s, rebuffer=5s"
        )
        // Releasing the old instance before reassigning keeps its decoders and network loads from
        // running on with no reference left to it.
        if (::simpleExoplayer.isInitialized) {
            AppLogger.logError("LiveSessionActivity VideoSDKManager", "Exo Player was already init releasing it")
            simpleExoplayer.release()
        }

        val renderersFactory: RenderersFactory = DefaultRenderersFactory(context)

        val analyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)

        // Passing this as the source factory routes media items through createMediaSource; the
        // bandwidth meter feeds the adaptive track selection.
        simpleExoplayer = ExoPlayer.Builder(
            context,
            renderersFactory,
            this,
            trackSelector,
            loadControl,
            bandWidthMeter,
            analyticsCollector
        ).setSeekBackIncrementMs(10000).setSeekForwardIncrementMs(10000).build()

        // Seek to the closest sync frame (keyframe)
        simpleExoplayer.setSeekParameters(SeekParameters.CLOSEST_SYNC)
    }

    fun isPlayerInitialized(): Boolean {
        return ::simpleExoplayer.isInitialized
    }

    fun seekToNextItem() {
        simpleExoplayer.seekToNextMediaItem()
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        this.drmSessionManagerProvider = drmSessionManagerProvider
        return this
    }

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy
        return this
    }

    fun pause() {
        simpleExoplayer.pause()
    }

    fun play() {
        simpleExoplayer.play()
    }

    /**
     * Unlike play, this only records the wish to play; playback starts once the player reaches the
     * ready state.
     */
    fun setPlayWhenReady(playWhenReady: Boolean) {
        simpleExoplayer.playWhenReady = playWhenReady
    }

    /**
     * Needs initPlayer first; sets a new source, prepares it and starts playback as soon as it is
     * ready.
     */
    fun preparePlayer(videoUrl: String) {
        AppLogger.logDebug("LiveSessionActivity VideoSDKManager", "preparePlayer: videoUrl: $videoUrl")

        try {
            val videoUri = Uri.parse(videoUrl)
            // Any streamType other than "HLS" is treated as DASH.
            val mediaSource = if (streamType == "HLS") {
                buildHlsMediaSource(videoUri)
            } else {
                buildDashMediaSource(videoUri)
            }

            simpleExoplayer.setMediaSource(mediaSource)
            simpleExoplayer.prepare()
            simpleExoplayer.playWhenReady = true
        } catch (e: Exception) {
            AppLogger.logException(
                "LiveSessionActivity VideoSDKManager",
                "preparePlayer: Error preparing player - ${e.message}",
                e
            )
            // The error is logged and then rethrown, so the caller still sees the failure.
            throw e
        }
    }

    /**
     * The toast, when shown, uses a fixed audio error message whatever the exception is.
     */
    fun reportLiveError(
        exoPlaybackException: Exception?,
        showToast: Boolean,
        isClassStarted: Boolean,
        facultyMode: Int?,
        streamingState: Boolean?
    ) {
        if (showToast)
            showToast(context.getString(R.string.label_audio_error_live_error))
        val data = HashMap<String, Any>()
        data["class_started"] = isClassStarted
        // A null facultyMode is reported as -1; the streaming-state key is left out entirely when
        // its value is null.
        data["is_agora"] = facultyMode ?: -1
        if (streamingState != null) {
            data["hms_streaming_state"] = streamingState
        }
        // The stack trace is wrapped in a JSON object under the "exception" key of the event data.
        val stackTrace = Log.getStackTraceString(exoPlaybackException)
        val exception = JSONObject()
        exception.put("stackTrace", stackTrace)
        data["exception"] = exception
        data["error_type"] = WEMessageTypes.EXO_ERR_TYPE_AUDIO
        // Kotlin's toString on a null value gives the text "null", so a null exception or a
        // missing cause gives "null" here instead of failing.
        data["ex_msg"] = exoPlaybackException?.message.toString()
        data["ex_c_msg"] = exoPlaybackException?.cause?.message.toString()
        WebEngageCentrailzedEvents.triggerWebEngageEvent("live_error", data, context)
        AppUtils.recordException(exoPlaybackException)

    }

    /**
     * Builds the same event fields as reportLiveError, but the error type and messages are taken
     * from the matching part of the ExoPlaybackException.
     */
    fun reportPlaybackError(
        error: ExoPlaybackException,
        showToast: Boolean,
        isClassStarted: Boolean,
        facultyMode: Int?,
        streamingState: Boolean?
    ) {
        AppLogger.logDebug("LiveSessionActivity VideoSDKManager", "reportError")
        if (showToast)
            // The shown code is "10" followed by the error type, so a renderer error (type 1)
            // shows 101 and a source error (type 0) shows 100.
            showToast(context.getString(R.string.label_error_live_error, "10${error.type}"))
        val data = HashMap<String, Any>()
        data["class_started"] = isClassStarted
        data["is_agora"] = facultyMode ?: -1
        if (streamingState != null) {
            data["hms_streaming_state"] = streamingState
        }
        val stackTrace = Log.getStackTraceString(error)
        AppLogger.logDebug("LiveSessionActivity VideoSDKManager", "2. stackTrace: $stackTrace")
        val exception = JSONObject()
        exception.put("stackTrace", stackTrace)
        data["exception"] = exception
        // Each typed getter is read only in its own branch because it throws for any other type;
        // an unlisted type leaves error_type, ex_msg and ex_c_msg unset.
        when (error.type) {
            ExoPlaybackException.TYPE_RENDERER -> {
                data["error_type"] = "EXO_ERR_TYPE_RENDERER"
                data["ex_msg"] = error.rendererException.message.toString()
                data["ex_c_msg"] = error.rendererException.cause?.message.toString()
            }
            ExoPlaybackException.TYPE_REMOTE -> {
                data["error_type"] = "EXO_ERR_TYPE_REMOTE"
                data["ex_msg"] = error.message.toString()
                data["ex_c_msg"] = error.cause?.message.toString()
            }
            ExoPlaybackException.TYPE_SOURCE -> {
                data["error_type"] = "EXO_ERR_TYPE_SOURCE"
                data["ex_msg"] = error.sourceException.message.toString()
                data["ex_c_msg"] = error.sourceException.cause?.message.toString()
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                data["error_type"] = "EXO_ERR_TYPE_UNEXPECTED"
                data["ex_msg"] = error.unexpectedException.message.toString()
                data["ex_c_msg"] = error.unexpectedException.cause?.message.toString()
            }
        }
        // Sent under the same "live_error" event name as reportLiveError, then recorded with the
        // full exception.
        WebEngageCentrailzedEvents.triggerWebEngageEvent("live_error", data, context)
        AppUtils.recordException(error)
    }

    /**
     * Returns without doing anything if the player was never built.
     */
    fun restartPlayer(
        lifecycleScope: CoroutineScope,
        reconnect: Boolean,
        showFetchError: Boolean
    ) {
        // Check if player is initialized before accessing it
        if (!this::simpleExoplayer.isInitialized) return
        lifecycleScope.launch {
            if (reconnect) {
                // With showFetchError the player reloads from where it is now; otherwise it seeks
                // to the duration, the end of the current window.
                simpleExoplayer.seekTo(
                    if (showFetchError) simpleExoplayer.currentPosition else simpleExoplayer.duration
                )
            } else {
                // Without reconnect it moves to the next item and its default position, the live
                // edge for a live window.
                seekToNextItem()
                simpleExoplayer.seekToDefaultPosition()
            }
            // Prepare is needed to reload after an error has moved the player to the idle state.
            simpleExoplayer.prepare()
        }
    }

    /**
     * Passes four player callbacks straight to the FacultyAdapter; callbacks not overridden keep
     * Player.Listener's empty defaults.
     */
    private class PlayerEventForwarder(
        private val liveExoPlayerListener: FacultyAdapter
    ) : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            liveExoPlayerListener.onExoPlayerError(error)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            liveExoPlayerListener.onExoPlayerStateChanged(playWhenReady, playbackState)
        }

        override fun onRenderedFirstFrame() {
            liveExoPlayerListener.onExoRenderedFirstFrame()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            liveExoPlayerListener.onVideoSizeChanged(videoSize)
        }
    }

    /**
     * Forwards only the two audio error callbacks, logging each before passing it on.
     */
    private class AnalyticsEventForwarder(
        private val liveExoPlayerListener: FacultyAdapter
    ) : AnalyticsListener {
        override fun onAudioCodecError(
            eventTime: AnalyticsListener.EventTime,
            audioCodecError: Exception
        ) {
            super.onAudioCodecError(eventTime, audioCodecError)
            AppLogger.logError("LiveSessionActivity VideoSDKManager", "onAudioCodecError: ${audioCodecError.message}")
            liveExoPlayerListener.onExoAudioCodecError(eventTime, audioCodecError)
        }

        /**
         * The logged count is the number of windows in the timeline at the moment of the error.
         */
        override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
            super.onAudioSinkError(eventTime, audioSinkError)
            val count: Int = eventTime.currentTimeline.windowCount
            audioSinkError.printStackTrace()
            AppLogger.logError("LiveSessionActivity VideoSDKManager", "onAudioSinkError: $count ${Unit}")
            liveExoPlayerListener.onExoAudioSinkError(eventTime, audioSinkError)
        }
    }
}
