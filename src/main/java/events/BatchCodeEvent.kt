package events

/** Sent on the app's bus when a batch's code changes. */
data class BatchCodeEvent(val batchCode: String)
