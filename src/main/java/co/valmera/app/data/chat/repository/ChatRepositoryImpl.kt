/*
 * Implements TutorConversationService by mapping each ChatRemoteDataSource conversation response
 * to a TutorChatConversationPayload. A null data body gives a null conversation id.
 */
package co.valmera.app.data.chat.repository

import tutor.api.TutorConversationService
import tutor.chat.TutorChatConversationPayload
import co.valmera.app.data.chat.source.ChatRemoteDataSource
import javax.inject.Inject

class ChatRepositoryImpl @Inject constructor(
    private val remote: ChatRemoteDataSource
) : TutorConversationService {

    override fun getTutorConversationId() =
        remote.getTutorConversationId().map { TutorChatConversationPayload(it.data?.conversationId) }
}
