package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.PinnedMessageDetails

/** A message was pinned ("pin") or unpinned in a conversation. */
class TogglePinChatSocketEvent {
    var type: String? = null
    var _conversationId: String? = null
    var pinnedMessageDetails: PinnedMessageDetails? = null
}
