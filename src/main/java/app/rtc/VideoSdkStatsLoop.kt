package app.rtc

import app.meeting.Meeting
import co.valmera.app.utils.AppLogger
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val TAG = "VideoSDKManager"

/**
 * Collects WebRTC stats for [meeting] every 2 seconds while the coroutine is active,
 * using the joined or left path depending on [isRoomJoined]. Errors are logged and
 * the loop retries after the same delay.
 */
internal suspend fun VideoSdkManager.videoSdkStatsLoop(
    isRoomJoined: Boolean,
    manager: VideoSdkManager,
    meeting: Meeting
) {
    // Errors never end the loop; it runs until the calling coroutine stops being active.
    while (currentCoroutineContext().isActive) {
        try {
            // isRoomJoined is fixed for the whole call, so the path never switches mid-loop.
            if (isRoomJoined) {
                manager.forwardToDispatcherJoined(meeting)
            } else {
                manager.forwardToDispatcherLeft(meeting)
            }
            delay(2000L)

        } catch (e: Exception) {
            AppLogger.error(TAG, "observeWebRtcStats: Error collecting stats - ${e.message}", e)
            // Waiting after a failure keeps a repeating error from spinning the loop.
            delay(2000L)
        }
    }
}
