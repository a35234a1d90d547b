/*
 * Settings RtcManager.init reads: typeOfSDK picks the engine, and the whole model goes to its
 * provider.
 */
package app.rtc

import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType

data class RTCManagerModel(
    val typeOfSDK: RtcStackType,
    val sessionID: String,
    val isTutor: Boolean,
    val currentUserName: String,
    val authToken: String,
    val allowHwEchoCancellation: Boolean
)
