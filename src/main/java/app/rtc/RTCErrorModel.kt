/*
 * Holds one error's codes, messages and SDK type, plus an isTerminal flag; RtcManager relays it
 * through onPeerUpdated.
 */
package app.rtc

import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType

data class RTCErrorModel(
    val typeOfSdk: RtcStackType,
    val errorName: String,
    val errorDescription: String,
    val errorCode: Int,
    val errorMessage: String,
    val localizedMessage: String?,
    val isTerminal: Boolean,
    val rtcErrorType: HmsErrorCode,
    val toAnalyticsProperties: HashMap<*, *>?
)
