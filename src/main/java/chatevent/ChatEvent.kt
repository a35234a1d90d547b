package chatevent

import co.valmera.app.data.model.antmedia.Messages

/** A tap in the 100ms chat list: a row's option (pin its text) or the row itself. */
sealed class ChatEvent {
    data class OptionClicked(val value: String) : ChatEvent()
    data class ItemClicked(val chat: Messages, val hmsChat: Boolean) : ChatEvent()
}
