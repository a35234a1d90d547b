package events

/** Sent on the app's bus when a batch's data changed on the server, so its screens reload. */
class DataChannelHandle
