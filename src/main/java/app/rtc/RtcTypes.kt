package app.rtc

import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel

// The facade's, engines' and listeners' names for the same types, joined.

typealias RtcEngine = HmsRoomController
typealias RtcManagerCallback = RtcSessionListener
typealias RtcInitModel = RTCManagerModel
typealias RtcManagerModel = RTCManagerModel
typealias RtcErrorModel = RTCErrorModel
typealias RtcPeerModel = RTCPeerModel
typealias PeerType = RoomEventType
typealias MediaTrack = RendererBinding

/** A peer's role by its name (tutor, student, studentwebrtc, studenthandraise, popout, beam). */
data class PeerRole(val name: String)

/** A session message that an engine received and passes on to the screen. */
data class RtcMessage(val messageAction: MessageActionModel)
