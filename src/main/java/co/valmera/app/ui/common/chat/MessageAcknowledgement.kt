package co.valmera.app.ui.common.chat

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent

/** Hears the server's answer to a sent message: the stored message with its id and time. */
fun interface MessageAcknowledgement {
    fun acknowledge(event: MessageSocketEvent)
}
