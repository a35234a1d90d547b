package co.valmera.app.data.model.chatV2.events

/** The app's event bus, as the socket and download notifiers name it. */
typealias SocketEventRxBus = co.valmera.app.utils.RxBus
