package options

/** What the tutor does to a chat row: pin its message for the class, or block its sender. */
sealed class ChatEvent {
    data class PinnedMessage(val message: String) : ChatEvent()
    data class BlockedUser(val userId: String, val userName: String) : ChatEvent()
}
