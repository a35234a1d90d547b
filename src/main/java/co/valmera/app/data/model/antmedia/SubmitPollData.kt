package co.valmera.app.data.model.antmedia

/** A student's answer to a poll: the chosen option index (-1 for none). */
data class SubmitPollData(
    val pollId: String,
    val sessionId: String,
    val userId: String,
    val userName: String,
    val selection: Int
)
