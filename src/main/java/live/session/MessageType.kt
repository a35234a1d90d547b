package live.session

/**
 * Kinds of live-class chat rows and notices. Messages store the ordinal, so the order of these
 * constants must not change.
 */
enum class MessageType {
    INCOMING_MESSAGE,
    OUTGOING_MESSAGE,
    ACCEPTED,
    REJECTED,
    NETWORK_CONNECTED,
    NETWORK_DISCONNECTED,
    TUTOR_NETWORK_DISCONNECTED,
    SESSION_TIMER_UPDATE
}
