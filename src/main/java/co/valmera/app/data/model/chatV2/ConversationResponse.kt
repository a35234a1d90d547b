package co.valmera.app.data.model.chatV2

/** The server's answer naming a conversation (REST `data.conversationId`). */
class ConversationResponse {
    var data: Data? = null

    class Data {
        var conversationId: String? = null
        /** 1 one-to-one, 2 group. */
        var chatType: Int = 1
    }
}
