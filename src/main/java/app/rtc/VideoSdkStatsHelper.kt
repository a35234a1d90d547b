/*
 * Turns per-participant stats from a meeting into RTC model objects and reports them to an
 * RtcSessionListener. Each collect method picks one participant, reads its audioStats2 object and
 * only the first entry of its videoStats2 array, runs them through the matching parse method and
 * fires one listener callback per parsed result. The parse methods share one set of rules: a
 * bitrate is divided by 1000 to give kbps and stays 0.0 when missing or not positive, while packet
 * counts, round-trip time, jitter and frame rate become null when missing or not positive. No
 * state is kept between calls apart from the two constructor values.
 */
package app.rtc

import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStatsReport
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoResolution
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoStats
import co.valmera.app.utils.AppLogger
import org.json.JSONObject
import app.meeting.Meeting
import app.meeting2.MediaMode

/**
 * Reads stats for the local peer and for one remote peer from a meeting, parses them into RTC
 * model objects and passes them to rtcManagerCallback. localPeerId is used only to leave the local
 * peer out of the remote search.
 */
class VideoSdkStatsHelper(
    private val localPeerId: String?,
    private val rtcManagerCallback: RtcSessionListener
) {

    companion object

    /**
     * Returns without any callback when the meeting has no local participant. Any exception is logged and
     * swallowed. If video parsing fails after onAudioStats has fired, the audio callback still
     * stands and only the later video callbacks are skipped.
     */
    fun collectLocalStats(meeting: Meeting) {
        val localP = meeting.localParticipant ?: return
        try {
            // A null audio object only logs a warning, and processing continues with video.
            val audioStatsJson = localP.audioStats2
            if (audioStatsJson != null) {
                AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: audioStatsJson=$audioStatsJson")
                val stats = parseAudioStats(audioStatsJson)
                AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: parsed audioStats=$stats")
                rtcManagerCallback.onAudioStats(stats)
            } else {
                AppLogger.w("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: audioStatsJson is null")
            }

            val videoStatsArray = localP.videoStats2
            // The length() > 0 check guards the index-0 read. Only the entry at index 0 is parsed
            // and any further entries are ignored.
            if (videoStatsArray != null && videoStatsArray.length() > 0) {
                val videoStatJson = videoStatsArray.optJSONObject(0)
                AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: videoStatJson=$videoStatJson")
                // If entry 0 is not an object, the !! throws and the catch below logs it, so onVideoStats
                // and onStatsReport are both skipped for this round.
                val stats = parseVideoStats(videoStatJson!!)
                AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: parsed videoStats=$stats")
                rtcManagerCallback.onVideoStats(stats)

                // Packet loss is read again from the same raw entry rather than from the parsed
                // stats, and a missing field gives 0 rather than null. For example, an entry of
                // {"bitrate": 300000} with no packetsLost key still sends onStatsReport with
                // packetsLost 0.
                val packetsLost = videoStatJson.optLong("packetsLost", 0)
                val rtcStats = RTCStats(packetsLost = packetsLost)
                val rtcStatsReport = RTCStatsReport(stats = rtcStats)
                rtcManagerCallback.onStatsReport(rtcStatsReport)
            } else {
                AppLogger.w("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: videoStatsArray is null or empty")
            }
        } catch (e: Exception) {
            AppLogger.e("VideoSDKManager VideoSDKStatsHelper", "collectLocalStats: Error parsing stats - ${e.message}", e)
        }
    }

    /**
     * Takes the first participant whose id differs from localPeerId and whose mode equals
     * SEND_AND_RECV's string form. When several match, the map's iteration order decides which one
     * is used. When localPeerId is null, any participant passes the first test.
     */
    fun collectRemoteStats(meeting: Meeting) {
        val remoteParticipant = meeting.participants.values.find {
            it.id != localPeerId && it.mode == MediaMode.SEND_AND_RECV.toString()
        } ?: run {
            AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "collectRemoteStats: No tutor participant found")
            return
        }

        // Audio and video share one try block, so onRemoteAudioStats may already have fired when
        // the video read throws; the exception is logged and only onRemoteVideoStats is skipped. A
        // null audio object is skipped silently, without the warning that collectLocalStats logs.
        try {
            val audioStatsJson = remoteParticipant.audioStats2
            if (audioStatsJson != null) {
                val stats = parseRemoteAudioStats(audioStatsJson)
                rtcManagerCallback.onRemoteAudioStats(stats)
            }

            val videoStatsArray = remoteParticipant.videoStats2
            if (videoStatsArray != null && videoStatsArray.length() > 0) {
                // The !! throws NullPointerException if entry 0 is not a JSON object, and the
                // catch below logs it.
                val videoStatJson = videoStatsArray.optJSONObject(0)!!
                val stats = parseRemoteVideoStats(videoStatJson)
                rtcManagerCallback.onRemoteVideoStats(stats)
            }
        } catch (e: Exception) {
            AppLogger.e("VideoSDKManager VideoSDKStatsHelper", "collectRemoteStats: Error parsing stats - ${e.message}", e)
        }
    }

    /**
     * Worked example: {"bitrate": 64000, "totalPackets": 0, "rtt": 0.05} gives a bitrate of 64.0
     * kbps, packetsSent null because 0 fails the positive test, and a roundTripTime of 0.05.
     */
    fun parseAudioStats(json: JSONObject): RTCAudioStats {
        val bitrateRaw = json.optDouble("bitrate", 0.0)
        val bitrateKbps = if (bitrateRaw > 0) bitrateRaw / 1000.0 else 0.0
        val totalPackets = json.optLong("totalPackets", 0)
        val rawRtt = json.optDouble("rtt", 0.0)

        return RTCAudioStats(
            bitrateKbps,
            packetsSent = totalPackets.takeIf { it > 0 },
            roundTripTime = rawRtt.takeIf { it > 0 }
        )
    }

    /**
     * Resolution is null only when the entry has no size object. A size object with width 0 and
     * height 720 still yields a resolution, with width null and height 720.
     */
    fun parseVideoStats(json: JSONObject): RTCVideoStats {
        val sizeObj = json.optJSONObject("size")
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseVideoStats: sizeJson=$sizeObj")
        val resolution = sizeObj?.let {
            RTCVideoResolution(
                width = it.optInt("width", 0).takeIf { v -> v > 0 },
                height = it.optInt("height", 0).takeIf { v -> v > 0 }
            )
        }

        // Frame rate is read from inside the size object, not from the entry's top level. The
        // lookup tries integer "framerate", then double "framerate", then camel-case "frameRate",
        // and the first positive value wins; if none is positive the result is 0.0, which becomes
        // null later. Because optInt truncates a number, {"framerate": 29.97} yields 29.0 from the
        // first test. The double reading is used only when the integer reading is not positive;
        // for example, 0.5 gives an integer of 0 and a double of 0.5.
        val rawFrameRate = sizeObj?.let {
            val f1 = it.optInt("framerate", -1)
            val f2 = it.optDouble("framerate", -1.0)
            val f3 = it.optDouble("frameRate", -1.0)
            AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseVideoStats: frameRateInt=$f1, frameRateDouble=$f2, frameRateCamel=$f3")
            when {
                f1 > 0 -> f1.toDouble()
                f2 > 0 -> f2
                f3 > 0 -> f3
                else -> 0.0
            }
        } ?: 0.0
        val fps = rawFrameRate
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseVideoStats: final frameRate=$fps")

        // Example: a raw bitrate of 1500000 gives 1500.0 kbps. A value of 0, a negative value or a
        // missing key gives 0.0, which is passed on as-is rather than as null.
        val rawBitrate = json.optDouble("bitrate", 0.0)
        val bitrateKbps = if (rawBitrate > 0) rawBitrate / 1000.0 else 0.0
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseVideoStats: rawBitrate=$rawBitrate, bitrateKbps=$bitrateKbps")

        // The count is read as a Long and returned as packetsSent.
        val totalPackets = json.optLong("totalPackets", 0)

        val rtt = json.optDouble("rtt", 0.0).takeIf { it > 0 }

        return RTCVideoStats(
            bitrate = bitrateKbps,
            packetsSent = totalPackets.takeIf { it > 0 },
            frameRate = fps.takeIf { it > 0 },
            rtcVideoResolution = resolution,
            roundTripTime = rtt
        )
    }

    /**
     * Unlike parseAudioStats, this reads no packet total or round-trip time. Jitter and
     * packetsLost are kept only when positive, so {"bitrate": 32000, "jitter": 0} gives 32.0 kbps
     * with both jitter and packetsLost null.
     */
    fun parseRemoteAudioStats(json: JSONObject): RTCRemoteAudioStats {
        val bitrate = json.optDouble("bitrate", 0.0)
        val bitrateKbps = if (bitrate > 0) bitrate / 1000.0 else 0.0
        val packetsLost = json.optInt("packetsLost", 0)

        return RTCRemoteAudioStats(
            bitrate = bitrateKbps,
            jitter = json.optDouble("jitter", 0.0).takeIf { it > 0 },
            packetsLost = packetsLost.takeIf { it > 0 }
        )
    }

    /**
     * Resolution and frame rate follow the same rules as parseVideoStats, including the frame-rate
     * lookup inside the size object and the truncating integer read that is tried first.
     */
    fun parseRemoteVideoStats(json: JSONObject): RTCRemoteVideoStats {
        val sizeObj = json.optJSONObject("size")
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseRemoteVideoStats: sizeJson=$sizeObj")
        val resolution = sizeObj?.let {
            RTCVideoResolution(
                width = it.optInt("width", 0).takeIf { v -> v > 0 },
                height = it.optInt("height", 0).takeIf { v -> v > 0 }
            )
        }

        val rawFrameRate = sizeObj?.let {
            val f1 = it.optInt("framerate", -1)
            val f2 = it.optDouble("framerate", -1.0)
            val f3 = it.optDouble("frameRate", -1.0)
            AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseRemoteVideoStats: frameRateInt=$f1, frameRateDouble=$f2, frameRateCamel=$f3")
            when {
                f1 > 0 -> f1.toDouble()
                f2 > 0 -> f2
                f3 > 0 -> f3
                else -> 0.0
            }
        } ?: 0.0
        val fps = rawFrameRate
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseRemoteVideoStats: final frameRate=$fps")

        val rawBitrate = json.optDouble("bitrate", 0.0)
        val bitrateKbps = if (rawBitrate > 0) rawBitrate / 1000.0 else 0.0
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseRemoteVideoStats: rawBitrate=$rawBitrate, bitrateKbps=$bitrateKbps")

        // Here totalPackets is read as an Int and returned as packetsReceived, whereas
        // parseVideoStats reads the same key as a Long and returns it as packetsSent.
        val totalPackets = json.optInt("totalPackets", 0)
        val packetsLost = json.optInt("packetsLost", 0)
        AppLogger.d("VideoSDKManager VideoSDKStatsHelper", "parseRemoteVideoStats: totalPackets=$totalPackets, packetsLost=$packetsLost")

        return RTCRemoteVideoStats(
            bitrate = bitrateKbps,
            frameRate = fps.takeIf { it > 0 },
            jitter = json.optDouble("jitter", 0.0).takeIf { it > 0 },
            packetsLost = packetsLost.takeIf { it > 0 },
            packetsReceived = totalPackets.takeIf { it > 0 },
            rtcVideoResolution = resolution
        )
    }
}
