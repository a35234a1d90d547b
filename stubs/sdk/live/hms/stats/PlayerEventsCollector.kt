package live.hms.stats

import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import live.hms.stats.model.InitConfig
import live.hms.stats.model.PlayerStatsModel
import live.hms.video.error.HMSException
import live.hms.video.sdk.HMSSDK

/**
 * Stand-in for the 100ms HLS player stats collector (not served on Maven Central): every
 * config.eventRate ms it reads the ExoPlayer's video format, decoder counters, buffer and live
 * offset and reports them to the listener.
 */
class PlayerEventsCollector(private val hmsSdk: HMSSDK, private val config: InitConfig) {
    private var player: ExoPlayer? = null
    private var listener: PlayerStatsListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val p = player ?: return
            listener?.onEventUpdate(read(p))
            handler.postDelayed(this, config.eventRate)
        }
    }

    fun setExoPlayer(player: ExoPlayer?) { this.player = player }

    fun addStatsListener(listener: PlayerStatsListener) {
        this.listener = listener
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, config.eventRate)
    }

    fun removeStatsListener() {
        listener = null
        handler.removeCallbacks(tick)
    }

    private fun read(p: ExoPlayer): PlayerStatsModel {
        val format = p.videoFormat
        val counters = p.videoDecoderCounters
        val liveOffset = p.currentLiveOffset
        return PlayerStatsModel(
            PlayerStatsModel.Bandwidth(0, 0),
            PlayerStatsModel.VideoInfo(format?.height ?: 0, format?.width ?: 0, format?.bitrate ?: 0, format?.frameRate ?: 0f),
            PlayerStatsModel.FrameInfo(counters?.droppedBufferCount ?: 0, counters?.renderedOutputBufferCount ?: 0),
            p.totalBufferedDuration,
            if (liveOffset == androidx.media3.common.C.TIME_UNSET) 0 else liveOffset
        )
    }
}

interface PlayerStatsListener {
    fun onError(error: HMSException)
    fun onEventUpdate(playerStatsModel: PlayerStatsModel)
}
