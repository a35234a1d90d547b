package live.hms.video.sdk

import live.hms.video.error.HMSException
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.HMSRemovedFromRoom
import live.hms.video.sdk.models.HMSRoleChangeRequest
import live.hms.video.sdk.models.HMSRoom
import live.hms.video.sdk.models.enums.HMSPeerUpdate
import live.hms.video.sdk.models.enums.HMSRoomUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.sdk.models.trackchangerequest.HMSChangeTrackStateRequest
import live.hms.video.sessionstore.HmsSessionStore

// Stand-ins for the 100ms SDK's listeners (the SDK is not served on Maven Central).

interface HMSActionResultListener {
    fun onError(error: HMSException)
    fun onSuccess()
}

interface HMSMessageResultListener {
    fun onError(error: HMSException)
    fun onSuccess(hmsMessage: HMSMessage)
}

interface HMSUpdateListener {
    fun onJoin(room: HMSRoom)
    fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom)
    fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer)
    fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer)
    fun onMessageReceived(message: HMSMessage)
    fun onRoleChangeRequest(request: HMSRoleChangeRequest)
    fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest)
    fun onError(error: HMSException)
    fun onSessionStoreAvailable(sessionStore: HmsSessionStore) {}
    fun onReconnected() {}
    fun onReconnecting(error: HMSException) {}
    fun onRemovedFromRoom(notification: HMSRemovedFromRoom) {}
}
