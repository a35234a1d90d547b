package co.valmera.app.data.model.hms

import co.valmera.app.data.model.antmedia.CreatedPollData

/**
 * The tutor's peer metadata shared with the class: mic, camera, chat and hand-raise states as
 * words (TUTOR_MIC_MUTED, CHAT_DISABLED...), and the running poll when one is created.
 */
data class HMSMetaData(
    val mic: String? = null,
    val camera: String? = null,
    val chat: String? = null,
    val handRaise: String? = null,
    val platform: String? = null,
    val isPresenter: Boolean = false,
    val poll: CreatedPollData? = null
)
