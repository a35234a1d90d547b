package events

/** Sent on the app's bus when a batch's assignments changed elsewhere; their lists reload. */
class HomeworkRefreshEvent
