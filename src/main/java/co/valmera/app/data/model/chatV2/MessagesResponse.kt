package co.valmera.app.data.model.chatV2

/** A conversation's messages, newest first, and how many of them the user has not read. */
class MessagesResponse {
    var data: Data? = null

    class Data {
        var messages: ArrayList<MessageV2>? = null
        var unreadCount: Int = 0
    }
}
