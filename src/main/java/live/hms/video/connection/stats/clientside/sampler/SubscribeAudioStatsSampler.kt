/*
 * Turns cumulative receive statistics for one subscribed audio track into per-window samples. Each
 * add call stores the latest cumulative counters, plus an audible flag and a jitter-buffer ratio
 * for that poll. shouldSample checks how long it has been since the window started. When the
 * window is long enough, or on disconnect, it appends a sample of deltas measured against
 * lastSample, then clears the per-poll lists. getCollectedSamples wraps copies of the stored
 * samples in an AudioAnalytics, and resetSamples empties them.
 */
package live.hms.video.connection.stats.clientside.sampler

import live.hms.video.connection.stats.clientside.model.AudioAnalytics
import live.hms.video.connection.stats.clientside.model.AudioSamplesSubscribe

class SubscribeAudioStatsSampler(
    val SAMPLE_DURATION: Double,
    val trackId: String,
    val ssrc: String
) {
    /**
     * Holds one entry per add call, and the sum becomes audio_level. For example, 3 audible polls
     * out of 5 give 3.
     */
    val audioLevelList = mutableListOf<Int>()

    var audioConcealedSamples: Long = 0
    var audioTotalSampleReceived: Long = 0
    var audioConcealmentEvents: Long = 0
    var fecPacketDiscarded: Long = 0
    var fecPacketReceived: Long = 0
    var totalSampleDuration: Float = 0f
    var totalPacketReceived: Long = 0
    var totalPacketLost: Long = 0
    /**
     * Start of the current window, in the same unit as sampleTimeMillis. A value of 0 or below
     * means no window has started yet.
     */
    var START_AUDIO_SAMPLE_DURATION = 0.0
    private val subscribeAudioStatsSample: MutableList<AudioSamplesSubscribe> by lazy {
        mutableListOf<AudioSamplesSubscribe>()
    }
    /**
     * Holds the cumulative totals at the last sample, not deltas, and is the baseline for the next
     * delta.
     */
    var lastSample : AudioSamplesSubscribe? = null


    /**
     * Holds one ratio per add call, and the window stores their mean.
     */
    val jitterBufferDelayAverage = mutableListOf<Double>()

    /**
     * Clears only the per-window lists. The counters and lastSample are kept so that deltas stay
     * continuous.
     */
    private fun reset() {
        audioLevelList.clear()
        jitterBufferDelayAverage.clear()
    }

    /**
     * The first call only records the start. For example, with SAMPLE_DURATION 1000 and a start of
     * 5000, a call at 5800 returns false, and a call at 6000 returns true and moves the start to
     * 6000.
     */
    private fun shouldSampleAudio(sampleTimeMillis: Double): Boolean {

        if (START_AUDIO_SAMPLE_DURATION <= 0.0) {
            START_AUDIO_SAMPLE_DURATION = sampleTimeMillis
            return false
        }

        val innerDuration =
            sampleTimeMillis - START_AUDIO_SAMPLE_DURATION

        if (innerDuration >= SAMPLE_DURATION) {
            START_AUDIO_SAMPLE_DURATION = sampleTimeMillis
            return true
        }

        return false
    }

    fun add(
        currentAudioLevel: Double,
        currentAudioConcealedSamples: Long,
        audioTotalSampleReceived: Number,
        audioConcealmentEvents: Number,
        fecPacketDiscarded: Number,
        fecPacketReceived: Number,
        currentTotalSampleDuration: Float,
        currentTotalPacketReceived: Long,
        currentTotalPacketLost: Long,
        currentJitterBufferDuration: Double,
        jitterBufferEmittedCount: Number,
    ) {

        // 1 marks a sample in which the track was audible
        audioLevelList.add(
            if (currentAudioLevel > 0.05) {
                1
            } else {
                0
            }
        )
        this.audioConcealedSamples = currentAudioConcealedSamples
        this.audioTotalSampleReceived = audioTotalSampleReceived.toLong()
        this.audioConcealmentEvents = audioConcealmentEvents.toLong()
        this.fecPacketDiscarded = fecPacketDiscarded.toLong()
        this.fecPacketReceived = fecPacketReceived.toLong()
        this.totalSampleDuration = currentTotalSampleDuration
        this.totalPacketReceived = currentTotalPacketReceived.toLong()
        this.totalPacketLost = currentTotalPacketLost.toLong()

        // Skips the division when the count is zero, so that no NaN or infinity enters the
        // average.
        if (jitterBufferEmittedCount.toInt() != 0) {
            jitterBufferDelayAverage.add(currentJitterBufferDuration / jitterBufferEmittedCount.toDouble())
        }

    }

    fun getCollectedSamples(isDisconnect: Boolean): AudioAnalytics {
        // Forces a final sample at the current wall-clock time, so a partly filled window is still
        // reported.
        if (isDisconnect) {
            shouldSample(System.currentTimeMillis().toDouble(), isDisconnect)
        }

        // The returned list holds new instances, separate from the internal list that resetSamples
        // clears.
        val result = mutableListOf<AudioSamplesSubscribe>()
        subscribeAudioStatsSample.forEach {
            result.add(it.copy())
        }

        val audioSample = AudioAnalytics(
            samples = result,
            trackId,
            ssrc = ssrc,
            sampling = "regular"
        )

        return audioSample
    }


    fun hasSample(): Boolean {
        return subscribeAudioStatsSample.isNotEmpty()
    }

    /**
     * Keeps lastSample, so the next sample is still a delta from the last reported totals.
     */
    fun resetSamples() {
        subscribeAudioStatsSample.clear()
    }


    /**
     * shouldSampleAudio runs before isDisconnect is checked, so it can still move the window start
     * on a disconnect call. Returns true only when a sample was appended.
     */
    fun shouldSample(sampleTimeMillis: Double, isDisconnect: Boolean = false) : Boolean{
        if (shouldSampleAudio(sampleTimeMillis) || isDisconnect) {
            // Each delta is taken against the cumulative totals kept from the previous sample;
            // with none kept, the full cumulative value is used.
            // Counters are cumulative, so each sample stores the delta since the previous one
            subscribeAudioStatsSample.add(
                AudioSamplesSubscribe(
                    sample_time_millis = sampleTimeMillis.toLong(),
                    audio_level = if (audioLevelList.isEmpty()) 0 else audioLevelList.sum().toLong(),
                    audio_concealed_samples = audioConcealedSamples.minus(lastSample?.audio_concealed_samples ?: 0),
                    audio_concealment_events = audioConcealmentEvents - (lastSample?.audio_concealment_events ?: 0),
                    audio_total_samples_received = audioTotalSampleReceived - (lastSample?.audio_total_samples_received ?: 0),
                    fec_packets_discarded = fecPacketDiscarded - (lastSample?.fec_packets_discarded ?: 0),
                    fec_packets_received = fecPacketReceived - (lastSample?.fec_packets_received ?: 0),
                    total_packets_received = totalPacketReceived - (lastSample?.total_packets_received ?: 0),
                    total_packets_lost = totalPacketLost - (lastSample?.total_packets_lost ?: 0),
                    total_samples_duration = totalSampleDuration - (lastSample?.total_samples_duration ?: 0f),
                    jitter_buffer_delay = if (jitterBufferDelayAverage.isEmpty()) 0.0 else jitterBufferDelayAverage.average()
                )
            )
            // Replaces the delta fields with the cumulative totals. For example, packets received
            // of 150 and then 230 yield deltas of 150 and 80.
            lastSample = subscribeAudioStatsSample.last().copy(
                audio_concealed_samples = audioConcealedSamples,
                audio_concealment_events = audioConcealmentEvents,
                audio_total_samples_received = audioTotalSampleReceived,
                fec_packets_discarded = fecPacketDiscarded,
                fec_packets_received = fecPacketReceived,
                total_packets_received = totalPacketReceived,
                total_packets_lost = totalPacketLost,
                total_samples_duration = totalSampleDuration
            )
            // Runs after the sample is built, so the next window starts with empty audibility and
            // jitter lists.
            reset()
            return true
        }

        return false

    }

}
