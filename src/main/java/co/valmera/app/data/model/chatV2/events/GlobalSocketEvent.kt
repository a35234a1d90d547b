package co.valmera.app.data.model.chatV2.events

/** An app-wide socket event: its type and the context it happened in. */
class GlobalSocketEvent(var type: String? = null, var context: String? = null)
