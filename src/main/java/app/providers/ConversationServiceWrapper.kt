package app.providers

import tutor.api.TutorConversationService
import tutor.chat.TutorChatConversationPayload
import io.reactivex.Observable

/** The tutor-conversation service, with its raw answer typed. */
class ConversationServiceWrapper(private val service: TutorConversationService) {

    @Suppress("UNCHECKED_CAST")
    fun getTutorConversationId(): Observable<TutorChatConversationPayload> =
        service.tutorConversationId as Observable<TutorChatConversationPayload>
}
