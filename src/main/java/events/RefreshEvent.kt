package events

/** Sent on the app's bus when a batch's classes or attendance changed, so their lists reload. */
class RefreshEvent
