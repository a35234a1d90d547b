package co.valmera.app.data.model.antmedia

/** A student's answer to a poll: the option's position, and for a quiz whether it was right (YesNoFlag, INVALID = not attempted). */
data class SelectedPollOption(
    val selection: Int?,
    val pollId: String,
    val isCorrect: Int?
)

/** A quiz's counts on this device: right, wrong and not attempted, and the option chosen. */
data class PollSyncOptionData(
    val pollId: String,
    val correctCount: Int,
    val incorrectCount: Int,
    val notAttemptedCount: Int,
    val selectedOption: Int?
)

/** The student's answers kept over the session (one entry per quiz). */
data class StudentPollResultsModel(val pollOptionsList: ArrayList<SelectedPollOption>? = ArrayList())
