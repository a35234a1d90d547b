/*
 * Gathers receive-side video stats for one subscribed track and turns them into
 * VideoSamplesSubscribe entries at intervals. Two add overloads store the latest cumulative
 * counters: one takes frame, PLI/NACK, resolution and jitter-buffer figures, the other takes pause
 * and freeze figures. A third add records one A/V sync gap from the peer's audio stats.
 * shouldSample closes a window when SAMPLE_DURATION has passed or when forced: it turns the
 * counters into deltas against the last* fields, averages the per-window lists and then clears
 * them. getCollectedSamples returns copies of the stored samples, and resetSamples empties them
 * but keeps the last one in lastSample.
 */
package live.hms.video.connection.stats.clientside.sampler

import hms.webrtc.RTCStats

import live.hms.video.connection.stats.clientside.model.VideoAnalytics
import live.hms.video.connection.stats.clientside.model.VideoSamplesSubscribe
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.models.HMSPeer

class SubscribeVideoStatsSampler(
    val SAMPLE_DURATION: Double,
    val trackId: String,
    val ssrc: String,
) {
    /**
     * Start time of the current window; 0.0 means no window yet, so the first shouldSampleVideo
     * call only records the time and returns false.
     */
    var START_VIDEO_SAMPLE_DURATION = 0.0

    // stats
    var framesReceived = 0f
    var framesDropped  = 0f
    var framesDecoded  = 0f

    /**
     * These hold the latest cumulative totals passed to add, not per-window counts; shouldSample
     * subtracts the previous totals.
     */
    var plicount  = 0
    var nackCount = 0

    // freeze & pause
    var pauseCount           = 0
    var freezeCount          = 0
    var totalPausesDuration  = 0f
    var totalFreezesDuration = 0f

    /**
     * Finished samples stay here until resetSamples; callers get copies from getCollectedSamples.
     */
    private val subscribeVideoStatsSample by lazy {
        mutableListOf<VideoSamplesSubscribe>()
    }

    /**
     * One entry per stats add in the current window; the width list's size is also the divisor for
     * the frame deltas.
     */
    private val frameWidthAverage  = mutableListOf<Int>()
    private val frameHeightAverage = mutableListOf<Int>()

    // frames
    var lastFramesReceived = -1f
    /**
     * -1f means no sample has been taken yet, so the first sample uses the raw total instead of a
     * delta.
     */
    var lastFramesDropped  = -1f
    var lastFramesDecoded  = -1f

    // buffer & jitter
    private val bufferJitterDelayAverage = mutableListOf<Double>()

    /**
     * Long.MAX_VALUE entries mark moments with a muted track and are filtered out before
     * averaging.
     */
    var avSyncMsAvg: MutableList<Long> = mutableListOf()

    var lastSample: VideoSamplesSubscribe? = null

    // cumulative counters as of the previous sample
    private var lastPliCount: Int? = null
    /**
     * Null until the first sample is built, so that sample reports the full cumulative value.
     */
    private var lastNackCount: Int? = null
    private var lastPauseCount: Int? = null
    private var lastPausesDuration: Float? = null
    private var lastFreezeCount: Int? = null
    private var lastFreezesDuration: Float? = null

    /**
     * Clears only the per-window lists; cumulative counters and last* baselines must survive for
     * the next deltas.
     */
    private fun reset() {
        frameWidthAverage.clear()
        frameHeightAverage.clear()
        bufferJitterDelayAverage.clear()
        avSyncMsAvg.clear()
    }

    /**
     * With SAMPLE_DURATION 3000 and a start of 1000, a call at 3500 returns false, and a call at
     * 4000 returns true and restarts the window at 4000.
     */
    private fun shouldSampleVideo(currentTime: Double): Boolean {
        when {
            START_VIDEO_SAMPLE_DURATION <= 0.0 -> {
                START_VIDEO_SAMPLE_DURATION = currentTime
            }
            currentTime - START_VIDEO_SAMPLE_DURATION >= SAMPLE_DURATION -> {
                START_VIDEO_SAMPLE_DURATION = currentTime
                return true
            }
        }
        return false
    }

    fun add(
        framesReceived: Int,
        framesDropped: Long,
        framesDecoded: Long,
        pliCount: Number,
        nackCount: Number,
        frameWidth: Number,
        frameHeight: Number,
        jitterBufferEmittedCount: Number,
        jitterBufferDelay: Double,
    ) {
        // stats
        this.framesReceived = framesReceived.toFloat()
        this.framesDropped = framesDropped.toFloat()
        this.framesDecoded = framesDecoded.toFloat()

        // height width
        this.frameWidthAverage.add(frameWidth.toInt())
        this.frameHeightAverage.add(frameHeight.toInt())

        // average jitter buffer delay per emitted frame
        if (jitterBufferEmittedCount.toInt() != 0) {
            this.bufferJitterDelayAverage.add(jitterBufferDelay / jitterBufferEmittedCount.toDouble())
        }

        // pli & nack
        this.plicount = pliCount.toInt()
        this.nackCount = nackCount.toInt()
    }

    fun add(
        pauseCount: Long,
        freezeCount: Long,
        totalPausesDuration: Double,
        totalFreezesDuration: Double,
    ) {
        this.pauseCount = pauseCount.toInt()
        this.freezeCount = freezeCount.toInt()
        this.totalPausesDuration = totalPausesDuration.toFloat()
        this.totalFreezesDuration = totalFreezesDuration.toFloat()
    }

    fun add(
        currentTime: Double,
        peer: HMSPeer?,
        getAudioStats: (String) -> RTCStats?,
    ) {
        val videoTrack: HMSTrack? = peer?.videoTrack
        val audioTrack: HMSTrack? = peer?.audioTrack
        // a muted track marks this sample as unusable for A/V sync
        if ((videoTrack != null && videoTrack.isMute) ||
            (audioTrack != null && audioTrack.isMute)
        ) {
            this.avSyncMsAvg.add(Long.MAX_VALUE)
        } else if (peer == null || peer.videoTrack == null || peer.audioTrack == null || peer.videoTrack?.isMute != false || peer.audioTrack?.isMute != false) {
            return
        } else {
            val trackId = peer.audioTrack?.trackId
            val stats = getAudioStats.invoke(trackId.orEmpty())
            var avSyncGap = Long.MAX_VALUE
            if (stats != null) {
                // The gap is estimatedPlayoutTimestamp minus currentTime, both cut to Long; a
                // missing or non-Double member counts as 0. With no stats, MAX_VALUE is added and
                // ignored later.
                avSyncGap = ((stats.members["estimatedPlayoutTimestamp"] as? Double) ?: 0.0).toLong() -
                    currentTime.toLong()
            }
            avSyncMsAvg.add(avSyncGap)
        }
    }

    fun getCollectedSamples(
        adaptive: Boolean,
    ): VideoAnalytics {
        if (adaptive) {
            // Adaptive mode forces a sample at the wall-clock time, so the data gathered so far is
            // included in the copies.
            shouldSample(System.currentTimeMillis().toDouble(), adaptive)
        }
        val latestSample = mutableListOf<VideoSamplesSubscribe>()
        subscribeVideoStatsSample.forEach {
            latestSample.add(it.copy())
        }
        return VideoAnalytics(
            null,
            latestSample,
            trackId,
            ssrc,
            "regular"
        )
    }

    fun hasSample(): Boolean {
        return subscribeVideoStatsSample.isNotEmpty()
    }

    fun resetSamples(){
        // Keeps the last sample before clearing, so it stays available after the list is
        // emptied.
        lastSample = subscribeVideoStatsSample.lastOrNull()
        subscribeVideoStatsSample.clear()
    }
    fun shouldSample(
        currentTime: Double,
        shouldComputeAdaptive: Boolean = false,
    ) : Boolean{
        // if sample duration is reached or a sample is forced
        if (shouldSampleVideo(currentTime) || shouldComputeAdaptive) {

            // If the list is empty, for example after resetSamples, the previously kept lastSample
            // stays.
            lastSample = subscribeVideoStatsSample.lastOrNull() ?: lastSample
            val avVideoGap = avSyncMsAvg.filter {
                it != Long.MAX_VALUE
            }

            // The divisor is the number of stats adds in the window, at least 1; framesReceived
            // rising from 300 to 390 over 3 adds gives 30.
            val avLenght = if (frameWidthAverage.size == 0) 1 else frameWidthAverage.size

            // The arguments are the time, three frame deltas, PLI and NACK deltas, the average A/V
            // gap, the average width and height, pause and freeze deltas, and the mean
            // jitter-buffer delay.
            subscribeVideoStatsSample.add(
                VideoSamplesSubscribe(
                    currentTime.toLong(),
                    if (lastFramesReceived == -1f) framesReceived / avLenght else (framesReceived - lastFramesReceived) / avLenght,
                    if (lastFramesDropped == -1f) framesDropped / avLenght else (framesDropped - lastFramesDropped) / avLenght,
                    if (lastFramesDecoded == -1f) framesDecoded / avLenght else (framesDecoded - lastFramesDecoded) / avLenght,
                    lastPliCount?.let { plicount - it } ?: plicount,
                    lastNackCount?.let { nackCount - it } ?: nackCount,
                    // average A/V sync gap, ignoring samples taken while a track was muted
                    if (avVideoGap.isNotEmpty())
                        avVideoGap.average().toInt() else 0,
                    if (frameWidthAverage.isEmpty()) 0 else frameWidthAverage.average().toInt(),
                    if (frameHeightAverage.isEmpty()) 0 else frameHeightAverage.average().toInt(),
                    lastPauseCount?.let { pauseCount - it } ?: pauseCount,
                    lastPausesDuration?.let { totalPausesDuration - it }
                        ?: totalPausesDuration,
                    lastFreezeCount?.let { freezeCount - it } ?: freezeCount,
                    lastFreezesDuration?.let { totalFreezesDuration - it }
                        ?: totalFreezesDuration,
                    if (bufferJitterDelayAverage.isNotEmpty()) bufferJitterDelayAverage.average()
                        .toFloat() else 0f
                )
            )
            // update previous stats
            lastFramesReceived = framesReceived
            lastFramesDropped = framesDropped
            lastFramesDecoded = framesDecoded
            // Baselines move only after the sample is built, so the next window reports deltas
            // from this one.
            lastPliCount = plicount
            lastNackCount = nackCount
            lastPauseCount = pauseCount
            lastPausesDuration = totalPausesDuration
            lastFreezeCount = freezeCount
            lastFreezesDuration = totalFreezesDuration
            // reset
            reset()
            return true
        }
        return false
    }
}
