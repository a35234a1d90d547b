package co.valmera.app.data.model.antmedia

import co.valmera.app.data.model.hms.HmsStudentMetaData
import live.hms.video.sdk.models.HMSPeer

/** A person in the live class of the 100ms stack, as the tutor's people list shows them. */
data class HMSRoomParticipants(
    var name: String,
    var connectionID: String,
    var participantImage: Int,
    var muted: Boolean,
    var handRaiseRequested: Boolean,
    var requestStatus: Int,
    var userType: Int,
    var uniqueID: Int,
    var hmsUniqueID: String,
    var isHandRaiseStatusAccepted: Boolean?,
    var hmsPeer: HMSPeer?,
    var studentMetaData: HmsStudentMetaData?,
    var peerImageUrl: String? = null
) {
    var countDuplicateTutorSpecific = 0
}
