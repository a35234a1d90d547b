/*
 * Carries a tutor chat conversation's identifier, which may be null.
 */
package tutor.chat

data class TutorChatConversationPayload(
    val conversationId: String?
)
