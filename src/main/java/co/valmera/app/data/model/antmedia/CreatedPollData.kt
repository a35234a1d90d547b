package co.valmera.app.data.model.antmedia

/** A poll or quiz as the tutor created it; kind tells a poll from a quiz. */
data class CreatedPollData(
    val pollId: String?,
    val sessionId: String? = null,
    val question: String? = null,
    val kind: String? = null,
    val correctAnswer: Int? = null,
    val duration: Int? = null,
    val optionList: List<OptionData>? = null
)
