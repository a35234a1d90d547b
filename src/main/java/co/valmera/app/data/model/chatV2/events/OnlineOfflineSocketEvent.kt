package co.valmera.app.data.model.chatV2.events

/** A user came online or went offline (the socket's "online" event). */
class OnlineOfflineSocketEvent {
    var userId: Int? = null
    var isOnline: Boolean = false
}
