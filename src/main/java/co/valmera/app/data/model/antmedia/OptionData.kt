package co.valmera.app.data.model.antmedia

/** One option of a poll: its index, text or image, and the share of answers it got. */
data class OptionData(
    val index: String?,
    val text: String? = null,
    val imageUrl: String? = null,
    var isSelected: Boolean = false,
    var percent: Int = 0,
    var selection: Int = 0
)
