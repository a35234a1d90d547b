package co.valmera.app.data.model.antmedia

import app.rtc.SdkPeer
import co.valmera.app.data.model.hms.HmsStudentMetaData

/** A person in the live class, as the tutor's people list shows them. */
data class RoomParticipants(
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
    var hmsPeer: SdkPeer?,
    var studentMetaData: HmsStudentMetaData?,
    var peerImageUrl: String? = null
) {
    var countDuplicateTutorSpecific = 0

    /** The people list reads the hand-raise and mute flags under these names. */
    @set:JvmName("markHandRaiseRequested")
    var isHandRaiseRequested: Boolean
        get() = handRaiseRequested
        set(value) {
            handRaiseRequested = value
        }
    @set:JvmName("markMuted")
    var isMuted: Boolean
        get() = muted
        set(value) {
            muted = value
        }
}
