/*
 * After a meeting is joined, the existing participants are walked twice. The first pass registers
 * each one with the manager; for a popout participant it also records the id, marks the popout
 * panel active and refreshes the peer resolver. The second pass turns every participant except the
 * local one into a peer list. That list and the manager's local video track go into an
 * RTCRoomJoinedModel, which is passed to rtcCallback.onRoomJoined.
 */
package app.rtc

import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRoomJoinedModel
import co.valmera.app.utils.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private const val TAG = "VideoSDKManager"

internal fun VideoSdkManager.meetingJoinedSync(
    manager: VideoSdkManager,
    scope: CoroutineScope
) {
    // Returning here skips both passes and the onRoomJoined callback.
    if (!scope.isActive) return
    videoSdkMeeting?.let { meeting ->
        meeting.participants?.values?.toList()?.forEach { participant ->
            manager.forwardRegisterRemoteParticipant(participant)

            // Check if this is a popout panel participant
            val isPopout = participant.isPopout()
            if (isPopout) {
                manager.setPopoutParticipantId(participant.id)
                manager.setPopoutPanelActive(true)
                // Refresh the peer resolver
                manager.forwardRefreshPeerResolver()
                AppLogger.debug(
                    TAG,
                    "onMeetingJoined: Found existing popout panel participant, id=${participant.id}, popoutParticipantId=${manager.popoutParticipantId}"
                )
            }
        }
    }

    // Convert meeting participants to SDKPeer and call onRoomJoined
    val sdkPeers = videoSdkMeeting?.participants?.values
        ?.filter { it.id != manager.localParticipantId }
        ?.map { participant ->
            AppLogger.info(
                TAG,
                "onMeetingJoined: Converting existing participant ${participant.displayName}, id=${participant.id}"
            )
            // A null companion gives null here, and filterNotNull drops it, so the list can be
            // empty instead of failing.
            manager.companion?.run { toSDKPeer(participant) }
        }?.filterNotNull()
        ?.toCollection(ArrayList())
    // With no meeting, remotePeerList is null, and onRoomJoined is still called.
    val result = RTCRoomJoinedModel(
        remotePeerList = sdkPeers,
        localVideoTrack = manager.localVideoTrack
    )
    AppLogger.debug(TAG, "onMeetingJoined: Found ${sdkPeers?.size ?: 0} existing participants")
    manager.rtcCallback.onRoomJoined(result)
}
