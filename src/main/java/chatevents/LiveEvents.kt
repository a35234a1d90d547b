package chatevents

import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.SessionDetails

/** The events the live chat managers post on their ChatEventBus. */
class ConnectedEvent
class ChatEnabledEvent
class ChatDisabledEvent
class VideoEnabledEvent
class VideoDisabledEvent
class HandRaiseAcceptedEvent
class HandRaiseDeniedEvent
class PollAcceptedEvent
class MuteEvent
class LiveEndedEvent
class ClassEndedEvent
data class ClassStartedEvent(val streamKey: String, val cdnUrl: String?)
data class PollCreatedEvent(val poll: CreatedPollData?)
data class PollResultsEvent(val results: String)
data class SessionDetailsEvent(val sessionDetails: SessionDetails)
data class ParticipantCountEvent(val userId: Int, val count: Int)
data class ChatEventMessage(val message: String)
data class ErrorEvent(val type: String, val source: String, val message: String)
